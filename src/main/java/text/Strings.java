package text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

/**
 * Entry point for the string helpers, delegating to their implementing classes.
 */

public final class Strings extends StringsBase {

    /**
     * Each method forwards its arguments unchanged to CharSequences, StringsJvm or Appendables;
     * parameter names give the role of the string being acted on.
     */
    public static String z(String $this$substringAfter, char delimiter, String missingDelimiterValue, int optionFlag, Object marker) {
        return CharSequences.z($this$substringAfter, delimiter, missingDelimiterValue, optionFlag, marker);
    }

    public static String j(String replaceString, String start, String newValue, boolean ignoreCase, int optionFlag, Object marker) {
        return StringsJvm.j(replaceString, start, newValue, ignoreCase, optionFlag, marker);
    }

    /**
     * True or false comes straight from StringsJvm.e; nothing is checked here.
     */
    public static boolean e(CharSequence isBlank) {
        return StringsJvm.e(isBlank);
    }

    public static CharSequence A(CharSequence trim) {
        return CharSequences.A(trim);
    }

    public static boolean l(String endsWith, String suffix, boolean ignoreCase, int optionFlag, Object marker) {
        return StringsJvm.l(endsWith, suffix, ignoreCase, optionFlag, marker);
    }

    public static String i(String replaceChar, char oldChar, char newChar, boolean ignoreCase, int optionFlag, Object marker) {
        return StringsJvm.i(replaceChar, oldChar, newChar, ignoreCase, optionFlag, marker);
    }

    public static boolean n(CharSequence contains, CharSequence other, boolean ignoreCase, int optionFlag, Object marker) {
        return CharSequences.n(contains, other, ignoreCase, optionFlag, marker);
    }

    public static boolean c(String startsWith, String prefix, boolean ignoreCase, int optionFlag, Object marker) {
        return StringsJvm.c(startsWith, prefix, ignoreCase, optionFlag, marker);
    }

    public static boolean d(String equalsIgnoreCase, String other, boolean ignoreCase) {
        return StringsJvm.d(equalsIgnoreCase, other, ignoreCase);
    }

    /**
     * Takes a raw Function1, while Appendables expects a generic transform; a null transform makes
     * Appendables fall back to its own conversion. IOException from the Appendable propagates.
     */
    public static void a(Appendable appendTo, Object element, Function1 transform) throws IOException {
        Appendables.a(appendTo, element, transform);
    }
}
