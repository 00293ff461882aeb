package at.renbetix.tools.lib.util.cli;

import java.util.LinkedHashMap;
import java.util.Map;

public class CliOptionBuilderHelper<T extends CliOptionBuilderHelper<T>> extends CliArgumentBuilderHelper<T> {

    /**
     * Null for the top-level CliBuilder. A CommandBuilder's parent is the CliBuilder it registers
     * into.
     */
    final CliOptionBuilderHelper _parent;
    /**
     * Only the top-level builder's map reaches a Cli through build(). CommandBuilder.done does not
     * copy it, so commands do not nest.
     */
    final Map<String, CliCommand> _commands;
    final Map<String, CliOption> _options;

    CliOptionBuilderHelper(CliOptionBuilderHelper parent) {
        _parent = parent;
        _commands = new LinkedHashMap<>();
        _options = new LinkedHashMap<>();
    }

    /**
     * 
     * @param shortOpt short option name
     * @return opt builder
     */
    public CliOption.OptionBuilder<T> withOption(char shortOpt) {
        return new CliOption.OptionBuilder(this, shortOpt, null);
    }

    /**
     * 
     * @param longOpt long option name
     * @return opt builder
     */
    public CliOption.OptionBuilder<T> withOption(String longOpt) {
        // '\0' stands for "no short name" in usage output and when registering the option.
        return new CliOption.OptionBuilder(this, '\0', longOpt);
    }

    /**
     * 
     * @param shortOpt char option name
     * @param longOpt string option name
     * @return opt builder
     */
    public CliOption.OptionBuilder<T> withOption(char shortOpt, String longOpt) {
        return new CliOption.OptionBuilder(this, shortOpt, longOpt);
    }

}
