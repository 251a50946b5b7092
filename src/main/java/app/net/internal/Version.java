package app.net.internal;

/**
 * The version of OkHttp.
 */
public final class Version {

    /**
     * A fixed literal, so every caller gets the same string.
     */
    public static String userAgent() {
        return "okhttp/3.9.1";
    }

}
