/*
 * Holds a black-and-white bit matrix together with the point arrays that the pattern detector
 * found in it, so that both can be returned as one value.
 */
package barcode;

import java.util.List;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class DetectionResult {
    private final BitMatrix bits;
    private final List<ResultPoint[]> patterns;

    public DetectionResult(BitMatrix bits, List<ResultPoint[]> patterns) {
        this.bits = bits;
        this.patterns = patterns;
    }

    public BitMatrix getBits() {
        return bits;
    }

    public List<ResultPoint[]> getPatterns() {
        return patterns;
    }
}
