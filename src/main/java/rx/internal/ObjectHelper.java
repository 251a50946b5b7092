/*
 * Static helpers: equality that tolerates nulls, also exposed as the EQUALS predicate; three-way
 * comparison of ints and longs; and inline checks that throw on null or non-positive input.
 */
package rx.internal;

import io.reactivex.functions.BiPredicate;

/**
 * Static helpers for null-safe equality, comparison and argument checks.
 */
public final class ObjectHelper {
    /**
     * Returns {@code true} if the two given objects are the same or equal; two nulls are equal.
     *
     * @param a an object, possibly null
     * @param b an object, possibly null
     * @return true if the two objects have equal value
     */
    public static boolean equals(Object a, Object b) {
        // The identity check comes first, so two nulls are equal without calling equals.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * A shared, stateless predicate that delegates to equals, for code that needs a BiPredicate
     * rather than a method.
     */
    static final BiPredicate<Object, Object> EQUALS = new BiObjectPredicate();

    /**
     * Compares {@code a} and {@code b}, returning -1, 0 or 1.
     */
    public static int compare(int a, int b) {
        // Uses comparisons rather than subtraction, so extreme values cannot overflow;
        // compare(Integer.MIN_VALUE, 1) gives -1.
        return a < b ? -1 : a > b ? 1 : 0;
    }

    /**
     * Compares {@code a} and {@code b}, returning -1, 0 or 1.
     */
    public static int compare(long a, long b) {
        // Uses the same comparisons as the int version, so compare(Long.MIN_VALUE, 1L) gives -1
        // rather than an overflowed difference.
        return a < b ? -1 : a > b ? 1 : 0;
    }


    static final class BiObjectPredicate implements BiPredicate<Object, Object> {
        @Override
        public boolean test(Object o1, Object o2) {
            // equals(null, null) is true, and equals(null, x) is false for any non-null x without
            // calling x.equals.
            return ObjectHelper.equals(o1, o2);
        }
    }


    /**
     * Returns the reference unchanged so the check can be used inline; null throws
     * NullPointerException carrying errorMessage.
     */
    public static <T> T requireNonNull(T reference, String errorMessage) {
        // Example: requireNonNull(null, "source is null") throws NullPointerException with that
        // message.
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * Ensures that {@code n} is greater than 0.
     *
     * @param n     any integer.
     * @param label identifies that integer in the exception message (as in {@code label > 0}).
     * @return the same value after verifying that it is greater than 0.
     * @throws IllegalArgumentException if {@code n} is not greater than 0.
     */
    public static int verifyPositive(int n, String label) {
        // Zero is rejected as well as negatives: verifyPositive(0, "count") throws "count > 0
        // required but it was 0".
        if (n <= 0) {
            throw new IllegalArgumentException(label + " > 0 required but it was " + n);
        }
        return n;
    }
}
