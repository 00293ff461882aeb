package at.renbetix.tools.lib.util.cli;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cli itself is the root command; its options are the top-level options.
 */
public class CliCommand extends CliArgumentDefinition {

    protected String _name;
    protected String _description;
    /**
     * Keyed by long name, or by the short character when there is no long name.
     */
    protected Map<String, CliOption> _options;

    CliCommand(String name) {
        _name = name;
        _options = new LinkedHashMap<>();
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * Returns an option defined under the command. You can use the long option name (the shortened name would
     * conflict with a short option name of an option defined at root level).
     * 
     * @param key long option name
     * @return option
     */
    public CliOption getOption(String key) {
        return _options.get(key);
    }

    protected boolean hasOpts() {
        return _options.size() > 0;
    }

    /**
     * Consulted by CliParser.parse only when the commandline is empty.
     */
    protected boolean requiresOpt() {
        for (CliOption option : _options.values()) {
            if (option._required) {
                return true;
            }
        }
        return false;
    }

    public static class CommandBuilder extends CliOptionBuilderHelper<CommandBuilder> {

        final String _name;
        String _description;

        CommandBuilder(Cli.CliBuilder parent, String name) {
            super(parent);
            _name = name;
        }

        public CommandBuilder withDescription(String description) {
            _description = description;
            return this;
        }

        /**
         * The command shares this builder's maps. A command with an existing name replaces the
         * earlier one. The parent is always the CliBuilder passed to the constructor.
         */
        public Cli.CliBuilder done() {
            CliCommand command = new CliCommand(_name);
            command._description = _description;
            command._options = _options;
            command._reqArgs = _reqArgs;
            command._optArgs = _optArgs;
            _parent._commands.put(_name, command);
            return (Cli.CliBuilder) _parent;
        }

    }

}
