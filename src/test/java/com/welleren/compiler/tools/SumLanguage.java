/*
 * Defines a small language for the tests. The lexer reads a string into NUM tokens with Integer
 * values, PLUS tokens, and WORD tokens for any other run of non-space characters, and it returns
 * null at the end instead of an end token. The parser adds up NUM values until the token source
 * reports its end and takes an optional '+' after each number, so a WORD or a leading '+' makes
 * expect throw.
 */
package com.welleren.compiler.tools;

import com.welleren.compiler.tools.io.SourceContext;
import com.welleren.compiler.tools.lexer.AbstractLexer;
import com.welleren.compiler.tools.parser.AbstractParser;
import com.welleren.compiler.tools.parser.TokenSource;

import java.util.function.Function;

/**
 * The tests' small language, standing in for a caller: numbers, '+' and words, summed by the
 * parser.
 */
public final class SumLanguage {

    public enum Type { NUM, PLUS, WORD }

    public static final class SumToken implements Token<Type> {
        private final Type type;
        private final Object value;
        private final SourceLocation at;

        SumToken(Type type, Object value, SourceLocation at) {
            this.type = type;
            this.value = value;
            this.at = at;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int getLine() {
            return at.getLine();
        }

        @Override
        public int getColumn() {
            return at.getColumn();
        }
    }

    public static final class Lexer extends AbstractLexer<Type, SumToken> {
        public Lexer(String source) {
            super(SourceContext.fromString(source));
        }

        @Override
        public SumToken nextToken() {
            while (context.match(Character::isWhitespace)) context.advance();
            context.flush();
            // There is no end type, so null alone marks the end of input.
            if (context.isEOF()) return null;
            // consume reads the '+' only when it is next, so the flushed lexeme, and with it the
            // token's value, is "+".
            if (context.consume('+')) return makeToken(Type.PLUS);
            if (context.match(Character::isDigit)) return readToken(Character::isDigit, Integer::valueOf, Type.NUM);
            // Any run of non-space characters is a word.
            return readToken(c -> !Character.isWhitespace(c), s -> s, Type.WORD);
        }

        @Override
        protected SumToken makeToken(Type type, Function<String, Object> valueMap) {
            // This is read before flush, which moves the start to the current position.
            SourceLocation start = context.getLastReadPos();
            return new SumToken(type, valueMap.apply(context.flush()), start);
        }
    }

    /**
     * Sums "NUM (+)? NUM ..." to the end of input.
     */
    public static final class Parser extends AbstractParser<Integer, Type> {
        public Parser(TokenSource<Type, SumToken> source) {
            super(source);
        }

        @Override
        public Integer parse() {
            int total = 0;
            while (!isEOF()) {
                total += (Integer) expect(Type.NUM).getValue();
                // The '+' is optional: with "1 + 2 3" the missing '+' before 3 is passed over and
                // the total is 6.
                consume(Type.PLUS);
            }
            return total;
        }
    }
}
