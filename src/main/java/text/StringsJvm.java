package text;

import kotlin.text.StringsKt;

/**
 * The String helpers Strings forwards to, as kotlin.text.StringsKt__StringsJVMKt: a set bit of
 * optionFlag leaves that argument to its default (ignoreCase false) before kotlin.text.StringsKt
 * is called.
 */
class StringsJvm {
    static String j(String replaceString, String start, String newValue, boolean ignoreCase, int optionFlag, Object marker) {
        if ((optionFlag & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.replace(replaceString, start, newValue, ignoreCase);
    }

    static boolean e(CharSequence isBlank) {
        return StringsKt.isBlank(isBlank);
    }

    static boolean l(String endsWith, String suffix, boolean ignoreCase, int optionFlag, Object marker) {
        if ((optionFlag & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.endsWith(endsWith, suffix, ignoreCase);
    }

    static String i(String replaceChar, char oldChar, char newChar, boolean ignoreCase, int optionFlag, Object marker) {
        if ((optionFlag & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.replace(replaceChar, oldChar, newChar, ignoreCase);
    }

    static boolean c(String startsWith, String prefix, boolean ignoreCase, int optionFlag, Object marker) {
        if ((optionFlag & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.startsWith(startsWith, prefix, ignoreCase);
    }

    static boolean d(String equalsIgnoreCase, String other, boolean ignoreCase) {
        return StringsKt.equals(equalsIgnoreCase, other, ignoreCase);
    }
}
