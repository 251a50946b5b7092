/*
 * Holds the GATT service UUIDs used to find the meter and its services; it has no behaviour.
 */
package ble.gatt;

import java.util.UUID;

/**
 * The services of the coagulation meter. The proprietary service shares the vendor base of its
 * characteristics (GattUuids.COAG_*), with 00 where they have 01 to 04; the meter advertises it, so
 * scans look for it. The others are the standard 16-bit services in the Bluetooth base UUID.
 */
public class CoagService {

    public static final UUID PRIMARY_SERVICE = UUID.fromString("1DBDFF00-5179-DAA5-9A99-1DE5BF78A36E");

    /**
     * The same service as PRIMARY_SERVICE, under the name the logs give it.
     */
    public static final UUID PROPRIETARY_COAG_SERVICE = PRIMARY_SERVICE;

    /**
     * The 16-bit id 0x1800 placed in the Bluetooth base UUID; 0x180A and 0x180F below follow the
     * same pattern.
     */
    public static final UUID GENERIC_ACCESS_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
}
