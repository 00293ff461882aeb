package at.renbetix.tools.lib.util.cli;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Argument definition.
 */
public class CliArgument extends _Settable {

    private final String _name;
    /**
     * Target type for getValue. It must be String or have a public static valueOf(String).
     */
    private final Class _clazz;
    private boolean _required;
    /**
     * An infinite argument takes every remaining token. Its values go to _args and leave _value
     * null.
     */
    private boolean _infinite;
    private String _value;
    private LinkedList<CliArgument> _args;

    /**
     * Printed after the name in usage, as in <mode|a|b>. The parser does not check values against
     * them.
     */
    Map<String, Class> _alternatives;

    CliArgument(String name, Class clazz) {
        _name = name;
        _clazz = clazz;
    }

    public String getName() {
        return _name;
    }

    public Class getClazz() {
        return _clazz;
    }

    public boolean isRequired() {
        return _required;
    }

    public boolean isInfinite() {
        return _infinite;
    }

    /**
     * Returns the value of this argument as a given type. <br>
     * If an argument was found multiple times it's possible to loop them by using
     * {@link CliArgument#getAllArguments()}.
     * 
     * @return single value
     * @throws IllegalArgumentValueException if another value cannot be casted or converted to the argument type
     */
    public <T> T getValue() throws IllegalArgumentValueException {
        // Null when the argument was not given, and for infinite arguments, whose values are in
        // getAllArguments.
        if (_value == null) {
            return null;
        }

        // String
        if (_clazz.equals(String.class)) {
            return (T) _value;
        }

        // Other types
        try {
            // Converts through valueOf(String), e.g. Integer.valueOf("42"). A value it rejects
            // surfaces as InvocationTargetException and becomes IllegalArgumentValueException.
            Method valueOf = _clazz.getMethod("valueOf", String.class);
            return (T) valueOf.invoke(null, _value);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException t) {
            throw new IllegalArgumentValueException(Cli._instance, this);
        }
    }

    /**
     * Returns all arguments which were found in the commandline with the same
     * argument name 'flag' as collection.
     * 
     * @return collection with all values of found arguments.
     * @throws IllegalArgumentValueException
     */
    public <T> List<T> getValues() throws IllegalArgumentValueException {
        // Every entry has this argument's class, so values are converted as by getValue. None given:
        // an empty list.
        if (_args == null) {
            return new LinkedList<>();
        }
        return _args.stream().map(arg -> (T) arg.getValue()).collect(Collectors.toList());
    }

    /**
     * Returns all arguments which were found in the commandline with the same
     * argument name 'flag'.
     * 
     * @return linked list with separate arguments
     */
    public LinkedList<CliArgument> getAllArguments() {
        return _args;
    }

    /**
     * Checks if the value of this argument is of a given class type.
     * 
     * @return true if the given class has a valueOf method which found a matching
     *         type for the value or false otherwise.
     */
    public boolean isValueOfClass(Class clazz) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // Only an IllegalArgumentException thrown inside valueOf, such as NumberFormatException,
        // yields false.
        try {
            clazz.getMethod("valueOf", String.class).invoke(null, _value);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof IllegalArgumentException) {
                return false;
            }
        }
        return true;
    }

    void setValue(String value) {
        set();
        _value = value;
    }

    /**
     * Each value becomes its own child argument of the same class, kept in commandline order. This
     * argument is also marked as set.
     */
    void addValue(String value) {
        set();

        if (_args == null) {
            _args = new LinkedList<>();
        }

        CliArgument arg = new CliArgument(_name, _clazz);
        arg._required = _required;
        arg.setValue(value);
        _args.add(arg);
    }

    public static class ArgumentBuilder<T extends CliArgumentBuilderHelper<T>> {

        final T _parent;
        final String _name;
        final Class _clazz;
        boolean _required;
        boolean _infinite;
        final Map<String, Class> _alternatives;

        ArgumentBuilder(T parent, String name, Class clazz) {
            _parent = parent;
            _name = name;
            _clazz = clazz;
            _alternatives = new LinkedHashMap<>();
        }

        public ArgumentBuilder<T> withRequired() {
            _required = true;
            return this;
        }

        public ArgumentBuilder<T> withInfinite() {
            _infinite = true;
            return this;
        }

        /**
         * Filed under the required or optional map by name. A second argument with the same name
         * replaces the first.
         */
        public T done() {
            CliArgument argument = new CliArgument(_name, _clazz);
            argument._required = _required;
            argument._infinite = _infinite;
            argument._alternatives = _alternatives;

            if (argument.isRequired()) {
                _parent._reqArgs.put(_name, argument);
            } else {
                _parent._optArgs.put(_name, argument);
            }
            return _parent;
        }

    }

}
