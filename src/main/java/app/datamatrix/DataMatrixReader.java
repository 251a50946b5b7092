package app.datamatrix;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 */
public final class DataMatrixReader implements Reader {

    /**
     * Shared empty array used as the result points in pure mode, where no corners are detected.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    /**
     * One decoder per reader, kept across calls; reset() has nothing to clear.
     */
    private final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    /**
     * Locates and decodes a Data Matrix code in an image.
     *
     * @return a Result holding the decoded Data Matrix code
     * @throws NotFoundException if a Data Matrix code can not be found
     */
    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws ChecksumException, FormatException, NotFoundException {

        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the PURE_BARCODE key matters, and its value is never read. Pure
        // mode skips detection and samples the image grid directly.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = sampleBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }

        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
                BarcodeFormat.DATA_MATRIX);
        // Metadata is added only when the decoder supplied it, so a missing entry means the
        // decoder had none.
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it.
     */
    private static BitMatrix sampleBits(BitMatrix image) throws NotFoundException {

        int[] topLeftOnBit = image.getTopLeftOnBit();
        int[] bottomRightOnBit = image.getBottomRightOnBit();
        // An image with no dark pixel has no corners, so there is nothing to sample.
        if (topLeftOnBit == null || bottomRightOnBit == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = computeModuleSize(topLeftOnBit, image);

        int top = topLeftOnBit[1];
        int bottom = bottomRightOnBit[1];
        int left = topLeftOnBit[0];
        int right = bottomRightOnBit[0];

        // Example: left 10 and right 49 with module size 4 give (49 - 10 + 1) / 4 = 10 modules.
        // Integer division drops any partial module.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module.
        int nudge = moduleSize >> 1;
        // Example: module size 4 gives a nudge of 2, so columns are read at left + 2, + 6, + 10
        // and so on.
        top += nudge;
        left += nudge;

        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + x * moduleSize, iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * The width of the first dark run along the top row, starting at the top-left dark pixel, is
     * taken as one module. Example: dark pixels at x 10 to 13 and a light pixel at 14 give 4.
     */
    private static int computeModuleSize(int[] topLeftOnBit, BitMatrix image)
            throws NotFoundException {
        int width = image.getWidth();
        int x = topLeftOnBit[0];
        int y = topLeftOnBit[1];
        while (x < width && image.get(x, y)) {
            x++;
        }
        // A run that reaches the right edge has no light pixel to end it, so its width cannot be
        // measured.
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        }
        int moduleSize = x - topLeftOnBit[0];
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return moduleSize;
    }
}
