package biz.source_code.utils;

import java.io.IOException;

/**
 * Stand-in for the outside class RawConsoleInput, which no registry serves. It holds only the two
 * members that Console calls: one key from standard input without waiting for Enter, and the
 * reset of the terminal's line mode.
 */
public final class RawConsoleInput {

    private RawConsoleInput() {
    }

    /**
     * Reads one character from standard input. On a terminal the terminal is switched to
     * non-canonical mode first, so the key counts without Enter.
     *
     * @param pWait true: blocks until a key comes; false: returns -2 when no key is waiting
     * @return the character code, -1 at end of input
     */
    public static int read(boolean pWait) throws IOException {
        if (isTerminal()) {
            stty("-icanon min 1");
        }
        if (!pWait && System.in.available() == 0) {
            return -2;
        }
        return System.in.read();
    }

    /**
     * Restores the terminal's line mode.
     */
    public static void resetConsoleMode() throws IOException {
        if (isTerminal()) {
            stty("icanon");
        }
    }

    private static boolean isTerminal() {
        return System.console() != null;
    }

    private static void stty(String pArgs) throws IOException {
        try {
            new ProcessBuilder("sh", "-c", "stty " + pArgs + " < /dev/tty").inheritIO().start().waitFor();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
