/*
 * Provides a ComponentInfo whose description is a space-separated list of name/version pairs. The
 * pairs come from every VersionEntry registered in the component container, followed by the
 * entries held by the shared InfoSource instance.
 */
package injection;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class ComponentInfoProvider implements ComponentInfo {
    private final String entries;
    private final InfoSource infoSource;

    ComponentInfoProvider(Set<VersionEntry> entries, InfoSource infoSource) {
        // The set's entries are joined once here, while infoSource's entries are read again on
        // each getDescription call.
        this.entries = joinEntries(entries);
        this.infoSource = infoSource;
    }

    /**
     * The set dependency makes the container pass every registered VersionEntry to create.
     */
    public static Component<ComponentInfo> component() {
        return Component
                .builder(ComponentInfo.class)
                .add(Dependency.setOf(VersionEntry.class))
                .factory(c -> ComponentInfoProvider.create(c))
                .build();
    }

    private static ComponentInfo create(ComponentContainer container) {
        return new ComponentInfoProvider(
                container.setOf(VersionEntry.class), InfoSource.getInstance());
    }

    /**
     * Joins entries in the set's iteration order; for example, a/1 and b/2 give "a/1 b/2", and an
     * empty set gives an empty string.
     */
    private static String joinEntries(Set<VersionEntry> entries) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<VersionEntry> iterator = entries.iterator(); iterator.hasNext();) {
            VersionEntry entry = iterator.next();
            builder.append(entry.getName())
                    .append('/')
                    .append(entry.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public String getDescription() {
        // This check keeps an empty source from adding a trailing space.
        if (infoSource.getEntries().isEmpty()) {
            return entries;
        }
        return entries + " " + joinEntries(infoSource.getEntries());
    }

}
