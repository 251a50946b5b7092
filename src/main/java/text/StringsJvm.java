/*
 * Resolves optionFlag defaults for the String helpers and calls kotlin.text.StringsKt; isBlank and
 * equals pass straight through.
 */
package text;

import kotlin.text.StringsKt;

/**
 * The String helpers Strings forwards to, as kotlin.text.StringsKt__StringsJVMKt: a set bit of
 * optionFlag leaves that argument to its default (ignoreCase false) before kotlin.text.StringsKt
 * is called.
 */
class StringsJvm {
    static String replace(String string, String oldValue, String newValue, boolean ignoreCase, int optionFlag, Object marker) {
        // Only bit 4 counts for both replace overloads, so a flag of 2 leaves the passed
        // ignoreCase in force.
        if ((optionFlag & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.replace(string, oldValue, newValue, ignoreCase);
    }

    /**
     * No default to fill in; the answer is StringsKt.isBlank's, true for an empty or
     * whitespace-only sequence.
     */
    static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    static boolean endsWith(String string, String suffix, boolean ignoreCase, int optionFlag, Object marker) {
        // endsWith and startsWith read bit 2: endsWith("A.TXT", ".txt", true, 2, null) compares
        // case-sensitively and returns false.
        if ((optionFlag & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.endsWith(string, suffix, ignoreCase);
    }

    static String replace(String string, char oldChar, char newChar, boolean ignoreCase, int optionFlag, Object marker) {
        if ((optionFlag & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.replace(string, oldChar, newChar, ignoreCase);
    }

    static boolean startsWith(String string, String prefix, boolean ignoreCase, int optionFlag, Object marker) {
        if ((optionFlag & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.startsWith(string, prefix, ignoreCase);
    }

    static boolean equals(String string, String other, boolean ignoreCase) {
        return StringsKt.equals(string, other, ignoreCase);
    }
}
