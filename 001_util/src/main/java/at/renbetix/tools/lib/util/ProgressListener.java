/*
 * Callbacks that Worker.notifyListeners calls with the worker and an optional format message, one
 * for each of its START, INPROGRESS and DONE states.
 */
package at.renbetix.tools.lib.util;

public interface ProgressListener<W extends Worker> {

    void progressStarted(W worker, String message, Object... args);

    void progressUpdated(W worker, String message, Object... args);

    void progressFinished(W worker, String message, Object... args);
}
