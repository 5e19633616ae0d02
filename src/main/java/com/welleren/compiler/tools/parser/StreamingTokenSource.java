/*
 * Pulls tokens from a lexer on demand into a fixed-size circular buffer, refilling only when a
 * call finds too few buffered. advance, current, peek and isEOF share that buffer and the eof
 * flag, which is set when the lexer first returns null. previous returns the last token that
 * advance handed out, or null before the first advance.
 */
package com.welleren.compiler.tools.parser;

import com.welleren.compiler.tools.Token;
import com.welleren.compiler.tools.lexer.AbstractLexer;
import com.welleren.io.buffers.CircularBuffer;

/**
 * Lazily loads from a lexer.
 * Sacrifices useful syntax information for memory.
 */
public class StreamingTokenSource<TokenType extends Enum<?>, TokenImpl extends Token<TokenType>>
        implements TokenSource<TokenType, TokenImpl> {

    private final AbstractLexer<TokenType, TokenImpl> lexer;
    private final CircularBuffer<TokenImpl> buffer;
    private TokenImpl last;
    private boolean eof;

    public StreamingTokenSource(AbstractLexer<TokenType, TokenImpl> lexer) {
        this(lexer, 16);
    }

    public StreamingTokenSource(AbstractLexer<TokenType, TokenImpl> lexer, int bufferSize) {
        this.lexer = lexer;
        this.buffer = new CircularBuffer<>(bufferSize);
    }

    @Override
    public TokenImpl advance() {
        if (buffer.isEmpty()) {
            loadTokens();
        }
        if (buffer.isEmpty()) return null;
        last = buffer.get();
        return last;
    }

    @Override
    public TokenImpl previous() {
        return last;
    }

    @Override
    public TokenImpl current() {
        if (buffer.isEmpty()) {
            loadTokens();
        }
        if (buffer.isEmpty()) return null;
        return buffer.peek();
    }

    @Override
    public TokenImpl peek() {
        // Refills when fewer than two tokens are buffered; a null result means the lexer ran out
        // before the token after current.
        if (buffer.size() < 2) {
            loadTokens();
        }
        if (buffer.size() < 2) return null;
        CircularBuffer.Cursor<TokenImpl> cursor = buffer.cursor();
        cursor.skip(1);
        return cursor.peek();
    }

    @Override
    public boolean isEOF() {
        // Loads first, so an empty buffer only means the end once the lexer has returned null.
        if (buffer.isEmpty()) {
            loadTokens();
        }
        return eof && buffer.isEmpty();
    }

    private void loadTokens() {
        // Stops when the buffer is full or once eof is set, so the lexer is never called again
        // after it returns null.
        while (!buffer.isFull() && !eof) {
            final TokenImpl token = lexer.nextToken();
            if (token == null) {
                eof = true;
                break;
            }

            buffer.put(token);
        }
    }
}
