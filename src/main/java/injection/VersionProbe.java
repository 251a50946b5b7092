package injection;

/**
 * Provides the version string, or null when the version class is not available at runtime.
 */
public final class VersionProbe {

    /**
     * Catching the error lets callers load without the version class; they must handle the null.
     */
    public static String versionOrNull() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
