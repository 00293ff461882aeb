/*
 * Checked base for parse errors: the message is formatted with its args, prefixed with the program
 * name and followed by a hint to run "--help".
 */
package at.renbetix.tools.lib.util.cli;

public class CliException extends Exception {

    protected CliException(Cli cli, String message, Object... args) {
        super(String.format(
                "%1$s: %2$s\n" +
                        "Try '%1$s --help' for more information.", cli.getName(), String.format(message, args)));
    }
}
