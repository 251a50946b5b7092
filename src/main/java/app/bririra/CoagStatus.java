/*
 * Wraps the single status byte reported by the meter.
 */
package app.bririra;

/**
 * The status byte the meter reports on COAG_STATUS, kept as an unsigned value.
 */
public class CoagStatus {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        // The mask keeps the value in 0 to 255, so byte -128 is stored as 128.
        this.status = status & 0xFF;
    }

    @Override
    public String toString() {
        return "CoagStatus{status=" + status + "}";
    }
}
