/*
 * Throws AssertionFailure, an unchecked exception whose toString is just its message, when two
 * ints differ; for example, 3 and 4 give "3 != 4".
 */
package json.serial;

import java.util.regex.Pattern;

public class Assertions {

  public static class AssertionFailure extends RuntimeException {
    final String msg;
    AssertionFailure(String msg) {
      super(msg);
      this.msg = msg;
    }
    @Override
    public String toString() {
      return msg;
    }
  }

  static private Pattern whitespace = Pattern.compile("\\s+", Pattern.MULTILINE + Pattern.DOTALL);

  public static void assertEquals(int i, int j) {

    if (i != j) throw new AssertionFailure(i + " != " + j);

  }
}
