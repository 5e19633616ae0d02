/*
 * Checks the character source built from a string, a file and a stream. It covers lookahead with
 * peek, reading up to the -1 end marker, line and column counting over CR, LF and CRLF breaks,
 * consume and flush of lexemes, and how far the stream can see ahead. Positions are compared as
 * "line:column" text.
 */
package com.welleren.compiler.tools.io;

import com.welleren.compiler.tools.SourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SourceContextTest {

    // Longer than the 16-slot buffer, so a buffered reader wraps around while reading it.
    private static final String PROGRAM = "let total = 1 + 2;\nprint total;\n";

    private static SourceContext fromStream(String text) {
        return SourceContext.fromStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * advance returns -1 at the end of input, which ends the loop; every other value is one
     * character.
     */
    private static String readAll(SourceContext context) {
        StringBuilder read = new StringBuilder();
        for (int c; (c = context.advance()) != -1; ) read.append((char) c);
        return read.toString();
    }

    private static void assertAt(String expected, SourceLocation location) {
        assertEquals(expected, location.getLine() + ":" + location.getColumn());
    }

    @Test
    void readsFromAString() {
        SourceContext context = SourceContext.fromString("let x\n= 10;");
        assertEquals('l', context.peek());
        assertEquals('x', context.peek(4));
        assertThrows(IllegalArgumentException.class, () -> context.peek(-1));
        assertEquals("let x\n= 10;", readAll(context));
        assertTrue(context.isEOF());
        // On the second source line the five characters "= 10;" move the column from 1 to 6.
        assertAt("2:6", context);
    }

    @Test
    void readsFromAFile(@TempDir Path dir) throws IOException {
        Path file = Files.write(dir.resolve("program.txt"), PROGRAM.getBytes(StandardCharsets.UTF_8));
        try (SourceContext context = SourceContext.fromFile(file)) {
            assertEquals(PROGRAM, readAll(context));
            assertTrue(context.isEOF());
            // The text ends with a line break, so the position stands at the start of a third
            // line.
            assertAt("3:1", context);
        }
    }

    @Test
    void readsFromAStream() throws IOException {
        SourceContext context = fromStream(PROGRAM);
        assertEquals('t', context.peek(4));
        assertEquals(PROGRAM, readAll(context));
        assertAt("3:1", context);
        // A read error is not taken for the end of input, and close() reaches the stream.
        boolean[] closed = {false};
        SourceContext failing = SourceContext.fromStream(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("disk gone");
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        });
        assertThrows(UncheckedIOException.class, failing::advance);
        failing.close();
        assertTrue(closed[0]);
    }

    @Test
    void countsCrLfAsOneLineBreak() {
        SourceContext read = SourceContext.fromString("a\r\nb\rc\nd");
        readAll(read);
        assertAt("4:2", read);
        SourceContext consumed = SourceContext.fromString("a\r\nb\rc\nd");
        assertTrue(consumed.consume("a\r\nb\r"));
        assertAt("3:1", consumed);
        // The pair split between the subject and the reader's next character.
        SourceContext split = fromStream("a\r\nb");
        assertTrue(split.consume("a\r"));
        // With only the '\r' consumed, the column just moves to 3; reading on counts "\r\n" as one
        // break, which gives 2:2.
        assertAt("1:3", split);
        readAll(split);
        assertAt("2:2", split);
    }

    @Test
    void consumesAndFlushesLexemesFromEitherReader() {
        for (SourceContext context : new SourceContext[] {SourceContext.fromString("let\nx=1"), fromStream("let\nx=1")}) {
            // A failed match leaves the position and every buffered character in place.
            assertFalse(context.consume("lex"));
            assertFalse(context.consume('x'));
            assertAt("1:1", context);
            assertTrue(context.consume("let\n"));
            assertEquals("let\n", context.flush());
            assertTrue(context.consume('x'));
            assertTrue(context.consume('='));
            // The last read position stays at the lexeme's start, 2:1, until flush moves it past
            // "x=" to 2:3.
            assertAt("2:1", context.getLastReadPos());
            assertEquals("x=", context.flush());
            assertAt("2:3", context.getLastReadPos());
        }
    }

    @Test
    void streamLooksAheadAsFarAsItsBufferHolds() {
        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        SourceContext context = fromStream(alphabet);
        // The stream sees 16 characters ahead, so peek(15) is the last one it can see and peek(16)
        // gives -1 as if the input had ended.
        assertEquals('p', context.peek(15));
        assertEquals(-1, context.peek(16));
        // A 16-character match needs one more character than the stream can see ahead, so it fails
        // even though the text continues.
        assertFalse(context.consume(alphabet.substring(0, 16)));
        assertTrue(context.consume(alphabet.substring(0, 15)));
        // After 15 characters are consumed, the rest reads as usual.
        assertEquals("pqrstuvwxyz", readAll(context));
    }
}
