/*
 * String helpers for finding a prefix in an array, joining two parts with a hyphen, and checking
 * and splitting five-digit or ZIP+4 codes.
 */
package app.util;

public class StringUtils {
    public static int indexOfPrefix(String[] strings, String prefix) {
        int index = -1;
        for (int i = 0; i < strings.length; i++) {
            // Returns the first match, or -1 when none matches.
            if (strings[i].startsWith(prefix)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static String joinNonEmpty(String s1, String s2) {
        if (s2.length() > 0)
            return  String.format("%s-%s", s1, s2);
        else
            return s1;
    }

    public static boolean isZipCode(String zipCode) {
        // matches() needs the whole string to fit, so only "12345" or "12345-6789" style input
        // passes.
        return zipCode.matches("\\d{5}-\\d{4}|\\d{5}$");
    }

    public static String[] splitZipCode(String zipCode) {
        if (zipCode.contains("-")) {
            return zipCode.split("-");
        } else {
            // Without a hyphen the split is after the fifth character, so "12345" gives "12345"
            // and an empty string; a shorter input throws.
            return new String[]{
                    zipCode.substring(0, 5),
                    zipCode.substring(5)
            };
        }
    }
}
