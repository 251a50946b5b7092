/*
 * Keeps one shared, eagerly created instance in a public static field.
 */
package app.util;

public class InstanceHolder {
    public static InstanceHolder instance = new InstanceHolder();
}
