package com.welleren.compiler.tools.io;

import com.welleren.compiler.tools.SourceLocation;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

/**
 * Represents the context for source code being compiled.
 *
 * Operations include traversal of the source code via advancing the SourceReader.
 *
 * Line and column numbers are maintained here, and the current progress is buffered for use in lexemes.
 *
 * IO and buffering is done through the `SourceReader` interface.
 * For buffered IO, it is suggested that a `BufferedSourceReader` backs the traversal through `advance()` and `peek()`.
 */
public class SourceContext implements SourceLocation, Closeable {

    private final SourceReader reader;
    private final StringBuilder buffer;

    /**
     * Starts at 1:1 and changes only in flush(), marking where the current lexeme began.
     */
    private SourceLocation lastReadPos = SourceLocation.of(1, 1);

    /**
     * Lines and columns are 1-based.
     */
    private int line = 1;
    private int column = 1;

    private SourceContext(SourceReader reader) {
        this.reader = reader;
        this.buffer = new StringBuilder();
    }

    /**
     * Checks if the reader is still available.
     *
     * @return Whether the end of the stream has been reached.
     */
    public boolean isEOF() {
        return reader.isEOF();
    }

    /**
     * Peeks at the next character in the stream.
     *
     * @return The next character codepoint, or -1 if EOF has been reached.
     */
    public int peek() {
        return peek(0);
    }

    /**
     * Peeks at a character in the stream a certain number of characters in advance.
     *
     * @throws IllegalArgumentException if offset is negative.
     */
    public int peek(int offset) {
        if (offset < 0) {
            throw new IllegalArgumentException("Lookahead offset must be non-negative.");
        }
        return reader.peek(offset);
    }

    /**
     * Advances the reader and returns the codepoint of the read character.
     *
     * If the read character was a newline, the line and column number will increment.
     *
     * @return The equivalent codepoint, or -1 if EOF has been reached.
     */
    public int advance() {
        int value = reader.advance();
        if (value == -1) {
            // -1 signifies EOF.
            return -1;
        }
        // A lone '\r' or '\n' is a line break; in a "\r\n" pair only the '\n' counts.
        if (value == '\n' || value == '\r' && reader.peek() != '\n') {
            // Newline character.
            line++;
            column = 1;
        } else {
            column++;
        }

        // Both readers return single UTF-16 units, so the cast loses nothing. The -1 marker was
        // filtered out above.
        buffer.append((char) value);
        return value;
    }

    /**
     * Matches a character against the current pointer.
     */
    public boolean match(char subject) {
        // Only compares; the position and the lexeme buffer stay unchanged.
        return reader.match(subject);
    }

    /**
     * Matches a character associated with the current codepoint.
     *
     * @param predicate The predicate to be tested with the codepoint.
     * @return True if `predicate` returned true for the current codepoint.
     */
    public boolean match(Predicate<Integer> predicate) {
        int value = peek();
        // The -1 end marker is never passed to the predicate.
        return value >= 0 && predicate.test(value);
    }

    /**
     * Matches a character associated with a codepoint that appears after an offset of the
     * current character.
     *
     * @param predicate The predicate to be tested with the codepoint.
     * @return True if `predicate` returned true for the offset codepoint.
     */
    public boolean match(Predicate<Integer> predicate, int offset) {
        int value = peek(offset);
        return value >= 0 && predicate.test(value);
    }

    /**
     * Advances the reader if the given character matches.
     *
     * @param subject The character to match.
     * @return True if the parameter matches the current character.
     */
    public boolean consume(char subject) {
        boolean match = reader.match(subject);
        // Goes through advance() so that line, column and the lexeme buffer stay in step.
        if (match) advance();
        return match;
    }

    /**
     * Advances the reader if the given string matches.
     *
     * @param subject The string to match.
     * @return True if the parameter matches the upcoming characters.
     */
    public boolean consume(String subject) {
        // A failed match leaves the reader, the position and the buffer unchanged.
        boolean match = reader.match(subject);
        if (match) {
            // The reader has already moved past the match; only track position and buffer here.
            for (int i = 0; i < subject.length(); i++) {
                char value = subject.charAt(i);
                // Counts lines the same way as advance(), so both paths report the same positions.
                // After the subject's last character comes the reader's next one.
                int next = i + 1 < subject.length() ? subject.charAt(i + 1) : reader.peek();
                if (value == '\n' || value == '\r' && next != '\n') {
                    line++;
                    column = 1;
                } else {
                    column++;
                }
                buffer.append(value);
            }
        }
        return match;
    }

    /**
     * Retrieves the current line number.
     */
    @Override
    public int getLine() {
        return line;
    }

    /**
     * Retrieves the current column number.
     */
    @Override
    public int getColumn() {
        return column;
    }

    /**
     * The position of the reader at the last flush.
     */
    public SourceLocation getLastReadPos() {
        return lastReadPos;
    }

    /**
     * @return A `SourceLocation` that represents the current position of the reader.
     */
    public SourceLocation getCurrentPos() {
        return SourceLocation.of(line, column);
    }

    /**
     * Flushes the internal buffer.
     *
     * @return The content buffered since the last flush.
     */
    public String flush() {
        // Records the position before clearing, so the next lexeme's start equals this lexeme's
        // end.
        final String str = buffer.toString();
        lastReadPos = getCurrentPos();
        buffer.setLength(0);
        return str;
    }

    /**
     * Closes the reader, and with it the file or stream that the source comes from.
     */
    @Override
    public void close() throws IOException {
        reader.close();
    }

    /**
     * Constructs a new `SourceContext` from a string.
     */
    public static SourceContext fromString(String source) {
        // No buffering is needed here; StringSourceReader can peek at any offset.
        return new SourceContext(new StringSourceReader(source));
    }

    /**
     * Constructs a new `SourceContext` from a file, which stays open until `close()`.
     */
    public static SourceContext fromFile(Path path) throws IOException {
        // Lookahead is bounded by the 16-character default buffer of BufferedSourceReader.
        return new SourceContext(new BufferedSourceReader(Files.newBufferedReader(path)));
    }

    /**
     * Constructs a new `SourceContext` from a stream.
     */
    public static SourceContext fromStream(InputStream stream) {
        // InputStreamReader decodes with the platform default charset.
        return new SourceContext(new BufferedSourceReader(new InputStreamReader(stream)));
    }
}
