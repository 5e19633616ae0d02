package com.welleren.compiler.tools;

/**
 * Base class for language tokens.
 *
 * @param <TokenType> A Token type enumeration, specific to an implementation of the lexer.
 */
public interface Token<TokenType extends Enum<?>> extends SourceLocation {

    /**
     * @return Token type
     */
    TokenType getType();

    /**
     * @return An object representing the value. (String/Number/etc.)
     */
    Object getValue();
}
