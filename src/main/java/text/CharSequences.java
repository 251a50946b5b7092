/*
 * Passes trim straight through and fills in defaults for substringAfter and contains before
 * calling kotlin.text.StringsKt.
 */
package text;

import kotlin.text.StringsKt;

/**
 * The CharSequence helpers Strings forwards to, as kotlin.text.StringsKt__StringsKt: a set bit of
 * optionFlag leaves that argument to its default before kotlin.text.StringsKt is called.
 */
class CharSequences {
    static String substringAfter(String string, char delimiter, String missingDelimiterValue, int optionFlag, Object marker) {
        // With bit 2 set the whole string is the fallback: substringAfter("abc", ':', "x", 2,
        // null) finds no colon and returns "abc", not "x".
        if ((optionFlag & 2) != 0) {
            missingDelimiterValue = string;
        }
        return StringsKt.substringAfter(string, delimiter, missingDelimiterValue);
    }

    static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int optionFlag, Object marker) {
        // Bit 2 forces a case-sensitive search whatever ignoreCase was passed.
        if ((optionFlag & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.contains(text, other, ignoreCase);
    }
}
