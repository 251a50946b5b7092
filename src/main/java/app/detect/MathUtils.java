/*
 * Small static helpers for distances, half-away-from-zero rounding and array sums.
 */
package app.detect;

/**
 * General math-related and numeric utility functions.
 */
public final class MathUtils {

    public static float distance(float x1, float y1, float x2, float y2) {
        float xDiff = x1 - x2;
        float yDiff = y1 - y2;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    public static float distance(int x1, int y1, int x2, int y2) {
        int xDiff = x1 - x2;
        int yDiff = y1 - y2;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Adds or subtracts 0.5 before truncating: 2.5 gives 3, -2.5 gives -3, 1.4 gives 1.
     */
    public static int round(float f) {
        if (f < 0) {
            return (int) (f + -0.5f);
        }
        else {
            return (int) (f + 0.5f);
        }
    }

    /**
     * An empty array sums to 0.
     */
    public static int sum(int[] data) {
        int sum = 0;
        for (int datum : data) {
            sum += datum;
        }
        return sum;
    }

}
