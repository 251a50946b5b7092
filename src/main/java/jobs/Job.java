package jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public interface Job extends CoroutineContext.Element {

    Job.Key key = Job.Key.key;

    void cancel(CancellationException cause);

    final class Key implements CoroutineContext.Key<Job> {
        /**
         * Single instance; context.get(Job.key) finds a Job only by this exact key.
         */
        static final Job.Key key = new Job.Key();

        // empty private constructor makes the creation of Key private
        private Key() { }
    }
}
