/*
 * Builds components that each contribute one VersionEntry to the set that ComponentInfoProvider
 * collects. The version is either fixed or computed from the Android Context when the container
 * creates the component.
 */
package injection;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryComponentFactory {

    /**
     * Produces a library version component from a library name and its version.
     */
    public static Component<?> libraryComponent(String libraryName, String version) {
        // The entry is built now, so its version never changes afterwards.
        return Component.intoSet(
                VersionEntry.of(libraryName, version),
                VersionEntry.class
        );
    }

    /**
     * Produces a library version component whose version is extracted from a {@link Context}.
     */
    public static Component<?> componentWithContext(
            String libraryName, final ValueExtractor<Context> extractor) {
        // Declaring Context as a required dependency lets the factory fetch it from the container
        // when the entry is created.
        return Component
                .intoSetBuilder(VersionEntry.class)
                .add(Dependency.required(Context.class))
                .factory(c -> createEntry(libraryName, extractor, c))
                .build();
    }

    /**
     * Fetches the Context from the container and hands it to the extractor; the string the
     * extractor returns becomes the version.
     */
    private static VersionEntry createEntry(String libraryName,
            final ValueExtractor extractor, ComponentContainer container) {
        Context context = container.get(Context.class);
        return VersionEntry.of(libraryName, extractor.extract(context));
    }

    public interface ValueExtractor<T> {
        String extract(T context);
    }
}
