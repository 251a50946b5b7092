package app.typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

/**
 * Represents a generic type {@code T}. Java doesn't yet provide a way to
 * represent generic types, so this class does.
 * <pre>{@code
 * TypeToken<List<String>> stringListType = new TypeToken<List<String>>() {};
 * }</pre>
 * For plain classes, {@link #of(Class)} can be used instead, such as
 * {@code TypeToken.of(String.class)}.
 */
@SuppressWarnings("rawtypes")
public class TypeToken<T> {
    final Type type;
    final Class<? super T> rawType;
    final int hash;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter. <p> Clients create an empty anonymous subclass. Doing so embeds
     * the type parameter in the anonymous class's type hierarchy so we can
     * reconstitute it at runtime despite erasure.
     */
    @SuppressWarnings("unchecked")
    protected TypeToken() {
        // Works only from a parameterized subclass; a raw subclass makes captureType throw. The
        // hash is computed once here because type never changes.
        this.type = captureType(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hash = type.hashCode();
    }

    /**
     * Initializes with a type that is certainly a T, for creating an instance for any object.
     *
     * @param type A type guaranteed to be an instance of the target type. This method will
     *             assume it to be of correct type.
     */
    @SuppressWarnings("unchecked")
    TypeToken(Type type) {
        // Nothing checks that the given Type matches T; of and get both rely on this constructor.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * Gets type literal for the given {@code Class} instance.
     */
    public static <T> TypeToken<T> of(Class<T> type) {
        return new TypeToken<>(type);
    }

    /**
     * Gets type literal from super class's type parameter.
     */
    static Type captureType(Class<?> clazz) {
        // Reads only the direct superclass, so T must be a type argument of that class.
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class) {
            // Thrown for a raw subclass such as new TypeToken() {}, which carries no type
            // argument.
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first type argument is taken.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Returns the raw type of this type token.
     *
     * @return the raw type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares only the stored Type, never the subclass that built the token.
        return o instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    /**
     * Gets type literal for the given {@code Type} instance.
     */
    public static TypeToken<?> get(Type type) {
        return new TypeToken<>(type);
    }
}
