/*
 * Registers itself for Bluetooth adapter state broadcasts as soon as it is constructed and
 * republishes each reported state through a PublishSubject. Subscribers get only the states
 * broadcast after they subscribe.
 */
package app.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class BluetoothStateReceiver extends BroadcastReceiver{
    private final PublishSubject<Integer> state;

    public BluetoothStateReceiver(Context context) {
        this.state = PublishSubject.create();
        // On TIRAMISU and later, RECEIVER_NOT_EXPORTED keeps other apps from sending broadcasts to
        // this receiver; older versions lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public Observable<Integer> getState() {
        return state;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
            Log.d("MyTag", "bt state " + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
            // A broadcast without the state extra is emitted as BluetoothAdapter.ERROR.
            state.onNext(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    }
}
