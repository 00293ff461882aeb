/*
 * Defines an option by a short char and/or a long name, plus flags and its own required and
 * optional argument maps. OptionBuilder comes from withOption on a Cli or command builder. Its
 * done() registers the option in the parent's _options under the long name, or else the short
 * char, and returns the parent for chaining. CliParser matches tokens against both names, marks
 * the option set and parses its arguments; Cli.printUsage reads the fields directly.
 */
package at.renbetix.tools.lib.util.cli;

public class CliOption extends CliArgumentDefinition {

    /**
     * '\0' stands for no short name.
     */
    protected char _shortOpt;
    protected String _longOpt;
    protected String _description;
    protected boolean _required;
    /**
     * CliParser.parseOpts throws ExclusiveOptionException when another option token follows at the
     * same level once this option is set.
     */
    protected boolean _exclusive;
    /**
     * Hidden options are left out of the usage text but are still parsed.
     */
    protected boolean _hidden;

    CliOption(char shortOpt, String longOpt) {
        _shortOpt = shortOpt;
        _longOpt = longOpt;
    }

    public char getShortOpt() {
        return _shortOpt;
    }

    public String getLongOpt() {
        return _longOpt;
    }

    public String getDescription() {
        return _description;
    }

    public boolean isRequired() {
        return _required;
    }

    public boolean isExclusive() {
        return _exclusive;
    }

    public boolean isHidden() {
        return _hidden;
    }

    @Override
    public String toString() {
        // Used in error messages; the long name is preferred when present.
        return _longOpt != null ? _longOpt : String.valueOf(_shortOpt);
    }

    public static class OptionBuilder<T extends CliOptionBuilderHelper<T>>
            extends CliArgumentBuilderHelper<OptionBuilder<T>> {

        final T _parent;
        final char _shortOpt;
        final String _longOpt;
        String _description;
        boolean _required;
        boolean _exclusive;
        boolean _hidden;

        OptionBuilder(T parent, char shortOpt, String longOpt) {
            super();
            _parent = parent;
            _shortOpt = shortOpt;
            _longOpt = longOpt;
        }

        public OptionBuilder<T> withDescription(String description) {
            _description = description;
            return this;
        }

        public OptionBuilder<T> withRequired() {
            _required = true;
            return this;
        }

        public OptionBuilder<T> withExclusive() {
            _exclusive = true;
            return this;
        }

        public OptionBuilder<T> withHidden() {
            _hidden = true;
            return this;
        }

        public T done() {
            CliOption option = new CliOption(_shortOpt, _longOpt);
            option._description = _description;
            option._required = _required;
            option._exclusive = _exclusive;
            option._hidden = _hidden;
            option._reqArgs = _reqArgs;
            option._optArgs = _optArgs;

            // A second option with the same key replaces the first, and an option with neither
            // name is not registered at all.
            if (_longOpt != null) {
                _parent._options.put(_longOpt, option);
            } else if (_shortOpt != '\0') {
                _parent._options.put(String.valueOf(_shortOpt), option);
            }
            return _parent;
        }

        @Override
        public String toString() {
            return _longOpt != null ? _longOpt : String.valueOf(_shortOpt);
        }

    }

}
