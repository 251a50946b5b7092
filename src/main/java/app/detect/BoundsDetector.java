/*
 * Finds four corner points of a black shape in a ZXing BitMatrix. The constructor fixes a square
 * start box, by default around the image centre. detect grows that box side by side (right,
 * bottom, left, top) until a full pass meets no black on any border, and fails if a side reaches
 * the image edge. It then scans growing diagonals across each corner of the final box with
 * findBlackPoint. offsetCorners shifts the four points it finds by one pixel each before they are
 * returned.
 */
package app.detect;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

/**
 * <p>Detects the bounds of the black region in an array of black/white values.</p>
 *
 * <p>A small box around the start point is grown outward until all of its borders are white,
 * then the four corner points of the region are searched for along diagonals.</p>
 */
public final class BoundsDetector {

    private static final int INIT_SIZE = 10;
    private static final int CORR = 1;
    private final BitMatrix image;
    private final int height;
    private final int width;
    private final int leftInit;
    private final int rightInit;
    private final int downInit;
    private final int upInit;

    public BoundsDetector(BitMatrix image) throws NotFoundException {
        this(image, INIT_SIZE, image.getWidth() / 2, image.getHeight() / 2);
    }

    public BoundsDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        height = image.getHeight();
        width = image.getWidth();
        // initSize / 2 truncates, so 11 gives the same box as 10. With the default 10 on a 100x80
        // image, the box spans columns 45..55 and rows 35..45.
        int halfSize = initSize / 2;
        leftInit = x - halfSize;
        rightInit = x + halfSize;
        upInit = y - halfSize;
        downInit = y + halfSize;
        // Any edge outside the image fails construction, so detect can assume the start box lies
        // in range.
        if (upInit < 0 || leftInit < 0 || downInit >= height || rightInit >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * The parameters are detect's bottom-right, bottom-left, top-right and top-left points, and
     * the result is ordered top-left, bottom-left, top-right, bottom-right. Each coordinate moves
     * by CORR pixels, and the signs depend on the side of the image's horizontal centre on which
     * the bottom-right point lies.
     */
    private ResultPoint[] offsetCorners(ResultPoint lr, ResultPoint ld, ResultPoint ur, ResultPoint ul) {
        float lrx = lr.getX();
        float lry = lr.getY();
        float ldx = ld.getX();
        float ldy = ld.getY();
        float urx = ur.getX();
        float ury = ur.getY();
        float ulx = ul.getX();
        float uly = ul.getY();
        // Example with width 100: lr at x 40 is below 50, so this branch moves a top-left point at
        // (30, 20) to (29, 21). At x 60 the other branch would give (31, 21).
        if (lrx < width / 2.0f) {
            return new ResultPoint[]{
                    new ResultPoint(ulx - CORR, uly + CORR),
                    new ResultPoint(ldx + CORR, ldy + CORR),
                    new ResultPoint(urx - CORR, ury - CORR),
                    new ResultPoint(lrx + CORR, lry - CORR),
            };
        } else {
            // Here every point moves one pixel inward: top-left right and down, bottom-left right
            // and up, top-right left and down, bottom-right left and up.
            return new ResultPoint[]{
                    new ResultPoint(ulx + CORR, uly + CORR),
                    new ResultPoint(ldx + CORR, ldy - CORR),
                    new ResultPoint(urx - CORR, ury + CORR),
                    new ResultPoint(lrx - CORR, lry - CORR),
            };
        }
    }

    /**
     * Returns true as soon as a black pixel is found in the run.
     */
    private boolean hasBlackInRun(int from, int to, int fixed, boolean horiz) {
        // When horiz is true, fixed is the row y and from..to are columns. Otherwise fixed is the
        // column x and from..to are rows. Both ends are inclusive.
        if (horiz) {
            for (int col = from; col <= to; col++) {
                if (image.get(col, fixed)) {
                    return true;
                }
            }
        } else {
            for (int row = from; row <= to; row++) {
                if (image.get(fixed, row)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first black point on the line from start to end, or null if there is none.
     */
    private ResultPoint findBlackPoint(float startX, float startY, float endX, float endY) {

        // The sample count is the rounded segment length, and i stops at difX - 1, so the end
        // point is never tested. Example: (20,57) to (23,60) has length 4.24, giving 4 samples
        // with step 0.75: (20,57), (21,58), (22,59), (22,59).
        int difX = MathUtils.round(MathUtils.distance(startX, startY, endX, endY));
        float xStep = (endX - startX) / difX;
        float yStep = (endY - startY) / difX;

        for (int i = 0; i < difX; i++) {
            int loopX = MathUtils.round(startX + i * xStep);
            int loopY = MathUtils.round(startY + i * yStep);
            if (image.get(loopX, loopY)) {
                return new ResultPoint(loopX, loopY);
            }
        }

        return null;
    }

    /**
     * Grows the initial box until its borders are white, then returns the four corner points
     * of the black region found inside it.
     */
    public ResultPoint[] detect() throws NotFoundException {

        int left = leftInit;
        int right = rightInit;
        int up = upInit;
        int down = downInit;
        boolean sizeExceeded = false;
        boolean aBlackPointFoundOnBorder = true;
        boolean atLeastOneBlackPointFoundOnBorder = false;

        // Until a side has met black, its inner loop keeps stepping outward over white lines.
        // After that it stops at the first white line.
        boolean atLeastOneRightEdgeAtOneRight = false;
        boolean atLeastOneBottomEdgeAtOneDown = false;
        boolean atLeastOneLeftEdgeAtOneLeft = false;
        boolean atLeastOneUpEdgeAtOneUp = false;

        // Each pass pushes all four sides once. Growing one side lengthens the borders the next
        // sides scan, so passes repeat until none of them finds black.
        while (aBlackPointFoundOnBorder) {

            aBlackPointFoundOnBorder = false;

            // Check right border

            boolean rightBorderNotWhite = true;
            // Trace: with right at 55, columns 55..59 white and 60..62 holding black, the first
            // pass steps to 60 over white, then to 63 while black, and stops at white column 63.
            // Later passes test column 63 first and move only if the taller box now shows black
            // there.
            while ((rightBorderNotWhite || !atLeastOneRightEdgeAtOneRight) && right < width) {
                rightBorderNotWhite = hasBlackInRun(up, down, right, false    /*vertical*/);
                if (rightBorderNotWhite) {
                    right ++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneRightEdgeAtOneRight = true;
                } else if (!atLeastOneRightEdgeAtOneRight) {
                    right ++;
                }
            }

            // The same check follows every side: reaching width, height, or -1 on the left or top
            // sets sizeExceeded and ends growth at once.
            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            // Check bottom border

            boolean bottomBorderNotWhite = true;
            while ((bottomBorderNotWhite || !atLeastOneBottomEdgeAtOneDown) && down < height) {
                bottomBorderNotWhite = hasBlackInRun(left, right, down, true          /*horizontal*/);
                if (bottomBorderNotWhite) {
                    down ++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBottomEdgeAtOneDown = true;
                } else if (!atLeastOneBottomEdgeAtOneDown) {
                    down ++;
                }
            }

            if (down >= height) {
                sizeExceeded = true;
                break;
            }

            // Check left border

            boolean leftBorderNotWhite = true;
            while ((leftBorderNotWhite || !atLeastOneLeftEdgeAtOneLeft) && left >= 0) {
                leftBorderNotWhite = hasBlackInRun(up, down, left, false      /*vertical*/);
                if (leftBorderNotWhite) {
                    left --;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneLeftEdgeAtOneLeft = true;
                } else if (!atLeastOneLeftEdgeAtOneLeft){
                    left --;
                }
            }

            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            // Check top border

            boolean topBorderNotWhite = true;
            while ((topBorderNotWhite || !atLeastOneUpEdgeAtOneUp) && up >= 0) {
                topBorderNotWhite = hasBlackInRun(left, right, up, true         /*horizontal*/);
                if (topBorderNotWhite) {
                    up --;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneUpEdgeAtOneUp = true;
                } else if (!atLeastOneUpEdgeAtOneUp) {
                    up --;
                }
            }

            if (up < 0) {
                sizeExceeded = true;
                break;
            }

            if (aBlackPointFoundOnBorder) {
                atLeastOneBlackPointFoundOnBorder = true;
            }

        }

        // Any break lands here with sizeExceeded set, so a shape that touches or crosses the image
        // edge is reported as not found.
        if (sizeExceeded || !atLeastOneBlackPointFoundOnBorder) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Find each corner by scanning ever longer diagonals near the corners of the bounds

        int dif = right - left;

        // Every corner uses the box width dif as its limit, so d runs from 1 to dif - 1. Here each
        // segment joins (left, down - d) to (left + d, down), cutting off that corner. The result
        // is the first black sample on the shortest such segment that has any black.
        ResultPoint unr = null;
        for (int d = 1; unr == null && d < dif; d++) {
            unr = findBlackPoint(left,           /* startX */
                                 down - d,       /* startY */
                                 left + d,       /* endX   */
                                 down);          /* endY   */
        }

        // If no diagonal meets black, that corner is missing and detection fails. The same holds
        // for the other three corners.
        if (unr == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint ult = null;
        for (int d = 1; ult == null && d < dif; d++) {
            ult = findBlackPoint(left,
                                 up + d,
                                 left + d,
                                 up);
        }

        if (ult == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint urt = null;
        for (int d = 1; urt == null && d < dif; d++) {
           urt = findBlackPoint(right,
                                up + d,
                                right - d,
                                up);
        }

        if (urt == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint lrt = null;
        for (int d = 1; lrt == null && d < dif; d++) {
            lrt = findBlackPoint(right,
                                 down - d,
                                 right - d,
                                 down);
        }

        if (lrt == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        return offsetCorners(lrt, unr, urt, ult);
    }

}
