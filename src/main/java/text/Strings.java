/*
 * Public entry point for the text helpers: every method forwards to the package-private
 * CharSequences, StringsJvm or Appendables, which resolve optionFlag defaults and call
 * kotlin.text.StringsKt. A caller that wants an argument's default sets its bit in optionFlag, and
 * the value passed for that argument is then ignored.
 */
package text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

/**
 * Entry point for the string helpers, delegating to their implementing classes.
 */

public final class Strings extends StringsBase {

    /**
     * Each method forwards its arguments unchanged to CharSequences, StringsJvm or Appendables.
     */
    public static String substringAfter(String string, char delimiter, String missingDelimiterValue, int optionFlag, Object marker) {
        return CharSequences.substringAfter(string, delimiter, missingDelimiterValue, optionFlag, marker);
    }

    /**
     * Bit 4 of optionFlag makes this replace case-sensitive; replace("aXa", "x", "y", true, 4,
     * null) returns "aXa" unchanged.
     */
    public static String replace(String string, String oldValue, String newValue, boolean ignoreCase, int optionFlag, Object marker) {
        return StringsJvm.replace(string, oldValue, newValue, ignoreCase, optionFlag, marker);
    }

    /**
     * True or false comes straight from StringsJvm.isBlank; nothing is checked here.
     */
    public static boolean isBlank(CharSequence text) {
        return StringsJvm.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return CharSequences.trim(text);
    }

    /**
     * Here, as in startsWith and contains, bit 2 rather than bit 4 selects the ignoreCase default.
     */
    public static boolean endsWith(String string, String suffix, boolean ignoreCase, int optionFlag, Object marker) {
        return StringsJvm.endsWith(string, suffix, ignoreCase, optionFlag, marker);
    }

    /**
     * The same bit 4 rule as the String replace, applied to single chars.
     */
    public static String replace(String string, char oldChar, char newChar, boolean ignoreCase, int optionFlag, Object marker) {
        return StringsJvm.replace(string, oldChar, newChar, ignoreCase, optionFlag, marker);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int optionFlag, Object marker) {
        return CharSequences.contains(text, other, ignoreCase, optionFlag, marker);
    }

    public static boolean startsWith(String string, String prefix, boolean ignoreCase, int optionFlag, Object marker) {
        return StringsJvm.startsWith(string, prefix, ignoreCase, optionFlag, marker);
    }

    /**
     * No optionFlag, so ignoreCase is always the value the caller passes.
     */
    public static boolean equals(String string, String other, boolean ignoreCase) {
        return StringsJvm.equals(string, other, ignoreCase);
    }

    /**
     * Takes a raw Function1, while Appendables expects a generic transform; a null transform makes
     * Appendables fall back to its own conversion. IOException from the Appendable propagates.
     */
    public static void appendElement(Appendable appendTo, Object element, Function1 transform) throws IOException {
        // A null appendTo is rejected by Appendables before anything is written.
        Appendables.appendElement(appendTo, element, transform);
    }
}
