/*
 * Static facade over one process-wide registry: getIndex, create and getType forward to the
 * implementation stored by setImplementation, so that call must come before any of them.
 */
package app.activityhelper;

public abstract class TypeRegistry<T extends TypeRegistry.Token> {

    /**
     * Shared by every caller; while it is null, each static lookup throws NullPointerException.
     */
    private static TypeRegistry instance;

    public static void setImplementation(TypeRegistry implementation) {
        instance = implementation;
    }

    public static int getIndex(Token token) {
        return instance.indexOf(token);
    }

    protected abstract int indexOf(T t);

    public static Token create(int code) {
        return instance.newToken(code);
    }

    protected abstract T newToken(int code);

    public static Class<?> getType(Token token) {
        return instance.typeOf(token);
    }

    protected abstract Class<?> typeOf(T t);

    public interface Token {
        int getPosition();
    }

}
