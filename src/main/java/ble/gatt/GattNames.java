/*
 * Turns Bluetooth connection states, GATT status codes and known service, descriptor and
 * characteristic UUIDs into readable labels. All three methods are static and keep no state, so
 * they can be called in any order; numeric codes with no label come back as decimal text and
 * unmatched UUIDs as "Unknown", so none of them returns null.
 */
package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import java.util.Locale;
import java.util.UUID;

/**
 * The class {@code GattNames} for many convenient GATT specific names.
 *
 */
public class GattNames {

    /**
     * Takes a boxed Integer so that a missing state can be passed; a value matching none of the
     * four BluetoothProfile state constants comes back as its decimal text, for example 7 gives
     * "7".
     */
    public static String stateName(Integer newState) {
        String str = "";
        // Without this check, switching on a null Integer would throw a NullPointerException while
        // unboxing; null instead yields an empty string.
        if(newState != null) {
            switch(newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    str = "STATE_CONNECTED";
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    str = "STATE_CONNECTING";
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    str = "STATE_DISCONNECTED";
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    str = "STATE_DISCONNECTING";
                    break;
                default:
                    str = String.format(Locale.getDefault(), "%d", newState);
            }
        }
        return str;
    }

    /**
     * Follows the same pattern as stateName for the ten BluetoothGatt status constants listed:
     * null yields an empty string, and any other code, such as 300, is returned as its digits,
     * formatted with the default locale.
     */
    public static String gattStatusName(Integer status) {
        String str = "";
        if(status != null) {
            switch(status) {
                case BluetoothGatt.GATT_SUCCESS:
                    str = "GATT_SUCCESS";
                    break;
                case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                    str = "GATT_INVALID_ATTRIBUTE_LENGTH";
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                    str = "GATT_INSUFFICIENT_ENCRYPTION";
                    break;
                case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                    str = "GATT_CONNECTION_CONGESTED";
                    break;
                case BluetoothGatt.GATT_FAILURE:
                    str = "GATT_FAILURE";
                    break;
                case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                    str = "GATT_READ_NOT_PERMITTED";
                    break;
                case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                    str = "GATT_WRITE_NOT_PERMITTED";
                    break;
                case BluetoothGatt.GATT_INVALID_OFFSET:
                    str = "GATT_INVALID_OFFSET";
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                    str = "GATT_INSUFFICIENT_AUTHENTICATION";
                    break;
                case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                    str = "GATT_REQUEST_NOT_SUPPORTED";
                    break;
                default:
                    str = String.format(Locale.getDefault(), "%d", status);

            }
        }
        return str;
    }

    /**
     * Checks the CoagService service UUIDs first, then the CCCD descriptor, then the GattUuids
     * characteristics, and returns the label of the first match. The uuid must not be null,
     * because equals is called on it in the first comparison. Labels do not always copy the
     * constant names; for example, SERIAL_NUMBER maps to "SERIAL_NUMBER_STRING". A UUID with no
     * branch, such as GattUuids.MODEL_NUMBER, stays "Unknown".
     */
    public static String uuidName(UUID uuid) {
        String name = "Unknown";

        if (uuid.equals(CoagService.GENERIC_ACCESS_SERVICE)) {
            name = "GENERIC_ACCESS";

        } else if (uuid.equals(CoagService.DEVICE_INFORMATION_SERVICE)) {
            name = "DEVICE_INFORMATION_SERVICE";

        } else if (uuid.equals(CoagService.BATTERY_LEVEL_SERVICE)) {
            name = "BATTERY_LEVEL_SERVICE";

        } else if (uuid.equals(CoagService.PROPRIETARY_COAG_SERVICE)) {
            name = "PROPERIETARY_COAGULATION_PRIMARY_SERVICE";

        } else if (uuid.equals(CccdUuid.CCCD_UUID)) {
            name = "CLIENT_CHARACTERISTIC_CONFIGURATION";

        } else if (uuid.equals(GattUuids.BATTERY_LEVEL)) {
            name = "BATTERY_LEVEL";

        } else if (uuid.equals(GattUuids.SYSTEM_ID)) {
            name = "SYSTEM_ID";

        } else if (uuid.equals(GattUuids.SERIAL_NUMBER)) {
            name = "SERIAL_NUMBER_STRING";

        } else if (uuid.equals(GattUuids.PNP_ID)) {
            name = "PNP_ID";

        } else if (uuid.equals(GattUuids.MANUFACTURER_NAME)) {
            name = "MANUFACTURER_NAME_STRING";

        } else if (uuid.equals(GattUuids.FIRMWARE_REVISION)) {
            name = "FIRMWARE_REVISION_STRING";

        } else if ( uuid.equals(GattUuids.COAG_STATUS)) {
            name = "COAG_STATUS";

        } else if (uuid.equals(GattUuids.COAG_READING)) {
            name = "COAG_READING";

        } else if (uuid.equals(GattUuids.COAG_CONFIG)) {
            name = "COAG_CONFIG";

        } else if (uuid.equals(GattUuids.COAG_INDEX)) {
            name = "COAG_INDEX";

        }

        return name;
    }
}
