/*
 * Contract for writers that append an object's JSON form to a StringBuilder.
 */
package json.serial;

public interface JsonSerializer {

  void serialize(Object o, StringBuilder b);

}
