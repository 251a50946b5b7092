// Stand-in for androidx.annotation.RecentlyNonNull, a build-time nullness marker that no served androidx.annotation jar holds.
package androidx.annotation;

public @interface RecentlyNonNull {}
