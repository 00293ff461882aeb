package at.renbetix.tools.lib.util.cli;

/**
 * Base of every definition the parser can mark as found on the commandline.
 */
public abstract class _Settable {

    private boolean _set;

    void set() {
        _set = true;
    }

    public boolean isSet() {
        return _set;
    }

}
