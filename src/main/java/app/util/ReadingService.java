/*
 * Lazily created singleton over CoagSenseManager. A main-looper Handler reposts each batch of
 * readings so that the callback may touch the UI.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Reads the records of a paired Coag-Sense PT2 meter through CoagSenseManager and hands them over
 * on the main thread (CoagSenseManager delivers them on a timer thread).
 */
public class ReadingService {

    private static ReadingService instance;
    /**
     * Bound to the main looper, so each posted batch runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ReadingService getInstance() {
        if (instance == null) {
            instance = new ReadingService();
        }
        return instance;
    }

    /**
     * expectedIndex is the record index the caller expects the meter to start from; the meter
     * sends all its records.
     */
    public void readRecords(String address, int expectedIndex, CoagSenseManager.ResultCallback callback) {
        // Each batch is posted rather than run inline, so the callback runs later on the main
        // thread, in the order the batches came.
        CoagSenseManager.getInstance().connect(address, expectedIndex,
                readings -> handler.post(() -> callback.onResultsReady(readings)));
    }
}
