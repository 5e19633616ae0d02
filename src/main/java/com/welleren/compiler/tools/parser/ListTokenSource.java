package com.welleren.compiler.tools.parser;

import com.welleren.compiler.tools.Token;
import com.welleren.compiler.tools.lexer.AbstractLexer;

import java.util.List;

/**
 * Token source consuming tokens from a fully generated list. Main disadvantage of using this
 * over `StreamingTokenSource` is that all of the syntactic structure is generated before-hand,
 * which is not helpful for streaming.
 *
 *  Unless computational and storage power is of concern, keeping all syntactic structure is more
 * convenient. Therefore, this class might still be more preferable.
 */
public class ListTokenSource<TokenType extends Enum<?>, TokenImpl extends Token<TokenType>>
        implements TokenSource<TokenType, TokenImpl> {

    private final List<TokenImpl> tokens;
    private int pos = 0;

    public ListTokenSource(AbstractLexer<TokenType, TokenImpl> lexer) {
        // The whole input is lexed up front, in the constructor.
        tokens = lexer.getTokens();
    }

    @Override
    public TokenImpl advance() {
        // Reads the list directly, so going past the end throws IndexOutOfBoundsException instead
        // of returning null.
        return tokens.get(pos++);
    }

    @Override
    public TokenImpl previous() {
        // Null before the first advance, as in StreamingTokenSource.
        return pos > 0 ? tokens.get(pos - 1) : null;
    }

    @Override
    public TokenImpl current() {
        return tokens.get(pos);
    }

    @Override
    public TokenImpl peek() {
        // One past current, which is out of range when current is the last token.
        return tokens.get(pos + 1);
    }

    @Override
    public boolean isEOF() {
        return pos >= tokens.size();
    }
}
