package injection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of library versions registered outside the component container (the shape
 * of Firebase's platforminfo.GlobalLibraryVersionRegistrar). One instance is created lazily.
 */
public class InfoSource {
    private static volatile InfoSource instance;
    private final Set<VersionEntry> entries = new HashSet<>();

    /**
     * Returns a snapshot, so later registrations do not change a set already handed out.
     */
    Set<VersionEntry> getEntries() {
        // The copy is made while holding the set's lock, so it never sees a registration half
        // done.
        synchronized (entries) {
            return Collections.unmodifiableSet(new HashSet<>(entries));
        }
    }

    public static InfoSource getInstance() {
        // The volatile field is read once into a local, so the fast path does no extra volatile
        // read.
        InfoSource localInstance = instance;
        if (localInstance == null) {
            synchronized (InfoSource.class) {
                // Read again under the class lock, so when two threads race, only the first
                // creates the instance.
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new InfoSource();
                }
            }
        }
        return localInstance;
    }
}
