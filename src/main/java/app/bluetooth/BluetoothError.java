/*
 * Pairs each Bluetooth failure or pairing result with the string resources a dialog shows: a
 * message, a retry label, a dismiss label and an extra action label, where 0 means no such text.
 */
package app.bluetooth;

import com.seltatia.lincare.mdinr.R;

/**
 * Various errors for the Bluetooth connection.
 */
public enum BluetoothError {
    DEVICE_NOT_DISCOVERED(R.string.bt_error_results_device_not_discovered, R.string.bt_error_try_again, R.string.cancel, 0),
    /**
     * Shares the decryption message with DATA_DECRYPT_ERROR, so users cannot tell these two apart.
     */
    KEY_NOT_EXIST(R.string.bt_error_decryption, R.string.bt_error_try_again, R.string.cancel, 0),
    DATA_DECRYPT_ERROR(R.string.bt_error_decryption, R.string.bt_error_try_again, R.string.cancel, 0),
    /**
     * Only the two read failures carry a restart action; every other entry passes 0.
     */
    CONNECTION_TIMEOUT(R.string.bt_error_unable_to_read_data, R.string.bt_error_try_again, R.string.cancel, R.string.bt_error_restart),
    DISCONNECT_WITHOUT_INDEX(R.string.bt_error_unable_to_read_data, R.string.bt_error_try_again, R.string.cancel, R.string.bt_error_restart),
    BLUETOOTH_TURNED_OFF(R.string.bt_turned_off, R.string.bt_error_try_again, R.string.cancel, 0),
    /**
     * Pairing results offer no retry and close with OK.
     */
    DEVICE_PAIRED(R.string.bt_device_paired, 0, R.string.ok, 0),
    DEVICE_UNPAIRED(R.string.bt_error_device_not_paired, 0, R.string.ok, 0);

    public final int errorResId;
    public final int retryResId;
    public final int cancelResId;
    public final int actionResId;
    /**
     * The text shown for this entry, the same resource as errorResId.
     */
    public final int message;

    BluetoothError(int errorResId, int retryResId, int cancelResId, int actionResId) {
        this.errorResId = errorResId;
        this.retryResId = retryResId;
        this.cancelResId = cancelResId;
        this.actionResId = actionResId;
        this.message = errorResId;
    }
}
