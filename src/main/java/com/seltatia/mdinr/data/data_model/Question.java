/*
 * Holds two string arrays, key and string; the getters and setters hand over the arrays
 * themselves. toString prints their contents through Arrays.toString, which shows a null array as
 * "null".
 */
package com.seltatia.mdinr.data.data_model;

import java.io.Serializable;
import java.util.Arrays;

public class Question implements Serializable {
    private String[] key;
    private String[] string;

    public String[] getKey() {
        return key;
    }

    public String[] getString() {
        return string;
    }

    public void setKey(String[] key) {
        this.key = key;
    }

    public void setString(String[] string) {
        this.string = string;
    }

    @Override
    public String toString() {
        return "[string = " + Arrays.toString(string) + ", key = " + Arrays.toString(key) + "]";
    }
}
