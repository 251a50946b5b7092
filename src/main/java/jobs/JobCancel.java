package jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

final class JobCancel {

    /**
     * Does nothing when the context holds no Job.
     */
    public  static final void cancel(CoroutineContext context, CancellationException cause) {
        Job job = context.get(Job.key);
        if (job != null) {
            job.cancel(cause);
        }

    }

    // bit 0 of the mask selects the default (null) cause
    public  static void cancelDefault(CoroutineContext context,
                                                             CancellationException cause,
                                                                    int mask, Object marker) {
        // The marker is ignored. For example, mask 1 or 3 cancels with a null cause, while 2
        // passes cause through.
        JobImpls.cancel(context, (mask & 1) != 0 ? null : cause);
    }
}
