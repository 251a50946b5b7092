package app.util;

import android.util.Base64;

public class Base64Utils {
    /**
     * Decodes a URL-safe Base64 encoded string.
     */
    public static String decodeBase64(String base64){
        // URL_SAFE expects '-' and '_' where the standard alphabet has '+' and '/'.
        return new String(Base64.decode(base64, Base64.URL_SAFE));
    }

    /**
     * Encodes string to Base64 without new lines
     */
    public static String encodeBase64(String data){
        // NO_WRAP keeps the result on one line with no trailing newline.
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }
}
