/*
 * Holds the values read from one scan: an INR value, a date, a time and an image path, plus a
 * screen-detected flag. Two checks report whether the three text values are complete or only
 * partly present.
 */
package com.seltatia.mdinr.data.data_model;

import android.text.TextUtils;

public class ScanResults {

    private String inrValue;

    private String date;

    private String time;

    private String imagePath;

    private boolean isScreenDetected;

    public String getDate() {
        return date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getInrValue() {
        return inrValue;
    }

    public String getTime() {
        return time;
    }

    /**
     * True only when the INR value, date and time are all non-null and non-empty. For example, an
     * INR value of "2.5" with a date but an empty time gives false. The image path and the screen
     * flag are not considered.
     */
    public boolean isAllDataValid() {
        return inrValue != null && !TextUtils.isEmpty(inrValue) && date != null && !TextUtils.isEmpty(date) &&
                time != null && !TextUtils.isEmpty(time);
    }

    /**
     * Tests only for null, so empty strings count as present. For example, an INR value of "" with
     * a null date and time gives true here but false from isAllDataValid.
     */
    public boolean isAnyDataValid() {
        return inrValue != null || date != null || time != null;
    }

    public boolean isScreenDetected() {
        return isScreenDetected;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setInrValue(String inrValue) {
        this.inrValue = inrValue;
    }

    /**
     * Takes text rather than a boolean. Boolean.parseBoolean gives true only for "true" in any
     * letter case; null, "yes" or "1" all give false.
     */
    public void setScreenDetected(String screenDetected) {
        isScreenDetected = Boolean.parseBoolean(screenDetected);
    }

    public void setTime(String time) {
        this.time = time;
    }
}
