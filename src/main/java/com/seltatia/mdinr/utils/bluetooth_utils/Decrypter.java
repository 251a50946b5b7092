/*
 * Turns a 60-byte meter packet into an InrReading. Native code decrypts the first 44 bytes using
 * the static key and the last 16 bytes as the vector. A native digest of the result must then
 * equal that vector. setKey must run before decrypt, and the value and timestamp come from fixed
 * positions in the decrypted block.
 */
package com.seltatia.mdinr.utils.bluetooth_utils;

import java.util.Arrays;
import java.util.Date;

import app.util.DateUtils;

public class Decrypter {

    static {
        System.loadLibrary("decrypter");
    }

    private static native byte[] decryptAes128(byte[] key, byte[] vector, byte[] ciphertext, int length);
    private static native byte[] encryptRipeMd128(byte[] buffer, int offset, int length);

    /**
     * Shared by every decrypt call; it stays null until setKey runs, and decrypt throws
     * KeyNotSetException while it is null.
     */
    private static byte[] key;

    public static void setKey(String hexKey) {
        Decrypter.key = hexToBytes(hexKey);
    }

    /**
     * data needs at least 60 bytes; shorter arrays make System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public static InrReading decrypt(byte[] data) throws IntegrityException, KeyNotSetException {
        if (key == null)
            throw new KeyNotSetException();

        byte[] vector = new byte[16];
        byte[] ciphertext = new byte[44];

        System.arraycopy(data, 0, ciphertext, 0, 44);
        System.arraycopy(data, 44, vector, 0, 16);

        byte[] decrypted = decryptAes128(key, vector, ciphertext, 44);
        // The digest of the 44 decrypted bytes, from offset 0.
        byte[] computedHash = encryptRipeMd128(decrypted, 0, 44);

        // Compares contents, not references; any differing byte throws IntegrityException.
        if (!Arrays.equals(vector, computedHash))
            throw new IntegrityException();

        return new InrReading(decrypted);
    }

    private static byte[] hexToBytes(String hex) {
        // Two hex digits per byte: "0aff" gives {0x0a, (byte) 0xff}, and an odd trailing digit is
        // dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++)
            bytes[i] = Integer.valueOf(Integer.parseInt(hex.substring(i * 2, (i + 1) * 2), 16)).byteValue();

        return bytes;
    }

    private static int hexToInt(String hex) {
        return Integer.valueOf(hex, 16);
    }

    private static String byteToHex(byte b) {
        return Integer.toHexString(Integer.parseInt(Byte.toString(b)) & 0xFF);
    }

    private static String padWithZero(String s) {
        if (s.length() < 2)
            return "0" + s;
        else
            return s;
    }

    public static class InrReading implements Comparable<InrReading> {

        private final Date timestamp;
        private final float value;

        public InrReading(float value, Date timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }

        private InrReading(byte[] decrypted) {
            // Byte 19 is read signed and divided by ten, e.g. 25 gives 2.5.
            this.value = Float.parseFloat(Byte.toString(decrypted[19])) / 10;

            StringBuilder hexDate = new StringBuilder();
            // Bytes 7 down to 4 form an eight-digit hex string, so bytes 01 02 03 04 at offsets 4
            // to 7 give "04030201"; padding keeps 0x0a as "0a".
            for (int i = 7; i >= 4; i--)
                hexDate.append(padWithZero(byteToHex(decrypted[i])));

            // That many seconds plus the fixed offset is converted to milliseconds and then to a
            // UTC Date.
            timestamp = DateUtils.toUtcDate(DateUtils.secondsToMillis(hexToInt(hexDate.toString()) + 978307200));
        }

        @Override
        public int compareTo(InrReading other) {
            // Orders readings by time, oldest first.
            return Long.compare(this.timestamp.getTime(), other.getTimestamp().getTime());
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public float getValue() {
            return value;
        }

        public boolean isInTherapeuticRange() {
            return value >= 0.8 && value <= 8;
        }
    }

    public static class IntegrityException extends Exception {}

    public static class KeyNotSetException extends Exception {}
}
