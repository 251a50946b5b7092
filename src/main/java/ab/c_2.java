package ab;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

/**
 * Entry point for the string helpers, delegating to their implementing classes.
 */

public final class c_2 extends o_2 {

    /**
     * Each method forwards its arguments unchanged to m_2, l_2 or d_2; parameter names give the
     * role of the string being acted on.
     */
    public static String z(String $this$substringAfter, char delimiter, String missingDelimiterValue, int optionFlag, Object marker) {
        return m_2.z($this$substringAfter, delimiter, missingDelimiterValue, optionFlag, marker);
    }

    public static String j(String replaceString, String start, String newValue, boolean ignoreCase, int optionFlag, Object marker) {
        return l_2.j(replaceString, start, newValue, ignoreCase, optionFlag, marker);
    }

    /**
     * True or false comes straight from l_2.e; nothing is checked here.
     */
    public static boolean e(CharSequence isBlank) {
        return l_2.e(isBlank);
    }

    public static CharSequence A(CharSequence trim) {
        return m_2.A(trim);
    }

    public static boolean l(String endsWith, String suffix, boolean ignoreCase, int optionFlag, Object marker) {
        return l_2.l(endsWith, suffix, ignoreCase, optionFlag, marker);
    }

    public static String i(String replaceChar, char oldChar, char newChar, boolean ignoreCase, int optionFlag, Object marker) {
        return l_2.i(replaceChar, oldChar, newChar, ignoreCase, optionFlag, marker);
    }

    public static boolean n(CharSequence contains, CharSequence other, boolean ignoreCase, int optionFlag, Object marker) {
        return m_2.n(contains, other, ignoreCase, optionFlag, marker);
    }

    public static boolean c(String startsWith, String prefix, boolean ignoreCase, int optionFlag, Object marker) {
        return l_2.c(startsWith, prefix, ignoreCase, optionFlag, marker);
    }

    public static boolean d(String equalsIgnoreCase, String other, boolean ignoreCase) {
        return l_2.d(equalsIgnoreCase, other, ignoreCase);
    }

    /**
     * Takes a raw Function1, while d_2 expects a generic transform; a null transform makes d_2 fall
     * back to its own conversion. IOException from the Appendable propagates.
     */
    public static void a(Appendable appendTo, Object element, Function1 transform) throws IOException {
        d_2.a(appendTo, element, transform);
    }
}
