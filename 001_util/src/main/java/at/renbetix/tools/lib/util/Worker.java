package at.renbetix.tools.lib.util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Workers are objects that are used to execute a process step. Observers can
 * register and are informed about the worker's progress state.
 *
 * @param <W> the worker type
 */
public abstract class Worker<W extends Worker> {

    public enum Progress {
        START,
        INPROGRESS,
        DONE
    }

    private final Queue<ProgressListener<W>> _listeners = new ConcurrentLinkedQueue<>();

    protected Worker() {
    }

    /**
     * Register an observer.
     *
     * @param listener an observer
     */
    public final void addProgressListener(ProgressListener listener) {
        _listeners.add(listener);
    }

    /**
     * Remove an observer.
     *
     * @param listener an observer
     */
    public final void removeProgressListener(ProgressListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Clear the observer list.
     */
    public final void removeAllProgressListeners() {
        _listeners.stream().forEach(listener -> {
            removeProgressListener(listener);
        });
    }

    /**
     * Notify listeners.
     *
     * @param progress can be START, INPROGRESS or DONE
     */
    public final void notifyListeners(Progress progress) {
        notifyListeners(progress, null);
    }

    /**
     * Notify listeners.
     *
     * @param progress can be START, INPROGRESS or DONE
     * @param message an optional message
     * @param args optional message args
     */
    public final void notifyListeners(Progress progress, String message, Object... args) {
        _listeners.stream().forEach(listener -> {
            switch (progress) {
                case START:
                    listener.progressStarted((W) this, message, args);
                    break;
                case INPROGRESS:
                    listener.progressUpdated((W) this, message, args);
                    break;
                case DONE:
                    listener.progressFinished((W) this, message, args);
                    break;
                default:
                    throw new AssertionError(progress.name());
            }
        });
    }
}
