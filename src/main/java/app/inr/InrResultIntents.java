/*
 * Packs a meter reading's value, date, time, image string and two flags into an Intent's extras.
 * Matching static getters read each value back from a Bundle using the same private key constants.
 */
package app.inr;

import android.content.Intent;
import android.os.Bundle;

public class InrResultIntents {

    private static final String INR_RESULT_KEY = "inr_result_key";
    private static final String DATE_KEY = "date_key";
    private static final String ADD_MISSING_KEY = "add_missing";

    private static final String TIME_KEY = "time_key";

    private static final String INR_RESULT_IMAGE_KEY = "inr_result_image_key";
    private static final String IS_DATA_DETECTED_KEY = "is_data_detected_key";

    /**
     * Every argument is stored even when null, and the string getters then return null.
     */
    public static Intent buildResultIntent(final String inrValue, final String inrResultDate, final String inrResultTime,
                                           final String inrResultImage, final boolean isDataDetected, boolean add_missing) {
        final Intent data = new Intent();
        data.putExtra(INR_RESULT_KEY, inrValue);
        data.putExtra(DATE_KEY, inrResultDate);
        data.putExtra(TIME_KEY, inrResultTime);
        data.putExtra(INR_RESULT_IMAGE_KEY, inrResultImage);
        data.putExtra(IS_DATA_DETECTED_KEY, isDataDetected);
        data.putExtra(ADD_MISSING_KEY, add_missing);
        return data;
    }

    /**
     * Bundle.getBoolean yields false when the key is absent, so extras not built here read as
     * neither add-missing nor detected.
     */
    public static boolean getAddMissing(final Bundle extras) {
        return extras.getBoolean(ADD_MISSING_KEY);
    }

    /**
     * getString returns null for a missing key.
     */
    public static String getDate(final Bundle extras) {
        return extras.getString(DATE_KEY);
    }

    public static String getResultImage(final Bundle extras) {
        return extras.getString(INR_RESULT_IMAGE_KEY);
    }

    public static String getResult(final Bundle extras) {
        return extras.getString(INR_RESULT_KEY);
    }

    public static String getTime(final Bundle extras) {
        return extras.getString(TIME_KEY);
    }

    public static boolean isDataDetected(final Bundle extras) {
        return extras.getBoolean(IS_DATA_DETECTED_KEY);
    }
}
