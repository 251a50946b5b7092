package barcode.maxicode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;

import java.util.Map;

/**
 * This class contains the methods for decoding the MaxiCode
 */
public final class MaxiCodeDecoder {

  private final ReedSolomonDecoder rsDecoder;

  public MaxiCodeDecoder() {
    rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * Decodes the MaxiCode from a BitMatrix.
   */
  public DecoderResult decode(BitMatrix bits, Map<DecodeHintType,?> hints) throws ChecksumException, FormatException {
    BitMatrixParser parser = new BitMatrixParser(bits);
    byte[] codewords = parser.readCodewords();
    // The primary message, 10 data plus 10 error-correction codewords, is corrected first because
    // the mode is read from codeword 0.
    correctErrors(codewords, 0, 10, 10, 0);
    int mode = codewords[0] & 0x0F;
    byte[] datawords;
    switch (mode) {
      // 84 data and 40 error-correction codewords from index 20, corrected as even and odd halves
      // of 42 plus 20 each; 10 + 84 = 94 datawords.
      case 2, 3, 4 -> {
        correctErrors(codewords, 20, 84, 40, 1);
        correctErrors(codewords, 20, 84, 40, 2);
        datawords = new byte[94];
      }
      // 68 data and 56 error-correction codewords, halves of 34 plus 28; 10 + 68 = 78 datawords.
      case 5 -> {
        correctErrors(codewords, 20, 68, 56, 1);
        correctErrors(codewords, 20, 68, 56, 2);
        datawords = new byte[78];
      }
      default -> throw FormatException.getFormatInstance();
    }
    System.arraycopy(codewords, 0, datawords, 0, 10);
    // Skips the primary error-correction codewords at 10..19; mode 5 copies 68 bytes from index 20
    // to index 10.
    System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);
    return CodewordDecoder.decode(datawords, mode);
  }

  /**
   * Runs Reed-Solomon error correction in place over a run of codewords.
   *
   * @param codewords input and output array of values
   * @param start     index into codewords array
   * @param dataCodewords number of data codewords
   * @param ecCodewords number of error correction codewords
   * @param mode The mode: 0: All; 1: even (0,2,4); 2: odd (1,3,5)
   */
  private void correctErrors(byte[] codewords,
      int start,
      int dataCodewords,
      int ecCodewords,
      int mode) throws ChecksumException {
    int codewords2 = dataCodewords + ecCodewords;

    // modes 1 and 2 take only every other codeword
    int divisor = mode == 0 ? 1 : 2;

    // For an interleaved half, (84 + 40) / 2 = 62 entries.
    int[] codewordBytes = new int[codewords2 / divisor];

    for (int i = 0; i < codewords2; i++) {
      if (mode == 0 || i % 2 == (mode - 1)) { // pick even or odd codewords
        codewordBytes[i / divisor] = codewords[i + start] & 0xFF;
      }
    }

    try {
      // Each half carries half the error-correction codewords, e.g. 40 / 2 = 20.
      rsDecoder.decode(codewordBytes, ecCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      throw ChecksumException.getChecksumInstance();
    }

    // Only data positions are written back; error-correction codewords keep their received values.
    for (int j = 0; j < dataCodewords; j++) {
      if (mode == 0 || j % 2 == (mode - 1)) { // pick even or odd codewords
        codewords[j + start] = (byte) codewordBytes[j / divisor];
      }
    }
  }

}
