package ble.gatt;

import java.util.UUID;

/**
 * The class {@code CccdUuid} for the CCCD notifications protocol.
 *
 */
public class CccdUuid {
    /**
     * Descriptor 0x2902; a client writes it to switch notifications or indications on or off for
     * its characteristic.
     */
    public final static UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

}
