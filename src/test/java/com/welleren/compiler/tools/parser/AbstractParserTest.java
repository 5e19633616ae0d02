package com.welleren.compiler.tools.parser;

import com.welleren.compiler.tools.SumLanguage;
import com.welleren.compiler.tools.SumLanguage.Type;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AbstractParserTest {

    private static int parse(TokenSource<Type, SumLanguage.SumToken> source) {
        return new SumLanguage.Parser(source).parse();
    }

    private static StreamingTokenSource<Type, SumLanguage.SumToken> streaming(String source, int bufferSize) {
        return new StreamingTokenSource<>(new SumLanguage.Lexer(source), bufferSize);
    }

    /**
     * Expects numbers and '+' signs until expect fails, as it must at the end of input.
     */
    private static void expectForever(TokenSource<Type, SumLanguage.SumToken> source) {
        new AbstractParser<Integer, Type>(source) {
            @Override
            public Integer parse() {
                while (true) expect(Type.NUM, Type.PLUS);
            }
        }.parse();
    }

    @Test
    void parsesFromAListTokenSource() {
        // No '+' between 2 and 3, and none after 3 at the end: consume passes over both.
        assertEquals(6, parse(new ListTokenSource<>(new SumLanguage.Lexer("1 + 2 3"))));
    }

    @Test
    void parsesFromAStreamingTokenSource() {
        // Two slots make the source reload and wrap around several times.
        assertEquals(10, parse(streaming("1 + 2 + 3 + 4", 2)));
    }

    @Test
    void failedExpectThrowsWithTheReportersMessage() {
        ParseException e = assertThrows(ParseException.class,
                () -> parse(new ListTokenSource<>(new SumLanguage.Lexer("1 +\n+ 2"))));
        assertEquals("[2:1] Error at '+': Expecting one of [NUM], got PLUS", e.getMessage());
        assertEquals(2, e.getOffendingToken().getLine());
        // Past the last token the error stands at it, or at 1:1 when there was none.
        e = assertThrows(ParseException.class, () -> expectForever(streaming("7 +", 16)));
        assertEquals("[1:3] Error: Expecting one of [NUM, PLUS], got end of input", e.getMessage());
        e = assertThrows(ParseException.class, () -> expectForever(new ListTokenSource<>(new SumLanguage.Lexer(""))));
        assertEquals("[1:1] Error: Expecting one of [NUM, PLUS], got end of input", e.getMessage());
    }

    @Test
    void streamingSourceFindsTheEndWhenItsBufferRunsEmpty() {
        assertEquals(0, parse(streaming("", 16)));
        // Exactly 16 tokens, the default buffer.
        assertEquals(8, parse(new StreamingTokenSource<>(new SumLanguage.Lexer("1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 +"))));
    }

    @Test
    void streamingSourcePeeksAcrossTheWrap() {
        StreamingTokenSource<Type, SumLanguage.SumToken> source = streaming("1 + 2", 2);
        assertEquals(Type.PLUS, source.peek().getType());
        source.advance();
        assertEquals(2, source.peek().getValue());
        assertEquals(1, source.previous().getValue());
        source.advance();
        assertNull(source.peek());
        source.advance();
        assertTrue(source.isEOF());
    }
}
