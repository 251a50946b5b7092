package streams;

/**
 * Adds position(index) to ValueSource.
 */
public interface IndexedSource<T> extends ValueSource<T> {

    int position(int index);
}
