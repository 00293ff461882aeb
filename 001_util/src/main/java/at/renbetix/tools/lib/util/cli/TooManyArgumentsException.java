/*
 * Checked error for leftover commandline tokens, naming the command or option they followed when
 * one is given.
 */
package at.renbetix.tools.lib.util.cli;

public class TooManyArgumentsException extends CliException {

    public TooManyArgumentsException(Cli cli) {
        super(cli, "Too many arguments to.");
    }

    public TooManyArgumentsException(Cli cli, CliOption opt) {
        super(cli, "Too many arguments to option '%1s'.", opt.toString());
    }

    public TooManyArgumentsException(Cli cli, CliCommand cmd) {
        super(cli, "Too many arguments to command '%1s'.", cmd.getName());
    }

}
