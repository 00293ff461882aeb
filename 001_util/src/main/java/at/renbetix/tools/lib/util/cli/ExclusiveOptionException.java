package at.renbetix.tools.lib.util.cli;

public class ExclusiveOptionException extends CliException {

    public ExclusiveOptionException(Cli cli, CliOption opt) {
        // '%1s' has a minimum width of 1, so the name prints unpadded.
        super(cli, "Option '%1s' cannot be combined with other options.", opt.toString());
    }

}
