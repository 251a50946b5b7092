/*
 * Supplies one shared Insurance whose isNull returns true; the private constructor makes
 * getInstance the only way to obtain it.
 */
package com.seltatia.mdinr.data.data_model;

public class NullInsurance extends Insurance {
    private static NullInsurance INSTANCE = new NullInsurance();

    private NullInsurance() {
    }

    public static NullInsurance getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isNull() {
        return true;
    }
}
