// Stand-in for androidx.annotation.RecentlyNullable, a build-time nullness marker that no served androidx.annotation jar holds.
package androidx.annotation;

public @interface RecentlyNullable {}
