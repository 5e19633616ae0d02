package com.welleren.compiler.tools.lexer;

import com.welleren.compiler.tools.DiagnosticReporter;
import com.welleren.compiler.tools.Token;
import com.welleren.compiler.tools.io.SourceContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Base lexer for parsing source code into a list of tokens.
 *
 * To implement this abstract class, the two type parameters, TokenType and TokenImpl, are what the abstract
 * lexer will use. TokenType is the type of token being generated. This is the return value of token.getType().
 * This type must be an Enum type. TokenImpl is the type of the
 * Token implementation the lexer will output. See the documentation on `Token` for more details.
 */
public abstract class AbstractLexer<TokenType extends Enum<?>, TokenImpl extends Token<TokenType>> {

    protected final SourceContext context;
    protected final DiagnosticReporter reporter;

    public AbstractLexer(SourceContext context) {
        this(context, DiagnosticReporter.getDefault());
    }

    /**
     * Both arguments are required; null fails at construction with NullPointerException.
     */
    public AbstractLexer(SourceContext context, DiagnosticReporter reporter) {
        this.context = Objects.requireNonNull(context);
        this.reporter = Objects.requireNonNull(reporter);
    }

    /**
     * Gets the next token from the source. If EOF has been reached, returns null.
     * This method exists to aid in the implementation of a streaming lexer.
     */
    public abstract TokenImpl nextToken();

    /**
     * Reads all of the tokens from the source into a list.
     *
     * @return The list of parsed tokens.
     */
    public List<TokenImpl> getTokens() {
        ArrayList<TokenImpl> list = new ArrayList<>();

        TokenImpl token;
        // A null token ends the list. A lexer that never returns null keeps this loop running
        // forever.
        while ((token = nextToken()) != null) {
            list.add(token);
        }
        return list;
    }

    /**
     * Creates a token object with the type `type`, using the read string unchanged as its value.
     */
    protected final TokenImpl makeToken(TokenType type) {
        // The identity map keeps the lexeme String as the token value.
        return makeToken(type, s -> s);
    }

    /**
     * Abstract method to be implemented by descendants of this class.
     */
    protected abstract TokenImpl makeToken(TokenType type, Function<String, Object> valueMap);

    /**
     * Helper method for easily handling basic token reading algorithms.
     *
     * @param predicate The predicate to test for the current character. If predicate.test(context.peek()) is false, the token will be cut off.
     * @param valueMap A function that maps the value of the string into the value of the token.
     * @param type The type of the token to be created.
     * @return The token.
     */
    protected final TokenImpl readToken(Predicate<Integer> predicate, Function<String, Object> valueMap,
                                                 TokenType type) {
        while (context.match(predicate)) context.advance();
        // The loop above stops at the first character the predicate rejects and leaves it
        // unconsumed. match never hands the predicate the -1 end marker, so it also stops at end
        // of input.
        return makeToken(type, valueMap);
    }
}
