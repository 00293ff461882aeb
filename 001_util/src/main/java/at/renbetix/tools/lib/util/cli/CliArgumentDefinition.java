package at.renbetix.tools.lib.util.cli;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of commands and options: both can declare required and optional arguments.
 */
public abstract class CliArgumentDefinition extends _Settable {

    Map<String, CliArgument> _reqArgs = new LinkedHashMap<>();
    Map<String, CliArgument> _optArgs = new LinkedHashMap<>();

    protected boolean hasArgs() {
        return !_reqArgs.isEmpty() || !_optArgs.isEmpty();
    }

    protected boolean requiresArg() {
        return !_reqArgs.isEmpty();
    }

    /**
     * @param name argument name
     * @return the declared argument, required ones first, or null
     */
    public CliArgument getArgument(String name) {
        CliArgument arg = _reqArgs.get(name);
        return arg != null ? arg : _optArgs.get(name);
    }

}
