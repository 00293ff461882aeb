/*
 * Unchecked error raised when an argument's text cannot be converted to its declared type.
 */
package at.renbetix.tools.lib.util.cli;

public class IllegalArgumentValueException extends CliRuntimeException {

    public IllegalArgumentValueException(Cli cli, CliArgument arg) {
        super(cli, "Illegal value to argument '%1s'.", arg.getName());
    }

}
