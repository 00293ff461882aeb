/*
 * Checked error for a token in command position that matches no declared command.
 */
package at.renbetix.tools.lib.util.cli;

public class UnknownCommandException extends Exception {

    public UnknownCommandException(Cli cli, String command) {
        super(String.format("%1$s: unknown command '%2$s'\n" +
                "Try '%1$s --help' for more information.", cli.getName(), command));
    }

}
