/*
 * Stand-in for a CoaguChek-type INR meter (the Bluetooth LE meter that app/bririra/CoaguChekDevice talks to),
 * which cannot be had here. It keeps its results in memory, numbered from FIRST_INDEX, and speaks the meter's
 * proprietary service (ble.gatt.CoagService.PRIMARY_SERVICE with GattUuids.COAG_READING, COAG_INDEX, COAG_STATUS
 * and COAG_CONFIG) under Robolectric's Bluetooth shadows:
 * - in pairing mode, when the app writes 0x01 to COAG_CONFIG it bonds with the phone, indicates COAG_STATUS 7
 *   (paired) and drops the link;
 * - otherwise, once the app subscribes to COAG_INDEX it indicates its newest record index; each index the app
 *   writes to COAG_INDEX ([index, 0]) is answered with that record on COAG_READING in three 20-byte
 *   notifications: 44 bytes of AES-128 (CFB) ciphertext under the key of its QR code, then the 16-byte vector,
 *   which is the RIPEMD-128 digest of the 44-byte plaintext; the app's 0x01 on COAG_CONFIG ends the session
 *   (COAG_STATUS 4, then the meter drops the link).
 * The plaintext holds the time at bytes 4..7 (little-endian seconds since 2001-01-01 on the meter's clock, which
 * shows the phone's local time) and INR x 10 at byte 19.
 */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import org.bouncycastle.crypto.digests.RIPEMD128Digest;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ble.gatt.CoagService;
import ble.gatt.GattUuids;

/**
 * The stored plaintexts, the key and the pairing flag are kept across links. onSubscribe answers a
 * COAG_INDEX subscription with newestIndex, and onWrite turns each index write into sendRecord.
 * sendRecord encrypts the stored plaintext into 60 bytes (ciphertext, then vector) and sends them
 * as three 20-byte packets. The 0x01 config write ends the session with bond (when pairing), a
 * status indication and dropLink. encrypt needs setKey to have been given a 16-byte key first.
 */
public class CoaguChekMeter extends BlePeripheral {

    /** The index of the first result a meter keeps (the app counts from 16, "nothing read yet"). */
    public static final int FIRST_INDEX = 17;
    private static final long SECONDS_1970_TO_2001 = 978307200L;

    private final List<byte[]> plaintexts = new ArrayList<>();
    private byte[] key;
    private boolean pairingMode;

    public CoaguChekMeter(String address, String name) {
        super(address, name, CoagService.PRIMARY_SERVICE);
    }

    /** The meter's key, as its QR code gives it: 32 hex digits. */
    public void setKey(String hexKey) {
        key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
    }

    /** In pairing mode the meter pairs with the phone that connects; otherwise it hands over its results. */
    public void setPairingMode(boolean pairingMode) {
        this.pairingMode = pairingMode;
    }

    /** Stores a result measured at timeMillis; returns its index. */
    public int addRecord(long timeMillis, double inr) {
        int index = FIRST_INDEX + plaintexts.size();
        long meterSeconds = (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / 1000 - SECONDS_1970_TO_2001;
        byte[] plaintext = new byte[44];
        plaintext[0] = (byte) index;
        plaintext[1] = (byte) (index >> 8);
        for (int i = 0; i < 4; i++) {
            plaintext[4 + i] = (byte) (meterSeconds >> (8 * i));
        }
        plaintext[19] = (byte) Math.round(inr * 10);
        plaintexts.add(plaintext);
        return index;
    }

    /** The index of the newest result (FIRST_INDEX - 1 while there is none). */
    public int newestIndex() {
        return FIRST_INDEX + plaintexts.size() - 1;
    }

    @Override
    protected List<BluetoothGattService> makeServices() {
        BluetoothGattService service = new BluetoothGattService(CoagService.PRIMARY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(GattUuids.COAG_READING, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        service.addCharacteristic(characteristic(GattUuids.COAG_INDEX, BluetoothGattCharacteristic.PROPERTY_INDICATE
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ));
        service.addCharacteristic(characteristic(GattUuids.COAG_STATUS, BluetoothGattCharacteristic.PROPERTY_INDICATE
                | BluetoothGattCharacteristic.PROPERTY_READ));
        service.addCharacteristic(characteristic(GattUuids.COAG_CONFIG, BluetoothGattCharacteristic.PROPERTY_WRITE));
        return Collections.singletonList(service);
    }

    @Override
    protected void onSubscribe(UUID characteristic, boolean on) {
        if (on && !pairingMode && GattUuids.COAG_INDEX.equals(characteristic)) {
            int newest = newestIndex();
            send(GattUuids.COAG_INDEX, new byte[]{(byte) newest, (byte) (newest >> 8)});
        }
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (GattUuids.COAG_INDEX.equals(characteristic) && value.length > 0) {
            sendRecord(value[0] & 0xFF);
        } else if (GattUuids.COAG_CONFIG.equals(characteristic) && value.length > 0 && value[0] == 0x01) {
            if (pairingMode) {
                bond();
            }
            send(GattUuids.COAG_STATUS, new byte[]{(byte) (pairingMode ? 7 : 4)});
            dropLink();
        }
    }

    /** Sends the record whose index has this low byte, if the meter has one. */
    private void sendRecord(int lowByte) {
        for (int i = 0; i < plaintexts.size(); i++) {
            if (((FIRST_INDEX + i) & 0xFF) == lowByte) {
                byte[] record = encrypt(plaintexts.get(i));
                for (int offset = 0; offset < record.length; offset += 20) {
                    byte[] packet = new byte[20];
                    System.arraycopy(record, offset, packet, 0, 20);
                    send(GattUuids.COAG_READING, packet);
                }
                return;
            }
        }
    }

    private byte[] encrypt(byte[] plaintext) {
        RIPEMD128Digest digest = new RIPEMD128Digest();
        digest.update(plaintext, 0, plaintext.length);
        byte[] vector = new byte[16];
        digest.doFinal(vector, 0);
        try {
            Cipher aes = Cipher.getInstance("AES/CFB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(vector));
            byte[] ciphertext = aes.doFinal(plaintext);
            byte[] record = new byte[60];
            System.arraycopy(ciphertext, 0, record, 0, 44);
            System.arraycopy(vector, 0, record, 44, 16);
            return record;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("the meter's key must be 16 bytes", e);
        }
    }
}
