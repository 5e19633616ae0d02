/*
 * Unchecked exception that carries only a message for lexing failures.
 */
package com.welleren.compiler.tools.lexer;

/**
 * Error during lexing.
 */
public class LexerException extends RuntimeException {
    public LexerException(String message) {
        super(message);
    }
}
