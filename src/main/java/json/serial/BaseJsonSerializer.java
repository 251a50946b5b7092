/*
 * Abstract base for the serializers here; adds nothing to JsonSerializer.
 */
package json.serial;

abstract class BaseJsonSerializer implements JsonSerializer {

}
