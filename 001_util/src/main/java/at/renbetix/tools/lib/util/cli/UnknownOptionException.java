/*
 * Checked error for an option name that matches no declared option at that level.
 */
package at.renbetix.tools.lib.util.cli;

public class UnknownOptionException extends Exception {

    public UnknownOptionException(Cli cli, String option) {
        super(String.format("%1$s: unknown option '%2$s'\n" +
                "Try '%1$s --help' for more information.", cli.getName(), option));
    }

}
