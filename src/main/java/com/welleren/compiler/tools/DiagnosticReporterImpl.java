/*
 * Both public overloads fill the message's placeholders with MessageFormat, then hand line, column
 * and an optional token part to one private formatter that builds the text.
 */
package com.welleren.compiler.tools;

import java.text.MessageFormat;

/**
 * Default implementation of the `DiagnosticReporter` interface.
 */
class DiagnosticReporterImpl implements DiagnosticReporter {

    public String reportError(Token<?> token, String message, Object... arguments) {
        // A token at 3:5 with value x gives "[3:5] Error at 'x': msg".
        return reportError(token.getLine(), token.getColumn(), " at '" + token.getValue() + "'",
                MessageFormat.format(message, arguments));
    }

    public String reportError(SourceLocation source, String message, Object... arguments) {
        return reportError(source.getLine(), source.getColumn(), "", MessageFormat.format(message, arguments));
    }

    private String reportError(int line, int col, String tokenPart, String message) {
        return "[" + line + ":" + col + "] Error" + tokenPart + ": " + message;
    }
}
