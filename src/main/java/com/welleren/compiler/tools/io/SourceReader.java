package com.welleren.compiler.tools.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Lowest-level interface for traversing and consuming the source code.
 *
 * In terms of character streams, the operations for `SourceReader` are analogous to that of `Iterator`,
 * where `advance()` is `next()`, and `peek()` is a form of `current()`.
 */
public interface SourceReader extends Closeable {

    /**
     * @return Whether the end of stream has been reached.
     */
    boolean isEOF();

    /**
     * Peeks at the next character in the stream. Does not advance the reader.
     *
     * @return The next character in the stream.
     */
    int peek();

    /**
     * Peeks at a character in the stream multiple characters in advance.
     *
     * @param offset The number of characters in advance to peek.
     * @return The character at the current position + `offset`.
     */
    int peek(int offset);

    /**
     * Advances the reader and returns the consumed character.
     *
     * Subsequent calls to peek() and advance() will not return the same result.
     *
     * @return The consumed character, or -1 if EOF is reached.
     */
    int advance();

    /**
     * Matches a character against the current pointer.
     */
    boolean match(char subject);

    /**
     * Matches a string against the current pointer.
     */
    boolean match(String subject);

    /**
     * Releases what the reader holds open. A reader that holds nothing open does nothing here.
     */
    @Override
    default void close() throws IOException {
    }
}
