package at.renbetix.tools.lib.util.cli;

public class TooFewArgumentsException extends CliException {

    /**
     * Thrown by parse when the commandline is empty but an option, argument or command is
     * required, or when a required option is missing.
     */
    public TooFewArgumentsException(Cli cli) {
        super(cli, "Too few arguments to.");
    }

    public TooFewArgumentsException(Cli cli, CliOption opt) {
        super(cli, "Too few arguments to option '%1s'.", opt.toString());
    }

    public TooFewArgumentsException(Cli cli, CliCommand cmd) {
        super(cli, "Too few arguments to command '%1s'.", cmd.getName());
    }

}
