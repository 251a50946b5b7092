/*
 * A value pair of library name and version whose equality and hash use both fields.
 */
package injection;

/**
 * A library's name and version (the shape of Firebase's platforminfo.LibraryVersion); two entries
 * with the same name and version are equal, so a set holds each once.
 */
public final class VersionEntry {
    private final String name;
    private final String version;

    private VersionEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Package-private, so entries are only made inside the injection package.
     */
    static VersionEntry of(String name, String version) {
        return new VersionEntry(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VersionEntry)) {
            return false;
        }
        VersionEntry other = (VersionEntry) o;
        return name.equals(other.name) && version.equals(other.version);
    }

    @Override
    public int hashCode() {
        // Equal entries hash alike; for name "a" (hash 97) and version "1" (hash 49) the result is
        // 97 × 31 + 49 = 3056.
        return name.hashCode() * 31 + version.hashCode();
    }
}
