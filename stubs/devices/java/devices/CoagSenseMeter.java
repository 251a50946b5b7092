/*
 * Stand-in for a Coag-Sense PT2 INR meter (the Bluetooth LE meter that app/util/CoagSenseManager talks to), which
 * cannot be had here. It advertises under a name that starts "Coag-Sense", keeps its results in memory and
 * answers the app on its service (194f9cb0-...: data characteristic 194f9cb1 notifies, control characteristic
 * 194f9cb2 notifies and takes writes) under Robolectric's Bluetooth shadows:
 * - control [0x04, 0x01] (pairing, and the end of a read) is acknowledged with a control notification [0x04, 0x00];
 * - control [0x01, 0x01] ("all records") is answered with one data notification per result, oldest first: byte 0
 *   flags (0), 1-2 sequence number and 3-4 year (little-endian), 5 month (1-12), 6 day, 7 hour, 8 minute,
 *   9 second on the meter's clock (the phone's local time), 14 the low byte of INR x 10 and the low nibble of 15
 *   its high bits.
 */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Each addRecord call adds a 16-byte record. The records outlive links, and onWrite replays them
 * as DATA notifications in the order they were added. They reach the app only while it has
 * subscribed to DATA on the open link.
 */
public class CoagSenseMeter extends BlePeripheral {

    public static final UUID SERVICE = UUID.fromString("194f9cb0-364b-4a00-84a1-5e30b969ba23");
    public static final UUID DATA = UUID.fromString("194f9cb1-364b-4a00-84a1-5e30b969ba23");
    public static final UUID CONTROL = UUID.fromString("194f9cb2-364b-4a00-84a1-5e30b969ba23");

    private final List<byte[]> records = new ArrayList<>();

    /** name must start "Coag-Sense" for the app to take it for one, e.g. "Coag-Sense PT2". */
    public CoagSenseMeter(String address, String name) {
        super(address, name, SERVICE);
    }

    /** Stores a result measured at timeMillis; returns its sequence number (from 1). */
    public int addRecord(long timeMillis, double inr) {
        int sequence = records.size() + 1;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        int tenths = (int) Math.round(inr * 10);
        byte[] record = new byte[16];
        record[1] = (byte) sequence;
        record[2] = (byte) (sequence >> 8);
        record[3] = (byte) time.get(Calendar.YEAR);
        record[4] = (byte) (time.get(Calendar.YEAR) >> 8);
        record[5] = (byte) (time.get(Calendar.MONTH) + 1);
        record[6] = (byte) time.get(Calendar.DAY_OF_MONTH);
        record[7] = (byte) time.get(Calendar.HOUR_OF_DAY);
        record[8] = (byte) time.get(Calendar.MINUTE);
        record[9] = (byte) time.get(Calendar.SECOND);
        record[14] = (byte) tenths;
        record[15] = (byte) ((tenths >> 8) & 0x0F);
        records.add(record);
        return sequence;
    }

    @Override
    protected List<BluetoothGattService> makeServices() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        service.addCharacteristic(characteristic(CONTROL, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_WRITE));
        return Collections.singletonList(service);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!CONTROL.equals(characteristic) || value.length < 2) {
            return;
        }
        if (value[0] == 0x04) {
            send(CONTROL, new byte[]{0x04, 0x00});
        } else if (value[0] == 0x01 && value[1] == 0x01) {
            for (byte[] record : records) {
                send(DATA, record.clone());
            }
        }
    }
}
