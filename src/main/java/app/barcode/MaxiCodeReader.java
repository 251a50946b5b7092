package app.barcode;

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
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

public final class MaxiCodeReader implements Reader {
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  private final Decoder decoder;

  public MaxiCodeReader() {
    this.decoder = new Decoder();
  }

  // Samples the enclosing rectangle into a fixed 30x33 grid; odd rows are shifted by half a module.
  private static BitMatrix extractPureBits(BitMatrix matrix) throws NotFoundException {
    int[] rect = matrix.getEnclosingRectangle();
    // A bitmap with no black pixels has no enclosing rectangle, so it is reported as not found.
    if (rect == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = rect[0];
    int top = rect[1];
    int width = rect[2];
    int height = rect[3];
    BitMatrix bits = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      // Samples the middle of each row band: with height 66 and top 0, row 0 reads pixel row 33/33
      // = 1 and row 1 reads 99/33 = 3.
      int top2 = ((y * height) + (height / 2)) / 33 + top;
      for (int x = 0; x < 30; x++) {
        // Odd rows add width/2 before dividing: with width 60, column 0 reads pixel 1 on even rows
        // and pixel 2 on odd rows. The last column of an odd row is kept inside the rectangle.
        if (matrix.get(Math.min((((x * width) + (width / 2)) + (((y & 1) * width) / 2)) / 30, width - 1) + left, top2)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  @Override
  public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException, NotFoundException {
    // Only pure symbols filling the image are handled, so a missing PURE_BARCODE hint fails early.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }
    DecoderResult decode = this.decoder.decode(extractPureBits(image.getBlackMatrix()), hints);
    // Pure decoding locates no finder points, so the result carries an empty point array.
    Result result = new Result(decode.getText(), decode.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
    String ecLevel = decode.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
  }
}
