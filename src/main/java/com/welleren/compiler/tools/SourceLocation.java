/*
 * Exposes a line and column pair; the factory returns an anonymous instance that holds both
 * values.
 */
package com.welleren.compiler.tools;

/**
 * Interface representing a location in source.
 */
public interface SourceLocation {

    int getLine();

    int getColumn();


    /**
     * Values are not checked, so zero or negative positions pass through.
     */
    public static SourceLocation of(final int line, final int column) {
        return new SourceLocation() {
            @Override
            public int getLine() {
                return line;
            }

            @Override
            public int getColumn() {
                return column;
            }
        };
    }
}
