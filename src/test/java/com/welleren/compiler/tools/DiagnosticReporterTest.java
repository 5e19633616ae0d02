/*
 * Checks that the default reporter formats errors as "[line:column] Error: message" and, for a
 * token, adds " at 'abc'". The token sits at 2:3 because it is a word after a newline and two
 * spaces.
 */
package com.welleren.compiler.tools;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DiagnosticReporterTest {

    @Test
    void reportsAtALocationAndAtAToken() {
        DiagnosticReporter reporter = DiagnosticReporter.getDefault();
        assertEquals("[3:7] Error: Unexpected 'x' in 2 places",
                reporter.reportError(SourceLocation.of(3, 7), "Unexpected ''{0}'' in {1} places", "x", 2));
        SumLanguage.SumToken token = new SumLanguage.Lexer("\n  abc\n").nextToken();
        assertEquals("[2:3] Error at 'abc': Unknown WORD", reporter.reportError(token, "Unknown {0}", token.getType()));
    }
}
