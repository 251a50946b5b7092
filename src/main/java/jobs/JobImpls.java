/*
 * Public entry points that forward to JobCancel, which cancels the Job found in a coroutine
 * context if there is one.
 */
package jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public  final class JobImpls {

    public  static final void cancel(CoroutineContext context, CancellationException cause) {
        JobCancel.cancel(context, cause);
    }

    /**
     * When bit 0 of mask is set, cause is replaced with null; marker is passed along but not used.
     */
    public  static void cancelDefault(CoroutineContext context, CancellationException cause, int mask, Object marker) {

        JobCancel.cancelDefault(context, cause, mask, marker);
    }
}
