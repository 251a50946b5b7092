/*
 * Three-valued sign: positive, negative or neutral; it carries no data or behaviour.
 */
package app.bluetooth;

public enum Sign {

    POSITIVE,

    NEGATIVE,

    NEUTRAL
}
