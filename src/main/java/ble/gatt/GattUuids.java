/*
 * Holds the meter's characteristic UUIDs as parsed constants, which GattNames.uuidName compares
 * against to pick a label.
 */
package ble.gatt;

import java.util.UUID;

/**
 * The class {@code GattUuids} holds the UUIDs of the Bluetooth Gatt characteristics used by the meter.
 *
 */
public class GattUuids {

    /**
     * These seven UUIDs share one suffix and differ only in their first group.
     */
    public static final UUID MANUFACTURER_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID SYSTEM_ID = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
    public static final UUID PNP_ID = UUID.fromString("00002a50-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * The last four UUIDs share another suffix and differ only in the first group. UUID.fromString
     * accepts upper-case hex and equals compares numeric values, so letter case never affects
     * matching.
     */
    public static final UUID COAG_READING = UUID.fromString("1DBDFF01-5179-DAA5-9A99-1DE5BF78A36E");

    public static final UUID COAG_INDEX = UUID.fromString("1DBDFF02-5179-DAA5-9A99-1DE5BF78A36E");
    public static final UUID COAG_STATUS = UUID.fromString("1DBDFF03-5179-DAA5-9A99-1DE5BF78A36E");
    public static final UUID COAG_CONFIG = UUID.fromString("1DBDFF04-5179-DAA5-9A99-1DE5BF78A36E");
}
