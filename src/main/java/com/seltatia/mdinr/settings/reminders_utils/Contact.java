/*
 * Holds a contact's name and phone number, whose text form is what SettingsInteractor.setContact
 * stores.
 */
package com.seltatia.mdinr.settings.reminders_utils;

public class Contact {
    private String mName;
    private String mNumber;

    /**
     * Number comes first and name second, the reverse of the field order.
     */
    public Contact(String iNumber, String iName) {
        this.mNumber = iNumber;
        this.mName = iName;
    }

    public String getName() {
        return this.mName;
    }

    public String getNumber() {
        return this.mNumber;
    }

    public void setName(String iName) {
        this.mName = iName;
    }

    public void setNumber(String iNumber) {
        this.mNumber = iNumber;
    }


    /**
     * Null fields print as null; for example Contact(null, "Al") gives {mNumber='null',
     * mName='Al'}.
     */
    @Override
    public String toString() {
        return "{mNumber='" + mNumber + "', mName='" + mName + "'}";
    }
}
