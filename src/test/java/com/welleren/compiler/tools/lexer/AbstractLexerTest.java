/*
 * Runs the test language's lexer through getTokens and compares each token's type, value and
 * line:column, joined into one string by describe.
 */
package com.welleren.compiler.tools.lexer;

import com.welleren.compiler.tools.SumLanguage;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class AbstractLexerTest {

    private static String describe(List<SumLanguage.SumToken> tokens) {
        return tokens.stream()
                .map(t -> t.getType() + " " + t.getValue() + " " + t.getLine() + ":" + t.getColumn())
                .collect(Collectors.joining(", "));
    }

    @Test
    void lexesTokensWithTheirValuesAndPositions() {
        List<SumLanguage.SumToken> tokens = new SumLanguage.Lexer("12 + ab\n  +3").getTokens();
        // Columns count from 1: after "12 " the '+' is at 1:4, and two leading spaces put the
        // second '+' at 2:3.
        assertEquals("NUM 12 1:1, PLUS + 1:4, WORD ab 1:6, PLUS + 2:3, NUM 3 2:4", describe(tokens));
        // The NUM value is the Integer 12, not the text "12".
        assertEquals(12, tokens.get(0).getValue());
    }

    @Test
    void readTokenStopsAtEndOfInput() {
        // The word predicate accepts anything but white space, the -1 end marker too.
        List<SumLanguage.SumToken> tokens = assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> new SumLanguage.Lexer("1 +\n x").getTokens());
        // x is the last token, and the timeout turns a lexer that never stops into a failure.
        assertEquals("NUM 1 1:1, PLUS + 1:3, WORD x 2:2", describe(tokens));
    }
}
