/*
 * Stand-in for the radio side of a Bluetooth LE meter, which cannot be had here: the part that the two meter
 * stand-ins (CoaguChekMeter, CoagSenseMeter) share. Under Robolectric's Bluetooth shadows it advertises (to LE
 * scans, legacy LE scans and classic discovery), bonds with the phone, and plays the GATT server on every link
 * the app opens to its address: it offers its services, connects, learns of the app's subscriptions (CCCD
 * writes) and writes, and sends notifications and indications back through the app's own callback. Everything
 * it does is posted to the main looper, as the Bluetooth stack would deliver it, so a test lets it run with
 * shadowOf(getMainLooper()).idle() or idleFor(...).
 */
package devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hooks the app's connectGatt to this address through the device shadow, then swaps the app's
 * callback for a Link so that every event reaches the app later, on the main looper. It keeps the
 * state of one link at a time: the BluetoothGatt, the app's callback, the characteristics by UUID
 * and the subscribed UUIDs. Link's CCCD writes fill the subscriptions and send reads them, while
 * onNewLink and linkClosed reset them. Subclasses give the services through makeServices, react
 * through onWrite and onSubscribe, and answer with send, bond and dropLink.
 */
public abstract class BlePeripheral {

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int RSSI = -60;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final String name;
    private final UUID advertisedService;
    private final Handler air = new Handler(Looper.getMainLooper());

    /** The link the phone has open to this meter (null when none), the app's callback on it and its state. */
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private final Set<UUID> subscribed = new HashSet<>();

    protected BlePeripheral(String address, String name, UUID advertisedService) {
        this.name = name;
        this.advertisedService = advertisedService;
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(this::onNewLink);
    }

    /** The services and characteristics of a new link (a fresh set each time, as a meter starts each link anew). */
    protected abstract List<BluetoothGattService> makeServices();

    /** The app wrote value to characteristic (after the write was confirmed to it). */
    protected void onWrite(UUID characteristic, byte[] value) {
    }

    /** The app turned notifications or indications of characteristic on or off. */
    protected void onSubscribe(UUID characteristic, boolean on) {
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /**
     * Starts advertising: scans running now hear it at once, scans started later when they start (as long as
     * the adapter's LE scanner is the one they use), and a running classic discovery gets ACTION_FOUND.
     */
    public void advertise() {
        byte[] advertisement = advertisement();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), RSSI,
                    SystemClock.elapsedRealtimeNanos());
            ShadowBluetoothLeScanner shadow = shadowOf(scanner);
            shadow.addScanResult(result);
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadow.getActiveScans())) {
                ScanCallback callback = scan.scanCallback();
                if (callback != null && matches(scan.scanFilters(), result)) {
                    air.post(() -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
                }
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            air.post(() -> callback.onLeScan(device, RSSI, advertisement));
        }
        if (adapter.isDiscovering()) {
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, name)
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) RSSI);
            RuntimeEnvironment.getApplication().sendBroadcast(found);
        }
    }

    /** Bonds with the phone: the adapter lists this device among its bonded devices and tells the app. */
    public void bond() {
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setCreatedBond(true);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (adapter.getBondedDevices() != null) {
            bonded.addAll(adapter.getBondedDevices());
        }
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        Intent changed = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING);
        RuntimeEnvironment.getApplication().sendBroadcast(changed);
    }

    /**
     * Notifies or indicates value on characteristic, if the app subscribed to it on the open link; the value
     * is lost otherwise, as on the air.
     */
    protected void send(UUID characteristic, byte[] value) {
        air.post(() -> {
            BluetoothGattCharacteristic target = characteristics.get(characteristic);
            if (gatt == null || target == null || !subscribed.contains(characteristic)) {
                return;
            }
            target.setValue(value);
            app.onCharacteristicChanged(gatt, target, value);
        });
    }

    /** Ends the open link from the meter's side; the app hears STATE_DISCONNECTED if its link was still up. */
    public void dropLink() {
        air.post(() -> {
            BluetoothGatt link = gatt;
            if (link != null) {
                shadowOf(link).notifyDisconnection(getAddress());
                linkClosed();
            }
        });
    }

    private void linkClosed() {
        gatt = null;
        subscribed.clear();
        characteristics.clear();
    }

    /** The app called connectGatt on this meter's address: offer the services, then connect. */
    private void onNewLink(BluetoothGatt link) {
        gatt = link;
        app = shadowOf(link).getGattCallback();
        subscribed.clear();
        characteristics.clear();
        shadowOf(link).setGattCallback(new Link(app));
        for (BluetoothGattService service : makeServices()) {
            shadowOf(link).addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                characteristics.put(characteristic.getUuid(), characteristic);
                shadowOf(link).allowCharacteristicNotification(characteristic);
            }
        }
        air.post(() -> {
            if (gatt == link) {
                shadowOf(link).notifyConnection(getAddress());
            }
        });
    }

    /** A characteristic with a CCCD when it notifies or indicates. */
    static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return characteristic;
    }

    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01); // flags: LE general discoverable, no BR/EDR
        out.write(0x06);
        byte[] uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(advertisedService.getLeastSignificantBits())
                .putLong(advertisedService.getMostSignificantBits()).array();
        out.write(uuid.length + 1);
        out.write(0x07); // complete list of 128-bit service UUIDs
        out.write(uuid, 0, uuid.length);
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        out.write(text.length + 1);
        out.write(0x09); // complete local name
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sits between the phone's GATT client and the app's callback: passes every event on to the app later on the
     * main looper (the shadows call back at once, from inside the app's own call; the stack never does), and lets
     * the meter see what the app wrote once the write is confirmed.
     */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt link, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED && link == gatt) {
                linkClosed();
            }
            air.post(() -> app.onConnectionStateChange(link, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt link, int status) {
            air.post(() -> app.onServicesDiscovered(link, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt link, BluetoothGattCharacteristic characteristic, int status) {
            air.post(() -> app.onCharacteristicRead(link, characteristic, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt link, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            air.post(() -> app.onCharacteristicRead(link, characteristic, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt link, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            air.post(() -> app.onCharacteristicWrite(link, characteristic, status));
            if (status == BluetoothGatt.GATT_SUCCESS && link == gatt) {
                UUID uuid = characteristic.getUuid();
                air.post(() -> onWrite(uuid, value));
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt link, BluetoothGattDescriptor descriptor, int status) {
            air.post(() -> app.onDescriptorRead(link, descriptor, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt link, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            air.post(() -> app.onDescriptorRead(link, descriptor, status, value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt link, BluetoothGattDescriptor descriptor, int status) {
            byte[] value = descriptor.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS && link == gatt && CCCD.equals(descriptor.getUuid())) {
                UUID uuid = descriptor.getCharacteristic().getUuid();
                boolean on = value != null && value.length > 0 && value[0] != 0;
                if (on) {
                    subscribed.add(uuid);
                } else {
                    subscribed.remove(uuid);
                }
                air.post(() -> app.onDescriptorWrite(link, descriptor, status));
                air.post(() -> onSubscribe(uuid, on));
                return;
            }
            air.post(() -> app.onDescriptorWrite(link, descriptor, status));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt link, int status) {
            air.post(() -> app.onReliableWriteCompleted(link, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt link, int rssi, int status) {
            air.post(() -> app.onReadRemoteRssi(link, rssi, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt link, int mtu, int status) {
            air.post(() -> app.onMtuChanged(link, mtu, status));
        }

        @Override
        public void onPhyUpdate(BluetoothGatt link, int txPhy, int rxPhy, int status) {
            air.post(() -> app.onPhyUpdate(link, txPhy, rxPhy, status));
        }

        @Override
        public void onPhyRead(BluetoothGatt link, int txPhy, int rxPhy, int status) {
            air.post(() -> app.onPhyRead(link, txPhy, rxPhy, status));
        }

        @Override
        public void onServiceChanged(BluetoothGatt link) {
            air.post(() -> app.onServiceChanged(link));
        }
    }
}
