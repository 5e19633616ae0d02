package com.welleren.compiler.tools.io;

import java.util.Objects;

/**
 * Directly reads source code from a String.
 */
public class StringSourceReader implements SourceReader {

    private final String source;
    private int pos = 0;

    public StringSourceReader(String source) {
        this.source = Objects.requireNonNull(source);
    }

    @Override
    public boolean isEOF() {
        return pos >= source.length();
    }

    @Override
    public int peek() {
        return isEOF() ? -1 : source.charAt(pos);
    }

    @Override
    public int peek(int offset) {
        // Negative or out-of-range offsets yield -1 instead of throwing.
        return (offset < 0 || pos + offset >= source.length()) ? -1 : source.charAt(pos + offset);
    }

    @Override
    public int advance() {
        return isEOF() ? -1 : source.charAt(pos++);
    }

    /**
     * @return True if peek() == subject
     */
    @Override
    public boolean match(char subject) {
        return peek() == subject;
    }

    /**
     * Matches the string by peeking at the String characters directly.
     *
     * @return True if matched string, and advanced the buffer.
     */
    @Override
    public boolean match(String subject) {
        // Checks the length before indexing. An empty subject always matches and does not move the
        // position.
        if (pos + subject.length() > source.length()) return false;
        for (int i = 0; i < subject.length(); ++i) {
            if (source.charAt(pos + i) != subject.charAt(i)) {
                return false;
            }
        }
        // Moves only after every character of the subject compared equal.
        pos += subject.length();
        return true;
    }
}
