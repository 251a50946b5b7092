package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The class {@code GattCommandQueue} sends queued Gatt commands one at a time on the main looper.
 *
 */
public class GattCommandQueue {
    private static final String TAG = "GattCommandQueue";

    private final BluetoothGatt gatt;

    /**
     * True from a successful send until onCommandComplete; while it is set no further command is
     * sent.
     */
    private boolean busy = false;
    private Queue<GattCommand> commandQueue = new ConcurrentLinkedQueue<>();
    private List<GattCommand> inFlight = new ArrayList<>();
    Handler handler;

    /**
     * Runs on the main looper every 100 ms while started and sends at most one command per tick,
     * so at most 10 commands a second leave the queue.
     */
    private Runnable queueRunner = new Runnable() {
        @Override
        public void run() {
            synchronized(GattCommandQueue.this) {
                if(! busy) {
                    if( commandQueue.size() > 0) {
                        final GattCommand cmd = commandQueue.poll();

                        // Added before sending so that a response arriving right after send can
                        // already be matched by UUID. Commands without a callback are never
                        // tracked.
                        if(cmd.hasCallback())
                            inFlight.add(cmd);

                        Log.d(TAG, String.format("Send Gatt Command: %s", cmd.toString()));
                        Log.d(TAG, String.format("   remaining queue size: %d", commandQueue.size()));

                        for (GattCommand c : commandQueue)
                            Log.d(TAG, String.format("      %s", c.toString()));

                        // If send returns false, busy stays false and the command is not
                        // re-queued or kept in flight; the next tick moves on to the following
                        // command.
                        if(cmd.send(gatt)) {
                            busy = true;
                        } else {
                            inFlight.remove(cmd);
                        }
                    }
                } else {
                    Log.d(TAG, "> Gatt queue command in progress! <");
                }

                // Reposting from inside run keeps the loop going until stop() removes it.
                handler.postDelayed(queueRunner, 100);
            }
        }
    };

    /**
     * Constructor
     *
     * @param gatt Bluetooth gatt on which the commands are sent.
     */
    public GattCommandQueue(BluetoothGatt gatt) {
        this.gatt = gatt;
        busy = false;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Add a Gatt command to the queue.
     *
     * @param cmd Gatt command to be sent.
     */
    public void enqueue(GattCommand cmd) {
        commandQueue.add(cmd);
    }

    /**
     * Notification that a command has completed, allowing the next command to be issued.
     *
     * @param gatt Bluetooth gatt on which the command is performed.
     * @param descriptor Bluetooth gatt descriptor returned during the command processing.
     * @param characteristic Bluetooth gatt characteristic returned during the command processing.
     * @param status Completion status.
     */
    public void onCommandComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                  BluetoothGattCharacteristic characteristic, int status) {
        synchronized(this) {
            busy = false;

            // busy is cleared even without a characteristic, so the queue advances, but no
            // in-flight command is looked up or notified.
            if(characteristic != null) {
                // remove the response handler.
                GattCommand gc = takeInFlight(characteristic.getUuid());

                if(gc != null) {
                    gc.onComplete(gatt, descriptor, characteristic, status);

                }
            }
        }
    }

    /**
     * Get the in-flight Gatt command that has be responded to.
     *
     * @param uuid UUID of the characteristic that has been responded to.
     * @return The instance of the Gatt command that has been updated.
     */
    public GattCommand takeInFlight(UUID uuid) {
        // Returns the earliest added command whose UUID matches, or null. When several share a
        // UUID, only that one entry is removed.
        GattCommand cmd = null;

        // remove the entry from the queue that matches the returned UUID
        for(GattCommand gc : inFlight) {
            if(gc.getUuid().equals(uuid)) {
                cmd = gc;
                break;
            }
        }

        // remove the entry found.
        if(cmd != null) {
            inFlight.remove(cmd);
        }

        // return the command object that was removed.
        return cmd;
    }

    /**
     * Start the Gatt queue processing.
     */
    public void start() {
        Log.d(TAG, "Start Gatt queue.");
        // Commands enqueued before start are discarded.
        commandQueue.clear();

        busy = false;
        handler.post(queueRunner);
    }

    /**
     * Stop the Gatt queue processing.
     */
    public void stop() {
        Log.d(TAG, "Stop Gatt queue.");
        // Only halts the polling; queued and in-flight commands and busy stay as they are until
        // the next start.
        handler.removeCallbacks(queueRunner);
    }
}
