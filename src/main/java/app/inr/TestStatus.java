/*
 * Immutable value that carries what is needed to render the next-test status. All four fields are
 * set once by the constructor and only read back.
 */
package app.inr;

/**
 * Where the patient stands with the next test: the label and its colour, an optional date shown
 * beside it, and a status code (0 submitted, 1 due, 2 past due, 3 next test scheduled).
 */
public class TestStatus {
    /**
     * Holds a colour resource id, not a resolved colour value.
     */
    private final int colorResId;
    private final int textResId;
    private final String date;
    /**
     * Any int is stored as given; nothing here checks it against the four codes listed above.
     */
    private final int statusCode;

    public TestStatus(int colorResId, int textResId, String date, int statusCode) {
        this.colorResId = colorResId;
        this.textResId = textResId;
        this.date = date;
        this.statusCode = statusCode;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getTextResId() {
        return textResId;
    }

    /**
     * Null when no date goes with the status.
     */
    public String getDate() {
        return date;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
