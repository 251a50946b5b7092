package text;

import kotlin.text.StringsKt;

/**
 * The CharSequence helpers Strings forwards to, as kotlin.text.StringsKt__StringsKt: a set bit of
 * optionFlag leaves that argument to its default before kotlin.text.StringsKt is called.
 */
class CharSequences {
    static String z(String $this$substringAfter, char delimiter, String missingDelimiterValue, int optionFlag, Object marker) {
        if ((optionFlag & 2) != 0) {
            missingDelimiterValue = $this$substringAfter;
        }
        return StringsKt.substringAfter($this$substringAfter, delimiter, missingDelimiterValue);
    }

    static CharSequence A(CharSequence trim) {
        return StringsKt.trim(trim);
    }

    static boolean n(CharSequence contains, CharSequence other, boolean ignoreCase, int optionFlag, Object marker) {
        if ((optionFlag & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.contains(contains, other, ignoreCase);
    }
}
