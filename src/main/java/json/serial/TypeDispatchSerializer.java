/*
 * Picks a registered JsonSerializer for a value's class after the BSON encoding hooks have
 * transformed the value. A null result is written as " null ". Lookup walks the class ancestry,
 * falls back to the Object[] entry for arrays, and throws for unregistered types.
 */
package json.serial;

import org.bson.BSON;

import org.bson.util.ClassMap;

class TypeDispatchSerializer extends BaseJsonSerializer {

  private ClassMap<JsonSerializer> serializers = new ClassMap<JsonSerializer>();

  @Override
  public void serialize(Object o, StringBuilder b) {

    Object u = BSON.applyEncodingHooks(o);

    if (u == null) {
      b.append(" null ");
    }
    else {
      JsonSerializer ser = null;
      // The first registered match in getAncestry order wins.
      for (Class<?> c : ClassMap.getAncestry(u.getClass())) {
        ser = serializers.get(c);
        if (ser != null) {
          break;
        }
      }

      // Reached for an array only when no class in its ancestry, Object included, has an entry.
      if (ser == null && u.getClass().isArray()) {
        ser = serializers.get(Object[].class);
      }

      if (ser == null) {
        throw new RuntimeException(
            "json can't serialize type : " + u.getClass());
      }

      ser.serialize(u, b);

    }

  }

  void registerSerializer(Class<?> t, JsonSerializer ser) {

    serializers.put(t, ser);
  }

}
