package com.welleren.compiler.tools.parser;

import com.welleren.compiler.tools.Token;

/**
 * Intermediate layer between the lexer implementation, and
 * the parser implementation.
 *
 * A parser consumes a token source.
 */
public interface TokenSource<TokenType extends Enum<?>, TokenImpl extends Token<TokenType>> {

    /**
     * @return Whether or not EOF has been reached.
     */
    boolean isEOF();

    /**
     * Advances the cursor. Most methods only advance on `current`
     * but this will move to the next token on each call.
     *
     * @return The next token in the source.
     */
    TokenImpl advance();

    /**
     * Looks at the previously read token.
     * Similar to peek, but peeks behind the cursor.
     */
    TokenImpl previous();

    /**
     * Gets the current token. Does not advance.
     */
    TokenImpl current();

    /**
     * Returns the token ahead by one. Similar to iterator.peek()
     *
     * Note: when current() is the last token, there is no token ahead,
     * similar to an iterator being past the end.
     */
    TokenImpl peek();
}
