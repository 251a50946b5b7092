/*
 * Holds the two bytes of a meter record index, each as an unsigned value from 0 to 255.
 */
package app.bririra;

/**
 * The record index the meter reports on COAG_INDEX: byte 0 is the low part and byte 1 the high
 * part, each kept as an unsigned value.
 */
public class CoagIndex {
    private int low;
    private int high;

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }

    public void setLow(byte low) {
        // Masking with 0xFF turns a negative byte such as -1 into 255 instead of sign-extending
        // it.
        this.low = low & 0xFF;
    }

    public void setHigh(byte high) {
        this.high = high & 0xFF;
    }
}
