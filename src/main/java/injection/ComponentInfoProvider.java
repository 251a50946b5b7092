package injection;

import java.util.Iterator;
import java.util.Set;

import t4.d_2;
import t4.e_2;
import t4.r_2;

public class ComponentInfoProvider implements ComponentInfo {
    private final String entries;
    private final InfoSource infoSource;

    ComponentInfoProvider(Set<VersionEntry> entries, InfoSource infoSource) {
        // Entries are joined once here, so changes to the set after construction do not show up in
        // the description.
        this.entries = joinEntries(entries);
        this.infoSource = infoSource;
    }

    public static d_2<ComponentInfo> component() {
        return d_2
                .c(ComponentInfo.class)
                .b(r_2.j(VersionEntry.class))
                .e(c -> ComponentInfoProvider.create(c))
                .c();
    }

    private static ComponentInfo create(e_2 container) {
        return new ComponentInfoProvider(
                container.d(VersionEntry.class), InfoSource.getInstance());
    }

    /**
     * Renders each entry as name/version, separated by single spaces, in set iteration order, e.g.
     * {a 1.0, b 2} gives "a/1.0 b/2". An empty set gives an empty string.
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
        // The info source is read on every call. The separating space is added only when it has
        // entries, so there is never a trailing space.
        if (infoSource.getEntries().isEmpty()) {
            return entries;
        }
        return entries + " " + joinEntries(infoSource.getEntries());
    }

}
