package jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * Public entry points that forward to the package-private JobCancel.
 */
public  final class JobImpls {

    public  static final void cancel(CoroutineContext $this$cancel, CancellationException cause) {
        JobCancel.cancel($this$cancel, cause);
    }

    public  static void cancelDefault(CoroutineContext context, CancellationException cause, int errorMsg, Object marker) {

        JobCancel.cancelDefault(context, cause, errorMsg, marker);
    }
}
