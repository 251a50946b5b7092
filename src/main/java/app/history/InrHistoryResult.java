/*
 * Holds one INR history entry: its text value, the date given to DatedResult and a target range.
 * getStatus classifies the value against that range on each call, and RangeStatus pairs each class
 * with a label resource.
 */
package app.history;

import com.seltatia.lincare.mdinr.R;

import org.joda.time.DateTime;

public class InrHistoryResult extends DatedResult {

    private String value;
    private float lowerLimit;
    private float upperLimit;

    /**
     * The date passed as expirationDate is the date used for ordering and weekly matching.
     */
    public InrHistoryResult(String value, DateTime expirationDate, float lowerLimit, float upperLimit) {
        super(1, expirationDate);
        this.value = value;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
    }

    public float getUpperLimit() {
        return upperLimit;
    }

    public float getLowerLimit() {
        return lowerLimit;
    }

    /**
     * Parses value on every call; a non-numeric value throws. Both limits are inclusive: with
     * 2.0-3.0, "3.0" is IN_RANGE and "3.1" is ABOVE_RANGE. NaN fails every comparison and ends up
     * ABOVE_RANGE.
     */
    public RangeStatus getStatus() {
        // Float.valueOf ignores surrounding whitespace and accepts a trailing f, as in " 2.5f"; a
        // null value throws NullPointerException.
        float result = Float.valueOf(value);

        // An inverted range such as 3.0 to 2.0 never gives IN_RANGE: values under 3.0 are
        // BELOW_RANGE and all others ABOVE_RANGE.
        if (result < lowerLimit) {
            return RangeStatus.BELOW_RANGE;
        } else if (result >= lowerLimit && result <= upperLimit) {
            return RangeStatus.IN_RANGE;
        } else {
            return RangeStatus.ABOVE_RANGE;
        }
    }

    public String getValue() {
        return value;
    }

    public enum RangeStatus {
        BELOW_RANGE(R.string.below_range),
        IN_RANGE(R.string.in_range),
        ABOVE_RANGE(R.string.above_range);

        /**
         * String resource for the status label.
         */
        public final int labelResId;
        private RangeStatus(int labelResId) {
            this.labelResId = labelResId;
        }
    }
}
