package at.renbetix.tools.lib.util.cli;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for builders that collect arguments. The self-type T lets withArgument(...).done() return
 * the concrete builder.
 */
public class CliArgumentBuilderHelper<T extends CliArgumentBuilderHelper<T>> {

    final Map<String, CliArgument> _reqArgs;
    final Map<String, CliArgument> _optArgs;

    CliArgumentBuilderHelper() {
        _reqArgs = new LinkedHashMap<>();
        _optArgs = new LinkedHashMap<>();
    }

    /**
     * 
     * @param name flag for requesting this argument
     * @return builder for an argument of type string
     */
    public CliArgument.ArgumentBuilder<T> withArgument(String name) {
        return withArgument(name, String.class);
    }

    /**
     * 
     * @param name flag for requesting this argument
     * @param dataType argument type (basic java types supported for the arguments value)
     * @return builder for an argument of 'dataType'
     */
    public CliArgument.ArgumentBuilder<T> withArgument(String name, Class dataType) {
        return new CliArgument.ArgumentBuilder(this, name, dataType);
    }

}
