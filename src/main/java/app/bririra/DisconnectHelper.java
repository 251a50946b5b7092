/*
 * Gives a device a reset hook around its disconnect flag; reset keeps no state and changes
 * nothing.
 */
package app.bririra;

/**
 * Disconnect state of one CoaguChekDevice, reset each time the device queues its disconnect flag.
 * The flag goes through the device's command queue and the meter ends the link itself, so there
 * is nothing to clear here between two flags.
 */
public class DisconnectHelper {

    public void reset() {
    }
}
