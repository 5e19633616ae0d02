package com.welleren.compiler.tools.io;

import com.welleren.io.buffers.IntCircularBuffer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Objects;

/**
 * Reads source code from another Reader with an internal character buffer.
 */
public class BufferedSourceReader implements SourceReader {

    private final IntCircularBuffer buffer;
    private final Reader reader;
    private boolean eof;

    /**
     * With the 16-slot default, ensureBuffer accepts offsets up to 15, so match(String) works only
     * for strings of at most 15 characters.
     */
    public BufferedSourceReader(Reader reader) {
        this(reader, 16);
    }

    public BufferedSourceReader(Reader reader, int bufferSize) {
        this.reader = Objects.requireNonNull(reader);
        this.buffer = new IntCircularBuffer(bufferSize);
    }

    @Override
    public boolean isEOF() {
        // True only once the underlying reader is exhausted and every buffered character has been
        // handed out.
        return eof && buffer.isEmpty();
    }

    @Override
    public int peek() {
        if (isEOF() || !ensureBuffer(1)) {
            return -1;
        }
        return buffer.peek();
    }

    @Override
    public int peek(int offset) {
        if (offset == 0) return peek();
        if (isEOF() || !ensureBuffer(offset)) {
            return -1;
        }

        IntCircularBuffer.Cursor cursor = buffer.cursor();
        cursor.skip(offset); // Advance cursor to the correct index.
        return cursor.hasNext() ? cursor.peek() : -1;
    }

    @Override
    public int advance() {
        if (isEOF() || !ensureBuffer(1)) {
            return -1;
        }
        return buffer.get();
    }

    /**
     * @return True if peek() == subject
     */
    @Override
    public boolean match(char subject) {
        return peek() == subject;
    }

    /**
     * Matches the string by filling the buffer and checking it against the buffered characters.
     *
     * @return True if matched string and advanced the buffer.
     */
    @Override
    public boolean match(String subject) {
        if (isEOF() || !ensureBuffer(subject.length())) {
            return false;
        }

        // Match against the buffer in linear time.
        IntCircularBuffer.Cursor cursor = buffer.cursor();

        // The cursor reads without consuming, so a failed match leaves the buffered characters in
        // place.
        for (int i = 0; i < subject.length(); ++i) {
            if (cursor.next() != subject.charAt(i)) {
                return false;
            }
        }

        // Matched! We can simply advance the buffer cursor.
        buffer.skip(subject.length());
        return true;
    }

    /**
     * This method attempts to fill the buffer such that there is at least offset + 1 characters in the buffer.
     *
     * @param offset The index that must be present in the buffer.
     * @return True if there are at least `offset` elements in the buffer afterwards,
     * and false if the buffer is too small or the stream ended early.
     */
    @SuppressWarnings("Duplicates")
    private boolean ensureBuffer(int offset) {
        if (buffer.capacity() < offset + 1) {
            // Buffer can't support offset + 1 characters
            return false;
        }

        // Reads one character at a time until index offset is filled. The first -1 sets eof, and
        // eof is never reset; a read error is thrown, so truncated source is never taken as whole.
        while (buffer.size() <= offset) {
            try {
                int value = reader.read();
                if (value != -1) {
                    buffer.put(value);
                    continue;
                } else {
                    // -1 means EOF.
                    eof = true;
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            // Reached only on end of stream; the continue above skips it while characters keep
            // arriving.
            break;
        }

        return buffer.size() >= offset;
    }

    /**
     * Closes the underlying reader.
     */
    @Override
    public void close() throws IOException {
        reader.close();
    }
}
