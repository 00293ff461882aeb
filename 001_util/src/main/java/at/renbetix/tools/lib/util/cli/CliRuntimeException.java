/*
 * Unchecked counterpart of CliException, with the same program-name prefix and "--help" hint.
 */
package at.renbetix.tools.lib.util.cli;

public class CliRuntimeException extends RuntimeException {

    protected CliRuntimeException(Cli cli, String message, Object... args) {
        super(String.format("%1$s: %2$s\nTry '%1$s --help' for more information.", cli.getName(),
                String.format(message, args)));
    }

}
