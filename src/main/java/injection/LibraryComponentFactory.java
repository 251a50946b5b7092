package injection;

import android.content.Context;

import t4.d_2;
import t4.e_2;
import t4.r_2;

public class LibraryComponentFactory {

    /**
     * Produces a library version component from a library name and its version.
     */
    public static d_2<?> libraryComponent(String libraryName, String version) {
        // The entry is built immediately from the given name and version.
        return d_2.j(
                VersionEntry.of(libraryName, version),
                VersionEntry.class
        );
    }

    /**
     * Produces a library version component whose version is extracted from a {@link Context}.
     */
    public static d_2<?> componentWithContext(
            String libraryName, final ValueExtractor<Context> extractor) {
        // The version is not known here. It is extracted when the container builds the entry,
        // using the Context that the container supplies.
        return d_2
                .k(VersionEntry.class)
                .b(r_2.h(Context.class))
                .e(c -> createEntry(libraryName, extractor, c))
                .c();
    }

    private static VersionEntry createEntry(String libraryName,
            final ValueExtractor extractor, e_2 container) {
        Context context = container.a(Context.class);
        // The extractor's result is passed through unchecked as the version.
        return VersionEntry.of(libraryName, extractor.extract(context));
    }

    public interface ValueExtractor<T> {
        String extract(T context);
    }
}
