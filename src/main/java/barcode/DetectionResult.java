package barcode;

import java.util.List;

import a6.b_2;
import w5.o_2;

/**
 * Holds the bits the points were found in, which may be the transformed copy. The list is stored
 * as given.
 */
public final class DetectionResult {
    private final b_2 bits;
    private final List<o_2[]> patterns;

    public DetectionResult(b_2 bits, List<o_2[]> patterns) {
        this.bits = bits;
        this.patterns = patterns;
    }

    public b_2 getBits() {
        return bits;
    }

    public List<o_2[]> getPatterns() {
        return patterns;
    }
}
