package app.net.internal;

import okhttp3.internal.Util;

/**
 * Runs a named task such that the name is updated in the wrapped thread’s name.
 */
public abstract class NamedRunnable implements Runnable {

    protected final String threadName;

    /**
     * The name is formatted once here, not on each run.
     */
    public NamedRunnable(String format, Object... args) {
        this.threadName = Util.format(format, args);
    }

    protected abstract void execute();

    @Override
    public final void run() {
        // The old name is restored in finally, so the thread keeps its own name even when execute
        // throws.
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldThreadName);
        }
    }

}
