/*
 * Two languages, each carrying its code.
 */
package language;

/**
 * The app's languages. toString() gives the language code, which is what the settings store and
 * what the locale is compared with.
 */
public enum Language {
    ENGLISH("en"),
    SPANISH("es");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // SPANISH prints as "es", not "SPANISH"; name() still gives the constant's name.
        return code;
    }
}
