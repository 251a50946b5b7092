/*
 * Holds a version string and an Array value. toString prints both through string concatenation,
 * which renders a null field as "null".
 */
package com.seltatia.mdinr.data.data_model;

public class Plist {
    private Array array;
    private String version;

    public Array getArray() {
        return array;
    }

    public String getVersion() {
        return version;
    }

    public void setArray(Array array) {
        this.array = array;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "[version = " + version + ", array = " + array + "]";
    }
}
