/*
 * Wraps a single Plist and prints it inside brackets through Plist's own toString.
 */
package com.seltatia.mdinr.data.data_model;

public class Questions {
    private Plist plist;

    public Plist getPlist() {
        return plist;
    }

    public void setPlist(Plist plist) {
        this.plist = plist;
    }

    @Override
    public String toString() {
        return "[plist = " + plist + "]";
    }
}
