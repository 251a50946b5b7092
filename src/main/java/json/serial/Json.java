/*
 * Turns objects into JSON text by delegating to the MongoDB driver's legacy JSONSerializers, and
 * offers writeQuoted for escaping strings.
 */
package json.serial;

import com.mongodb.util.JSONSerializers;

public class Json {
  public static String toJson(Object o) {
    StringBuilder sb = new StringBuilder();
    writeJson(o, sb);
    return sb.toString();
  }

  public static void writeJson(Object o, StringBuilder b) {
    JSONSerializers.getLegacy().serialize(o, b);
  }

  /**
   * Escapes backslash, double quote, newline, carriage return, tab and backspace, and wraps the
   * result in quotes. For example, a"b becomes "a\"b". A null str throws.
   */
  static void writeQuoted(StringBuilder buffer, String str) {
    char ch;
    buffer.append("\"");
    for (int index = 0; index < str.length();) {
      ch = str.charAt( index );
      if( ch == '\\' ) {
        buffer.append("\\\\");
      }
      else if( ch == '"' ) {
        buffer.append("\\\"");
      }
      else if( ch == '\n' ) {
        buffer.append("\\n");
      }
      else if( ch == '\r' ) {
        buffer.append("\\r");
      }
      else if( ch == '\t' ) {
        buffer.append("\\t");
      }
      else if( ch == '\b' ) {
        buffer.append("\\b");
      }
      else if( ch < ' ' ) {
        // other control characters are dropped
      }
      else {
        buffer.append(ch);
      }
      index++;
    }
    buffer.append("\"");
  }

}
