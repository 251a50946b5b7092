package json.serial;

import types.TypeMap;
import unwrap.Unwrapper;

class TypeDispatchSerializer extends BaseJsonSerializer {

  private TypeMap<JsonSerializer> serializers = new TypeMap<JsonSerializer>();

  @Override
  public void serialize(Object o, StringBuilder b) {

    // Dispatch uses the unwrapped value's class.
    Object u = Unwrapper.unwrap(o);

    if (u == null) {
      b.append(" null ");
    }
    else {
      JsonSerializer ser = null;
      // The first registered match in hierarchyOf order wins.
      for (Object c : TypeMap.hierarchyOf(u.getClass())) {
        ser = serializers.get((Class<?>) c);
        if (ser != null) {
          break;
        }
      }

      // Arrays without their own entry fall back to the Object[] serializer.
      if (ser == null && u.getClass().isArray()) {
        ser = serializers.get(Object[].class);
      }

      // Unregistered types throw instead of emitting partial output.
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
