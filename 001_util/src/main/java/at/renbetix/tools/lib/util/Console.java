/*
 * Writes formatted text to swappable output and error streams, optionally preceded by color and
 * style codes, reads single-key yes/no answers, and runs a console progress indicator. Every out,
 * err, info, warning, error and debug call ends in the private write, which locks the target
 * stream so text from the spinner thread and from the caller does not interleave. Progress.start
 * prints a line and starts a thread that redraws a dot spinner every half second until end, done,
 * ok, warn or failed stops and joins it; the last four then print a status. input reads one key
 * through RawConsoleInput and indents its prompt once a progress has been started.
 */
package at.renbetix.tools.lib.util;

import biz.source_code.utils.RawConsoleInput;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Write colored messages to stdout, stderr or read input.
 */
public final class Console {

    /**
     * Shared static state: _cntNL counts lines begun through start and through print calls ending
     * in a newline, and _current holds the most recently started progress; write compares that
     * counter with the instance's _position to know how many lines lie below the progress line.
     */
    public static class Progress {

        static int _cntNL = 0;
        static Progress _current;
        int _position;
        int _indeterminate_count;
        /**
         * Volatile so the spinner thread sees end() clearing it; the loop checks it only between
         * 500 ms sleeps, so stopping can take up to half a second.
         */
        volatile boolean _inProgress;
        final Thread _progressThread;

        Progress(int position) {
            this._position = position;
            this._indeterminate_count = 0;
            // The thread is only created here and is started by start after _inProgress is set; an
            // interrupt leaves the loop, is logged at SEVERE and ends the thread.
            this._progressThread = new Thread(() -> {
                try {
                    while (_inProgress) {
                        update();
                        Thread.sleep(500);
                    }

                } catch (InterruptedException ex) {
                    Logger.getLogger(Console.class.getName()).log(Level.SEVERE, null, ex);

                }
            });
        }

        /**
         * Synchronized so the counter increment and the chosen position stay together: the first
         * start raises _cntNL to 1 and gets position 0. A later start replaces _current without
         * stopping the earlier thread.
         */
        public static synchronized Progress start(String message, Object... args) {
            _cntNL++;

            out("", "", String.format(message, args));

            // start a new thread
            _current = new Progress(_cntNL - 1);
            _current._inProgress = true;
            _current._progressThread.start();

            return _current;
        }

        /**
         * Not synchronized; returns null until the first start and afterwards the latest progress,
         * which input uses to choose its indent.
         */
        public static Progress current() {
            return _current;
        }

        public void print(String message, Object... args) {
            // Only a trailing newline is counted, so newlines in the middle of the text do not
            // advance the line counter.
            if (message.endsWith("\n")) {
                _cntNL++;
            }

            out("", "", String.format(message, args));
        }

        public void end() {
            _inProgress = false;
            // the spinner stops before a final status is written
            try {
                // Waits at most one 500 ms sleep plus one frame before the thread ends.
                _progressThread.join();
            } catch (InterruptedException ex) {
                // Restoring the flag lets the caller see the interrupt; in that case the spinner
                // may still be running when the method returns.
                Thread.currentThread().interrupt();
            }
        }

        public void done() {
            end();
            write(Color.GREEN, "[ DONE ]\r");
        }

        public void ok() {
            end();
            write(Color.GREEN, "");
        }

        public void warn() {
            end();
            write(Color.YELLOW, "[ WARN ]\r");
        }

        public void failed() {
            end();
            write(Color.RED, "[FAILED]\r");
        }

        private void update() {
            // Each frame shows _indeterminate_count % 5 dots padded to four characters, so count 3
            // gives "[ ...  ]" and count 5 gives "[      ]"; the carriage return puts the cursor
            // back so the next frame overwrites this one.
            write(Color.DEFAULT, "[ " + StringUtils.rightPad(StringUtils.rightPad("", ++_indeterminate_count % 5, '.'), 4) + " ]\r");
        }

        public void update(int percent) {
            write(Color.DEFAULT, "", percent, "%");

        }

        private void write(Color color, String message, Object... args) {

            // pos counts lines begun since this progress started and is 1 right after start;
            // position 0 with _cntNL at 3 gives 3.
            int pos = _cntNL - _position;
            if (pos > 0) {
                message = String.format("", pos, message);
            }

            out(color, message, args);
        }
    }

    /**
     * ANSI style codes. The code is the number that is inserted into the
     * output string.
     */
    public enum Style {

        RESET(0),
        BOLD(1),
        UNDERLINE(4);

        int code = -1;

        Style(int code) {
            this.code = code;
        }

        int getCode() {
            return this.code;
        }
    }

    /**
     * Codes follow ANSI foreground colors; DEFAULT uses 0, the same code as Style.RESET.
     */
    public enum Color {

        DEFAULT(0),
        BLACK(30),
        RED(31),
        GREEN(32),
        YELLOW(33),
        BLUE(34),
        MAGENTA(35),
        CYAN(36),
        WHITE(37);

        int code = -1;

        Color(int code) {
            this.code = code;
        }

        int getCode() {
            return this.code;
        }

    }

    /**
     * Answers accepted by input; each constant keeps the key that selects it.
     */
    public enum Confirm implements Option {

        YES('Y'),
        NO('N');

        char _key;

        Confirm(char key) {
            this._key = key;
        }

        @Override
        public char getKey() {
            return _key;
        }

        /**
         * Keys compare case-insensitively, so 'y' and 'Y' both give YES; any other key returns
         * null, which makes input ask again.
         */
        public static Confirm getByKey(char key) {
            return Stream.of(Confirm.values()).filter((confirm) -> String.valueOf(confirm.getKey()).equalsIgnoreCase(String.valueOf(key))).findFirst().orElse(null);
        }
    }

    /**
     * Lets input hand back its answer as any option type that is identified by one key.
     */
    public interface Option {

        char getKey();
    }

    public enum InputType {

        CONFIRM;
    }

    /**
     * Streams used by every write; the setters swap them for all callers at once, for example to
     * capture output.
     */
    private static PrintStream _stdout = System.out;
    private static PrintStream _stderr = System.err;
    private static InputStream _stdin = System.in;

    private static Scanner _scanner = new Scanner(_stdin);

    private Console() {
    }

    public static void setOut(PrintStream out) {
        _stdout = out;
    }

    public static PrintStream getOut() {
        return _stdout;
    }

    public static void setErr(PrintStream err) {
        _stderr = err;
    }

    public static PrintStream getErr() {
        return _stderr;
    }

    /**
     * The scanner is rebuilt because it stays bound to the stream it was created with.
     */
    public static void setIn(InputStream in) {
        _stdin = in;
        _scanner = new Scanner(_stdin);
    }

    /**
     * A null color or style means write prints no code for it.
     */
    public static void out(String text, Object... args) {
        out(null, null, text, args);
    }

    public static void out(Color color, String text, Object... args) {
        out(color, null, text, args);
    }

    public static void out(Style style, String text, Object... args) {
        out(null, style, text, args);
    }

    public static void out(Color color, Style style, String text, Object... args) {
        write(_stdout, color, style, text, args);
    }

    /**
     * The newline is added to the format text before formatting, so the args still fill its
     * placeholders.
     */
    public static void outln(String text, Object... args) {
        out(text + "\n", args);
    }

    public static void outln(Color color, String text, Object... args) {
        out(color, text + "\n", args);
    }

    public static void outln(Style style, String text, Object... args) {
        out(style, text + "\n", args);
    }

    public static void outln(Color color, Style style, String text, Object... args) {
        out(color, style, text + "\n", args);
    }

    public static void err(String text, Object... args) {
        err(null, null, text, args);
    }

    public static void err(Color color, String text, Object... args) {
        err(color, null, text, args);
    }

    public static void err(Style style, String text, Object... args) {
        err(null, style, text, args);
    }

    public static void err(Color color, Style style, String text, Object... args) {
        write(_stderr, color, style, text, args);
    }

    public static void errln(String text, Object... args) {
        err(text + "\n", args);
    }

    public static void errln(Color color, String text, Object... args) {
        err(color, text + "\n", args);
    }

    public static void errln(Style style, String text, Object... args) {
        err(style, text + "\n", args);
    }

    public static void errln(Color color, Style style, String text, Object... args) {
        err(color, style, text + "\n", args);
    }

    /**
     * The message is formatted first and passed as one argument, so percent signs produced by the
     * args are printed as they are, not read as format.
     */
    public static void info(String message, Object... args) {
        out("[INFO] %1s\n", String.format(message, args));
    }

    public static void warning(String message, Object... args) {
        Console.err(Color.YELLOW, "[WARNING] %1s\n", String.format(message, args));
    }

    public static void error(String message, Object... args) {
        Console.err(Color.RED, "[ERROR] %1s\n", String.format(message, args));
    }

    /**
     * Prints every non-null message along the cause chain, outermost first, by recursing on
     * getCause; a level with no message prints nothing of its own.
     */
    public static void error(Throwable ex) {
        String message = ex.getMessage();
        Throwable cause = ex.getCause();

        if (message != null) {
            error("%s", message);
        }

        if (cause != null) {
            error(cause);
        }
    }

    public static void debug(Class clazz, String message, Object... args) {
        // Boolean.valueOf is true only for the text "true" in any letter case, so output appears
        // only when console.debug is set to it.
        if (Boolean.valueOf(System.getProperty("console.debug"))) {
            err(Color.BLUE, "[DEBUG][%1s] %2s\n", clazz.getName(), String.format(message, args));
        }
    }

    private static void write(PrintStream stream, Color color, Style style, String text, Object[] args) {
        // A null text prints nothing, not even color or style codes.
        if (text == null) {
            return;
        }

        // Locking the stream keeps all pieces of one call together when the spinner thread writes
        // at the same moment.
        synchronized (stream) {
            stream.print("");

            // colored
            if (color != null) {
                stream.print("");
                stream.print(color.getCode());
                stream.print("");
            }

            // style
            if (style != null) {
                stream.print("");
                stream.print(style.getCode());
                stream.print("");
            }

            stream.print(String.format(text, args));
            stream.print("");
        }
    }

    /**
     * Unchecked cast: the caller's T must match what the input type yields, Confirm for CONFIRM,
     * or a ClassCastException follows at the caller.
     */
    public synchronized static <T extends Option> T input(InputType inputType, String message, Object... args) throws IOException {

        switch (inputType) {

            case CONFIRM:
                Option option;
                do {
                    // Prompts are indented by nine columns once any progress has been started,
                    // otherwise not at all.
                    int indent = Progress.current() == null ? 0 : 9;
                    Stream.of(String.format(message, args).split("\n")).forEach((str) -> outln(StringUtil.indent(indent, str)));

                    out(Style.BOLD, StringUtil.indent(indent, ""));
                    // Reads one key with waiting enabled; raw mode is reset right after, before
                    // any further output.
                    int c = RawConsoleInput.read(true);

                    // <NL> defaults to YES
                    if (c == 10) {
                        c = 'Y';
                    }

                    // The end-of-input value -1 casts to a char that no key matches, so option is
                    // null there as well.
                    option = Confirm.getByKey((char) c);
                    RawConsoleInput.resetConsoleMode();
                    out("\n");

                    // no key comes at the end of input
                    if (c == -1) {
                        throw new EOFException("no answer before the end of input");
                    }
                } while (option == null);

                return (T) option;

            default:
                throw new AssertionError(inputType.name());

        }
    }
}
