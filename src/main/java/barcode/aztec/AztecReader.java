/*
 * Decodes an Aztec symbol from a binarized image. It first tries an unmirrored detect-and-decode,
 * and only if that gives no result does it try a mirrored one. When both attempts fail, the first
 * attempt's exception is thrown. Corner points are reported to an optional callback hint, and the
 * Result carries the text, raw bytes, bit count, points, byte segments and error-correction level.
 */
package barcode.aztec;

import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

public final class AztecReader implements Reader {

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
    // Same as decoding with no hints, so no point callback is made.
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, FormatException {
    Detector detector = new Detector(image.getBlackMatrix());
    // Starting at null lets the mirrored attempt run whenever the first throws at any step.
    // Detector and decoder failures are kept in separate variables.
    AztecDetectorResult detectorResult = null;
    ResultPoint [] points = null;
    DecoderResult decoderResult = null;
    FormatException formatException = null;
    NotFoundException nfe = null;
    try {
      // false asks for the unmirrored reading, which is the attempt whose errors are reported
      // first.
      detectorResult = detector.detect(false);
      points = detectorResult.getPoints();
      decoderResult = new Decoder().decode(detectorResult);
    } catch (NotFoundException e) {
      nfe = e;
    } catch (FormatException fe) {
      formatException = fe;
    }
    if (decoderResult == null) {
      try {
        detectorResult = detector.detect(true);
        points = detectorResult.getPoints();
        decoderResult = new Decoder().decode(detectorResult);
      } catch (NotFoundException | FormatException e) {
        // errors from the first (non-mirrored) attempt take precedence
        if (nfe != null) {
          throw nfe;
        }
        if (formatException != null) {
          throw formatException;
        }
        // Thrown only when the first attempt recorded no exception of its own.
        throw e;
      }
    }
    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        // These are the points from the attempt that produced decoderResult, because the mirrored
        // attempt overwrites them.
        for (ResultPoint point : points) {
          rpcb.foundPossibleResultPoint(point);
        }
      }
    }

    // The timestamp is taken when decoding finishes, in milliseconds.
    Result result = new Result(decoderResult.getText(),
                               decoderResult.getRawBytes(),
                               decoderResult.getNumBits(),
                               points,
                               BarcodeFormat.AZTEC,
                               System.currentTimeMillis());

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

  /**
   * No fields are kept between calls, so there is nothing to clear.
   */
  @Override
  public void reset() {
    // do nothing
  }

}
