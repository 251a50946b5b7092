/*
 * Carries a result's name and time text across an intent as a Parcelable; both fields are written
 * and read as strings in the same order.
 */
package result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A result that could not be submitted, passed to the support message screen in its intent.
 * timestamp is an ISO-8601 date-time text.
 */
public class FailedResult implements Parcelable {
    public String resultName;
    public String timestamp;

    /**
     * Reads in the order writeToParcel writes, resultName then timestamp; changing one order
     * without the other swaps the two fields.
     */
    protected FailedResult(Parcel in) {
        resultName = in.readString();
        timestamp = in.readString();
    }

    public static final Creator<FailedResult> CREATOR = new Creator<FailedResult>() {
        @Override
        public FailedResult createFromParcel(Parcel in) {
            return new FailedResult(in);
        }

        @Override
        public FailedResult[] newArray(int size) {
            return new FailedResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultName);
        dest.writeString(timestamp);
    }
}
