/*
 * Base contract that pairs building a launch Intent from an input with turning the result code and
 * returned Intent into an output.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract<I, O> {
    public final static class SynchronousResult<T> {
        private final T value;
        public SynchronousResult(T value) { this.value = value; }

        public final T getValue() {
            return this.value;
        }
    }

    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Checks that context is not null and then returns null, meaning no result without launching;
     * subclasses that can answer early override this.
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

}
