/*
 * Unchecked parse error that keeps the failing token next to the formatted message.
 */
package com.welleren.compiler.tools.parser;

import com.welleren.compiler.tools.Token;

/**
 * Error during parsing.
 */
public class ParseException extends RuntimeException {
    /**
     * May be null when expect reaches end of input before any token was read.
     */
    private final Token<?> offendingToken;
    public ParseException(Token<?> offendingToken, String message) {
        super(message);
        this.offendingToken = offendingToken;
    }

    public Token<?> getOffendingToken() {
        return offendingToken;
    }
}
