package com.welleren.compiler.tools.parser;

import com.welleren.compiler.tools.DiagnosticReporter;
import com.welleren.compiler.tools.SourceLocation;
import com.welleren.compiler.tools.Token;

import java.util.Arrays;
import java.util.Objects;

/**
 * Base parser for parsing tokens into an AST.
 *
 * To implement this abstract class, the two type parameters, ASTNode and TokenType, are what the abstract
 * parser will use. TokenType is the type of token being consumed. This is the return value of token.getType().
 * This type must be an Enum type.
 *
 * @param <ASTNode> The return type of `parse`.
 * @param <TokenType> The type of the token, which should be an enum.
 */
public abstract class AbstractParser<ASTNode, TokenType extends Enum<?>> {

    protected final TokenSource<TokenType, ? extends Token<TokenType>> source;
    protected final DiagnosticReporter reporter;

    public AbstractParser(TokenSource<TokenType, ? extends Token<TokenType>> source) {
        this(source, DiagnosticReporter.getDefault());
    }

    public AbstractParser(TokenSource<TokenType, ? extends Token<TokenType>> source, DiagnosticReporter reporter) {
        this.source = Objects.requireNonNull(source);
        this.reporter = Objects.requireNonNull(reporter);
    }

    /**
     * Parses a programs AST.
     */
    public abstract ASTNode parse();

    /**
     * Advances the source by a token.
     *
     * @return The token advanced over
     */
    protected final Token<TokenType> advance() {
        return source.advance();
    }

    /**
     * Advances the source by a token if the current token matches.
     */
    protected final void consume(TokenType type) {
        // Does nothing when the current token differs; expect() is the variant that fails.
        if (match(type)) advance();
    }

    /**
     * Similar to `match`, expects the current token to be one of the following types.
     * Advances when satisfied.
     *
     * @param types A set of `TokenType`s
     * @return The captured token
     * @throws ParseException if expect wasn't satisfied.
     */
    @SafeVarargs
    protected final Token<TokenType> expect(TokenType... types) {
        // Captured before advancing, so the matched token is returned rather than the one after
        // it. At end of input there is no current token, so the last one read is taken instead.
        Token<TokenType> token = source.isEOF() ? source.previous() : source.current();
        if (match(types)) {
            advance();
            return token;
        } else if (source.isEOF()) {
            // Stands at the last token read, or at 1:1 when the input held none.
            throw new ParseException(token, reporter.reportError(token != null ? token : SourceLocation.of(1, 1),
                    "Expecting one of {0}, got end of input", Arrays.asList(types)));
        } else {
            // The message lists the accepted types and the type found, e.g. "[2:5] Error at 'x':
            // Expecting one of [A, B], got C".
            throw new ParseException(token, reporter.reportError(token, "Expecting one of {0}, got {1}",
                    Arrays.asList(types), token.getType()));
        }
    }

    /**
     * @return The current token.
     */
    protected final Token<TokenType> current() {
        return source.current();
    }

    /**
     * @return The last token matched.
     */
    protected final Token<TokenType> previous() {
        return source.previous();
    }

    /**
     * Peeks at the next token.
     */
    protected final Token<TokenType> peek() {
        return source.peek();
    }

    /**
     * @return Whether the end of stream has been reached.
     */
    protected final boolean isEOF() {
        return source.isEOF();
    }

    /**
     * Similar to `expect`, does not advance, only returns whether the current token matches a type(s).
     */
    @SafeVarargs
    protected final boolean match(TokenType... types) {
        // At end of input nothing matches, so current() is not read past the last token here.
        if (source.isEOF()) return false;

        Token<TokenType> token = source.current();
        // Enum constants are singletons, so == compares types exactly.
        for (TokenType type : types) {
            if (token.getType() == type) {
                return true;
            }
        }

        return false;
    }
}
