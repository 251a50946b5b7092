/*
 * Scans a binarized image for pairs of bar-and-space patterns, each of which must be found as a
 * vertical band at least ten rows tall, and returns their corner points. detect runs
 * collectPatterns, and if nothing is found it runs it again on a rotated copy of the matrix.
 * collectPatterns calls findPatternPair for each candidate. findPatternPair runs findSidePattern
 * once with the top ratios and once with the bottom ratios, and starts the second search where the
 * first pattern ends. findSidePattern locates a pattern and tracks it row by row through
 * findPattern, which measures run lengths and scores them with computeMismatch.
 */
package barcode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class PatternDetector {

    /**
     * Gives the slot in the eight-point result for each of the four points findSidePattern returns
     * for the top pattern: first-row start goes to 0, first-row end to 4, last-row start to 1 and
     * last-row end to 5. bottomCornerOrder places the bottom pattern's points in 6, 2, 7 and 3 the
     * same way.
     */
    private static final int[] topCornerOrder = new int[] {0, 4, 1, 5};
    private static final int[] bottomCornerOrder = new int[] {6, 2, 7, 3};

    /**
     * Relative run widths, alternating from a leading black run; the top pattern spans 17 units
     * and the bottom pattern 18.
     */
    private static final int[] topPatternRatios = new int[] {8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] bottomPatternRatios = new int[] {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * Copies points[i] into array[order[i]], so points needs at least order.length elements, which
     * the four-element arrays from findSidePattern provide.
     */
    private static void reorder(ResultPoint[] array, ResultPoint[] points, int[] order) {
        for (int i = 0; i < order.length; ++i) {
            array[order[i]] = points[i];
        }
    }

    /**
     * Scans to the right along a row of patterns, then moves below them. Without tryHarder it
     * stops at the first pair found. A miss right after a find ends that row of patterns. A miss
     * with no find before it ends the whole scan.
     */
    private static List<ResultPoint[]> collectPatterns(boolean tryHarder, BitMatrix image) {
        int foundBarcodeInRow = 0;
        List<ResultPoint[]> results = new ArrayList<>();
        int y = 0;
        int first = 0;
        while (y < image.getHeight()) {
            ResultPoint[] points = findPatternPair(image, y, first);
            // A pair counts when either its top pattern (slot 0) or its bottom pattern (slot 3)
            // was found, because findSidePattern fills or clears all four points of a pattern
            // together.
            if (points[0] != null || points[3] != null) {
                results.add(points);
                if (!tryHarder) {
                    break;
                }
                // The next search starts on the same first row, from where the bottom pattern
                // ends, or from the top pattern's end if there is no bottom pattern, so pairs
                // further right are picked up.
                if (points[2] != null) {
                    first = (int) points[2].getX();
                    y = (int) points[2].getY();
                } else {
                    first = (int) points[4].getX();
                    y = (int) points[4].getY();
                }
                foundBarcodeInRow = 1;
            } else if (foundBarcodeInRow != 0) {
                foundBarcodeInRow = 0;
                first = 0;
                // Scanning restarts at x 0, five rows below the lowest last-row point of every
                // pair collected so far; for example, last rows at y 40 and 52 give a restart at y
                // 57.
                for (ResultPoint[] r : results) {
                    if (r[1] != null) {
                        y = (int) Math.max(y, r[1].getY());
                    }
                    if (r[3] != null) {
                        y = Math.max(y, (int) r[3].getY());
                    }
                }
                y += 5;
            } else {
                break;
            }
        }
        return results;
    }

    /**
     * The returned matrix is the one scanned last: it is the rotated copy whenever the first pass
     * found nothing, even if the second pass finds nothing too. Cloning before rotate180 keeps the
     * first matrix from being rotated in place.
     */
    public static DetectionResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean tryHarder) throws NotFoundException {
        BitMatrix bits = image.getBlackMatrix();
        List<ResultPoint[]> patterns = collectPatterns(tryHarder, bits);
        if (patterns.isEmpty()) {
            bits = bits.clone();
            bits.rotate180();
            patterns = collectPatterns(tryHarder, bits);
        }
        return new DetectionResult(bits, patterns);
    }


    /**
     * Returns the start and end x of the first stretch of row y, from x up to maxX, whose run
     * lengths fit pattern, or null if there is none. counters is scratch space owned by the
     * caller; it is reset here and must be as long as pattern.
     */
    private static int[] findPattern(
            BitMatrix image, int x, int y, int maxX, boolean invert, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int patternLength = pattern.length;
        boolean isWhite = invert;
        int counterPosition = 0;
        int blackCount = 0;
        // When x starts inside a black run, it moves left at most three pixels, and never past
        // column 0, so that the start of the run is included.
        while (image.get(x, y) && x > 0) {
            if (blackCount++ >= 3) {
                break;
            }
            x--;
        }
        int patternStart = x;

        for (; x < maxX; ++x) {
            if (image.get(x, y) ^ isWhite) {
                // that is, exactly one is true
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    // A window is accepted when its average deviation per pixel is under 0.42 and
                    // no single run is off by more than 0.8 module widths.
                    if (computeMismatch(counters, pattern, 0.8f) < 0.42f) {
                        return new int[] {patternStart, x};
                    }
                    // On rejection the window slides past one black run and one white run: the
                    // start advances past them and the remaining counts shift left, which keeps
                    // the first counter on a black run.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // A pattern that reaches maxX has no closing transition, so it is checked once more here,
        // with its end at the last column scanned.
        if (counterPosition == patternLength - 1
                && computeMismatch(counters, pattern, 0.8f) < 0.42f) {
            return new int[] {patternStart, x - 1};
        }
        return null;
    }

    /**
     * Returns the pattern's start and end on its first row (slots 0 and 1) and on its last row
     * (slots 2 and 3). It returns four nulls when the pattern is not found or its band is too
     * short. Rows are probed every five pixels from y, and a hit is then walked back up one row at
     * a time to the first row that still matches.
     */
    private static ResultPoint[] findSidePattern(BitMatrix image, int height, int width, int y,
                                         int x, int[] pattern) {
        ResultPoint[] result = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean found = false;
        for (; y < height; y += 5) {
            int[] loc = findPattern(image, x, y, width, false, pattern, counters);
            if (loc != null) {
                // step back up while the pattern is still found on the row above
                while (y > 0) {
                    y--;
                    int[] previousLoc = findPattern(image, x, y, width, false, pattern, counters);
                    if (previousLoc == null) {
                        y++;
                        break;
                    }
                    loc = previousLoc;
                }
                result[0] = new ResultPoint(loc[0], y);
                result[1] = new ResultPoint(loc[1], y);
                found = true;
                break;
            }
        }
        int offset = y + 1;
        if (found) {
            int borderDiff = 0;
            int[] loc = {(int) result[0].getX(), (int) result[1].getX()};
            // follow the pattern downwards, tolerating a limited number of missed rows
            for (; offset < height; offset++) {
                int[] nextLoc = findPattern(image, loc[0], offset, width, false, pattern, counters);
                // A row extends the band only when both ends stay within four pixels of the
                // previous match; any other result counts as a miss.
                if (nextLoc != null
                        && Math.abs(loc[0] - nextLoc[0]) < 5
                        && Math.abs(loc[1] - nextLoc[1]) < 5) {
                    loc = nextLoc;
                    borderDiff = 0;
                } else {
                    // Tracking stops after 26 misses in a row, and offset then steps back by the
                    // misses plus one to the last matching row. For example, a match at row 100
                    // followed by misses through row 126 breaks at row 127 and gives 100.
                    if (borderDiff > 25) {
                        break;
                    }
                    borderDiff++;
                }
            }
            offset -= borderDiff + 1;
            result[2] = new ResultPoint(loc[0], offset);
            result[3] = new ResultPoint(loc[1], offset);
        }
        // When nothing was found, offset is y + 1, so this branch also runs; a found pattern is
        // kept only if its last row is at least ten below its first.
        if (offset - y < 10) {
            for (int i = 0; i < 4; ++i) {
                result[i] = null;
            }
        }
        return result;
    }

    /**
     * Fills an eight-point array laid out by the corner orders. The bottom pattern is searched
     * from the top pattern's first-row end, or from the caller's y and x when no top pattern was
     * found.
     */
    private static ResultPoint[] findPatternPair(BitMatrix image, int y, int x) {
        int height = image.getHeight();
        int width = image.getWidth();
        ResultPoint[] result = new ResultPoint[8];
        ResultPoint[] topPoints = findSidePattern(image, height, width, y, x, topPatternRatios);
        reorder(result, topPoints, topCornerOrder);
        if (result[4] != null) {
            x = (int) result[4].getX();
            y = (int) result[4].getY();
        }
        ResultPoint[] bottomPoints = findSidePattern(image, height, width, y, x, bottomPatternRatios);
        reorder(result, bottomPoints, bottomCornerOrder);
        return result;
    }

    /**
     * Scales patterns to the measured total and returns the summed absolute deviation per measured
     * pixel. It returns infinity when fewer pixels were counted than pattern units, or when any
     * run is off by more than maxIndividualVariance module widths. Example with the top ratios:
     * counts 17,2,2,2,2,2,2,5 give a total of 34, scale 2 and allowance 1.6; the deviations are 1,
     * 1 and zeros, so the result is 2/34, about 0.06.
     */
    private static float computeMismatch(int[] counts, int[] patterns, float maxIndividualVariance) {
        int totalCount = 0;
        int totalPattern = 0;
        int len = counts.length;
        for (int i = 0; i < len; ++i) {
            totalCount += counts[i];
            totalPattern += patterns[i];
        }
        if (totalCount < totalPattern) {
            return Float.POSITIVE_INFINITY;
        }
        float scale = totalCount / (float) totalPattern;
        float mismatch = 0.0f;
        float allowedVariance = maxIndividualVariance * scale;
        for (int i = 0; i < len; ++i) {
            float counter = counts[i];
            float scaledPattern = patterns[i] * scale;
            float dev = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (dev > allowedVariance) {
                return Float.POSITIVE_INFINITY;
            }
            mismatch += dev;
        }
        return mismatch / totalCount;
    }

}
