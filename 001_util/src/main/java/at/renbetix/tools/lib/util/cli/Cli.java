/*
 * Cli is the root definition: top-level options and arguments plus named commands, each with its
 * own options and arguments. CliBuilder collects these and hands its maps to the Cli on build().
 * It also stores the result in the static _instance, which CliArgument.getValue uses to name the
 * program in conversion errors. CliParser later fills the set flags, values and _selectedCommand
 * on these objects. printUsage renders the usage line, then options, commands and top-level
 * arguments to standard output.
 */
package at.renbetix.tools.lib.util.cli;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <h1>Simple CLI Parser</h1>
 * 
 *  <ul>
 * <li> Supports commands with separate options. </li>
 * <li> All parameters MUST be declared. It's not possible to parse unknown parameters. </li>
 * <li> Intended for very simple commandline parsing. </li>
 * </ul>
 */
public final class Cli extends CliCommand {

    /**
     * Set by CliParser.parseCmds when the first token after the top-level options names a command;
     * it stays null when no command was given or none is declared.
     */
    CliCommand _selectedCommand;
    /**
     * Insertion order is kept, so commands print in declaration order and are matched in that
     * order; build() replaces this map with the builder's.
     */
    Map<String, CliCommand> _commands = new LinkedHashMap<>();

    /**
     * Holds the most recent Cli built by any CliBuilder; each later build() overwrites it.
     */
    static Cli _instance;

    private Cli(String prgname) {
        super(prgname);
    }

    /**
     * Once any command is declared, CliParser.parse rejects an empty commandline, and a first
     * leftover token that names no command raises UnknownCommandException.
     */
    boolean requiresCmd() {
        return _commands.size() > 0;
    }

    /**
     * If this commandline object was used with {@link CliParser} and a command
     * was passed the found command is returned.
     * 
     * @return command or null
     */
    public CliCommand getCommand() {
        return _selectedCommand;
    }

    public Map<String, CliCommand> getCommands() {
        return _commands;
    }

    /**
     * Prints the application usage.
     */
    public void printUsage() {

        StringBuilder usage = new StringBuilder();

        // Usage
        usage.append("usage: ").append(_name);
        // Example: with options and a command that takes arguments, the first line reads "usage:
        // tool [option] <command> [arguments]"; if the top level takes arguments too,
        // "[arguments]" is appended a second time.
        if (hasOpts()) {
            usage.append(" [option]");
        }
        if (requiresCmd()) {
            usage.append(" <command>");
            boolean hasArgs = _commands.values().stream().anyMatch(command -> command.hasArgs());
            if (hasArgs) {
                usage.append(" [arguments]");
            }
        }
        if (hasArgs()) {
            usage.append(" [arguments]");
        }
        usage.append("\n\n");

        // Top Level Definitions
        printOptions(this, usage, 2);

        // Commands
        printCommands(this, usage, 2);

        // Top Level Arguments
        printArguments(this, usage, 2);

        // The trailing blank lines plus println leave an empty line after the output.
        System.out.println(usage.toString());
    }

    /**
     * Hidden options are skipped. A required option gets a space where an optional one gets "[",
     * so names line up: "  [-v|--verbose]" versus "   -v|--verbose". The description goes on the
     * next line at indent+6, and each embedded newline is re-indented the same way.
     */
    private void printOptions(CliCommand command, StringBuilder usage, int indent) {
        for (CliOption option : command._options.values()) {

            if (option.isHidden()) {
                continue;
            }

            usage.append(indent(indent));

            if (option._required) {
                usage.append(" ");
            } else {
                usage.append("[");
            }

            // '\0' means the option has no short name, as set by withOption(String).
            if (option._shortOpt != '\0') {
                usage.append("-").append(option._shortOpt);
            }
            if (option._longOpt != null) {
                if (option._shortOpt != '\0') {
                    usage.append("|");
                }
                usage.append("--").append(option._longOpt);
            }

            if (!option._required) {
                usage.append("]");
            }

            printArguments(option, usage, 1);

            usage.append("\n");

            if (option._description != null) {
                usage.append(indent(indent + 6));
                usage.append(option._description.replaceAll("\n", "\n" + indent(indent + 6)));
                usage.append("\n");
            }
            usage.append("\n");
        }
    }

    /**
     * Works for commands and options alike. Required arguments print as "<name>" or
     * "<name|alt1|alt2>" with alternatives, and optional ones as "[name]", each preceded by indent
     * spaces.
     */
    private void printArguments(CliArgumentDefinition argdef, StringBuilder usage, int indent) {
        if (!argdef.hasArgs()) {
            return;
        }

        for (CliArgument arg : argdef._reqArgs.values()) {
            usage.append(indent(indent)).append("<").append(arg.getName());
            if (arg._alternatives != null && arg._alternatives.size() > 0) {
                usage.append("|").append(StringUtils.join(arg._alternatives.keySet(), '|'));
            }
            usage.append(">");
        }
        for (CliArgument arg : argdef._optArgs.values()) {
            usage.append(indent(indent)).append("[").append(arg.getName()).append("]");
        }
    }

    /**
     * Command names sit at indent+4, and their descriptions and options at indent+10. A command
     * without options gets one blank line; printOptions adds one after each option otherwise.
     */
    private void printCommands(Cli parent, StringBuilder usage, int indent) {
        if (requiresCmd() == false) {
            return;
        }

        usage.append(indent(indent)).append("commands:\n");
        for (CliCommand command : parent._commands.values()) {
            usage.append(indent(indent + 4));
            usage.append(command._name);
            printArguments(command, usage, 1);
            usage.append("\n");
            if (command._description != null) {
                usage.append(indent(indent + 10));
                usage.append(command._description.replaceAll("\n", "\n" + indent(indent + 10)));
                usage.append("\n");
            }

            if (command.hasOpts()) {
                printOptions(command, usage, indent + 10);
            } else {
                usage.append("\n");
            }
        }
    }

    private String indent(int indent) {
        // Left-justifying an empty string in a field of width indent yields exactly indent spaces.
        return String.format("%1$-" + indent + "s", "");
    }

    public static CliBuilder builder(String prgname) {
        return new CliBuilder(prgname);
    }

    /**
     * The root builder has no parent; CommandBuilder.done adds each command to this builder's
     * _commands.
     */
    public static class CliBuilder extends CliOptionBuilderHelper<CliBuilder> {

        final String _prgname;

        CliBuilder(String prgname) {
            super(null);
            _prgname = prgname;
        }

        public CommandBuilder withCommand(String name) {
            return new CommandBuilder(this, name);
        }

        public Cli build() {
            Cli cli = new Cli(_prgname);
            // The maps are assigned, not copied, so the built Cli and the builder share the same
            // map objects.
            cli._commands = _commands;
            cli._options = _options;
            cli._reqArgs = _reqArgs;
            cli._optArgs = _optArgs;
            _instance = cli;
            return cli;
        }

    }

}
