package com.welleren.compiler.tools;

/**
 * Reports errors and warnings with source locations.
 */
public interface DiagnosticReporter {

    /**
     * Reports an error with a `SourceLocation` and builds a formatted message.
     */
    String reportError(SourceLocation source, String message, Object... arguments);

    /**
     * Reports an error with a `Token` and builds a formatted message.
     */
    String reportError(Token<?> token, String message, Object... arguments);

    /**
     * @return A default `DiagnosticReporter` implementation.
     */
    static DiagnosticReporter getDefault() {
        // Each call returns a new instance. The implementation has no fields, so any instance
        // behaves the same.
        return new DiagnosticReporterImpl();
    }
}
