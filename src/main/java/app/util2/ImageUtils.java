package app.util2;

import android.graphics.Bitmap;

import app.attachment.Attachment;

import java.io.ByteArrayOutputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageUtils {
    /**
     * Callers must handle a null result when the image at path cannot be used.
     */
    public static Bitmap loadBlurredImage(String path) {
        Mat mat = Imgcodecs.imread(path);
        if (mat.d()) return null;
        Mat blur = new Mat();
        Imgproc.a(mat, blur, 5);
        Bitmap blurred = Bitmap.createBitmap(blur.b(), blur.j(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(blur, blurred);
        return blurred;
    }

    /**
     * A null bitmap counts as blank. Otherwise it is blank only if it equals a new bitmap of the
     * same size and config, whose pixels are all zero.
     */
    public static boolean isBlank(Bitmap bitmap) {
        boolean blank = true;
        if (bitmap != null) {
            // This allocates a second full-size bitmap for every call.
            Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            if (!bitmap.sameAs(bmp))
                blank = false;
        }
        return blank;
    }

    public static Attachment compressForUpload(Bitmap bitmap) {
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image);
        Mat blur = new Mat();
        Imgproc.a(image, blur, 5);
        Imgproc.c(image, blur, new vb.b_2(128, 128));
        Bitmap compressed = Bitmap.createBitmap(blur.b(), blur.j(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(blur, compressed);

        Attachment attachment = new Attachment();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 80 drops the alpha channel. The size recorded is the encoded byte count.
        compressed.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] byteArray = stream.toByteArray();
        attachment.setSize(byteArray.length);
        attachment.setData(byteArray);
        return attachment;
    }
}
