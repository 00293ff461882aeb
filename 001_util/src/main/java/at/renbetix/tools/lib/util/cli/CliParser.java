/*
 * Parses a String[] against a built Cli by consuming tokens from the front of a list. The order is
 * top-level options, then at most one command with its options and arguments, then top-level
 * arguments, then a check for required options. Results are written into the definition objects
 * (set flags, values, selected command), not returned. A token starting with "-" is an option; any
 * other token is an argument.
 */
package at.renbetix.tools.lib.util.cli;

import java.util.Arrays;
import java.util.LinkedList;

public class CliParser {

    protected Cli _cli;

    public CliParser(Cli cli) {
        _cli = cli;
    }

    public void parse(String[] args) throws UnknownOptionException, UnknownCommandException, TooManyArgumentsException,
            TooFewArgumentsException, ExclusiveOptionException {

        // An empty commandline is accepted only when no argument, option or command is required.
        if (args == null || args.length == 0) {
            if (_cli.requiresArg() || _cli.requiresOpt() || _cli.requiresCmd()) {
                throw new TooFewArgumentsException(_cli);
            }
            return;
        }

        // A mutable copy; each step removes the tokens it consumes, and later steps see only the
        // rest.
        LinkedList<String> arglist = new LinkedList<>(Arrays.asList(args));

        // Order matters: in "tool -v run a b", "-v" is a top-level option, "run" selects the
        // command, and "a b" fill the command's arguments. Any that remain fall to the top-level
        // arguments.
        parseOpts(_cli, arglist);
        parseCmds(arglist);

        parseArgs(_cli, arglist);

        // A required option missing from a non-empty commandline fails as on an empty one.
        for (CliCommand cmd : Arrays.asList(_cli, _cli._selectedCommand)) {
            // The selected command is null when none was given, so only the top level is checked
            // then.
            if (cmd != null && cmd._options.values().stream().anyMatch(opt -> opt._required && !opt.isSet())) {
                throw new TooFewArgumentsException(_cli);
            }
        }
    }

    /**
     * Required arguments are filled in declaration order and fail on a missing or option-like
     * token. An infinite required argument then takes every remaining token, dashes included.
     * Optional arguments stop at the first missing or option-like token.
     */
    protected void parseArgs(CliArgumentDefinition argdef, LinkedList<String> args)
            throws TooFewArgumentsException, TooManyArgumentsException {

        // Leftover tokens for a definition without arguments are reported against that command or
        // option, unless they are the top-level arguments after a command.
        if (argdef.hasArgs() == false && args.isEmpty() == false && leavesArgs(argdef) == false) {
            throw (argdef instanceof CliCommand)
                    ? new TooManyArgumentsException(_cli, (CliCommand) argdef)
                    : new TooManyArgumentsException(_cli, (CliOption) argdef);
        }

        // required
        for (CliArgument arg : argdef._reqArgs.values()) {
            String next = args.poll();

            if (next == null || isArgument(next) == false) {
                throw (argdef instanceof CliCommand)
                        ? new TooFewArgumentsException(_cli, (CliCommand) argdef)
                        : new TooFewArgumentsException(_cli, (CliOption) argdef);
            }

            if (arg.isInfinite()) {
                // Example: for infinite "files" with tokens "a b c", "a" comes from the check
                // above and "b", "c" from the loop.
                do {
                    arg.addValue(next);
                    next = args.poll();
                } while (next != null);
            } else {
                arg.setValue(next);
            }
        }

        // optional
        for (CliArgument arg : argdef._optArgs.values()) {
            final String next = args.peek();

            if (next == null || isArgument(next) == false) {
                break;
            }

            if (arg.isInfinite()) {
                while (args.isEmpty() == false) {
                    arg.addValue(args.poll());
                }
            } else {
                // Peek and then remove, so a token that is not taken stays in the list for the
                // caller.
                arg.setValue(next);
                args.remove();
            }
        }

        // A token still left after a command's arguments are filled is an error; after an
        // option's arguments, or a command's when the top level takes arguments, it belongs to the
        // caller.
        if (argdef instanceof CliCommand && args.isEmpty() == false && leavesArgs(argdef) == false) {
            throw new TooManyArgumentsException(_cli, (CliCommand) argdef);
        }
    }

    /**
     * Stops at the first non-option token. The exclusive check runs before each new option token,
     * so an exclusive option alone passes, but any option token after it fails.
     */
    protected void parseOpts(CliCommand cmd, LinkedList<String> args)
            throws UnknownOptionException, TooFewArgumentsException, ExclusiveOptionException,
            TooManyArgumentsException {

        while (args.isEmpty() == false) {
            final String arg = args.peek();

            if (!isOption(arg)) {
                break;
            }

            for (CliOption opt : cmd._options.values()) {
                if (opt.isSet() && opt.isExclusive()) {
                    throw new ExclusiveOptionException(_cli, opt);
                }
            }

            args.remove();

            if (arg.startsWith("--")) {
                parseOpt(cmd, arg.substring(2), args);
            } else {
                // Grouped short options: "-ab" parses "a" then "b", and an option in the group
                // that takes arguments reads them from the following tokens.
                for (char c : arg.toCharArray()) {
                    if (c != '-') { // each remaining character is a short option
                        parseOpt(cmd, String.valueOf(c), args);
                    }
                }
            }
        }
    }

    protected void parseOpt(CliCommand cmd, String opt, LinkedList<String> args)
            throws UnknownOptionException, TooFewArgumentsException, TooManyArgumentsException {

        for (CliOption option : cmd._options.values()) {
            // A one-letter long token also matches a short name: "--v" finds option 'v'.
            if (opt.equals(option._longOpt) || opt.equals(String.valueOf(option._shortOpt))) {
                option.set();
                if (option.hasArgs()) {
                    parseArgs(option, args);
                }
                return;
            }
        }

        // The name is reported without its leading dashes.
        throw new UnknownOptionException(_cli, opt);
    }

    protected void parseCmds(LinkedList<String> args)
            throws UnknownOptionException, TooFewArgumentsException, UnknownCommandException, ExclusiveOptionException,
            TooManyArgumentsException {

        if (_cli.requiresCmd() == false) {
            return;
        }

        // If nothing remains after the top-level options, no command is selected here and no error
        // is raised.
        if (!args.isEmpty()) {
            final String arg = args.peek();
            for (CliCommand cmd : _cli._commands.values()) {
                if (arg.equals(cmd._name)) {
                    _cli._selectedCommand = cmd;
                    cmd.set();
                    args.remove();
                    // Only the command's own options are matched, so a top-level option written
                    // after the command name is unknown.
                    parseOpts(cmd, args);
                    parseArgs(cmd, args);
                    return;
                }
            }

            throw new UnknownCommandException(_cli, arg);
        }

    }

    private boolean leavesArgs(CliArgumentDefinition argdef) {
        // True for any non-root definition when the top level declares arguments, so leftover
        // tokens pass on to the top-level parseArgs instead of failing.
        return argdef != _cli && _cli.hasArgs();
    }

    private boolean isOption(String arg) {
        return arg.startsWith("-");
    }

    private boolean isArgument(String arg) {
        return !arg.startsWith("-");
    }

}
