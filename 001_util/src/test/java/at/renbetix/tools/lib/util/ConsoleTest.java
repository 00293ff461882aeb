/*
 * Tests Console by pointing its output and error streams at in-memory buffers, then checking the
 * prefixed lines from info, warning and error, the walk through a throwable's cause chain, and
 * confirm prompts fed through a replaced System.in. The constructor redirects the streams before
 * each test, since JUnit 5 creates a new instance per test method, and restore puts back
 * System.out, System.err and the original System.in afterwards.
 */
package at.renbetix.tools.lib.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConsoleTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    /**
     * Captured at construction, before any confirm call swaps System.in, so restore can reinstate
     * the real input.
     */
    private final InputStream in = System.in;

    ConsoleTest() {
        Console.setOut(new PrintStream(out, true));
        Console.setErr(new PrintStream(err, true));
    }

    @AfterEach
    void restore() {
        Console.setOut(System.out);
        Console.setErr(System.err);
        System.setIn(in);
    }

    @Test
    void writesInfoToOutAndWarningAndErrorToErr() {
        Console.info("%d files", 3);
        Console.warning("careful");
        assertEquals("[INFO] 3 files\n", out.toString());
        assertTrue(err.toString().contains("[WARNING] careful\n"));
    }

    @Test
    void errorOfThrowableWalksTheCauseChain() {
        // The middle cause has a null message, and the test expects exactly two [ERROR] lines,
        // outer before inner, so a link without a message adds no line.
        Console.error(new Exception("outer", new RuntimeException(null, new IOException("inner"))));
        String text = err.toString();
        assertTrue(text.indexOf("[ERROR] outer") < text.indexOf("[ERROR] inner"), text);
        assertEquals(2, text.split("\\[ERROR\\]").length - 1);
        err.reset();
        // A percent sign in a throwable's message must be printed as is and not be treated as a
        // format directive.
        Console.error(new Exception("100% done"));
        assertTrue(err.toString().contains("[ERROR] 100% done"));
    }

    private Console.Option confirm(String keys) throws IOException {
        // Each call installs a fresh stream holding only these keys, so answers never leak between
        // calls.
        System.setIn(new ByteArrayInputStream(keys.getBytes()));
        return Console.input(Console.InputType.CONFIRM, "Go on?");
    }

    @Test
    void confirmTakesYesNoAndEnterAsYes() throws IOException {
        assertEquals(Console.Confirm.YES, confirm("y"));
        assertEquals(Console.Confirm.NO, confirm("N"));
        assertEquals(Console.Confirm.YES, confirm("\n"));
        // an unknown key asks again
        out.reset();
        // "x" is no valid answer, so the prompt is printed again and "n" then answers it; two
        // occurrences of "Go on?" prove the second prompt.
        assertEquals(Console.Confirm.NO, confirm("xn"));
        assertEquals(2, out.toString().split("Go on\\?").length - 1);
    }
}
