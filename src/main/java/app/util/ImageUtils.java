/*
 * Bitmap helpers that use OpenCV to load a converted image from a file, test whether a bitmap
 * matches a newly created bitmap of the same size and config, and shrink a bitmap to 128 by 128
 * pixels before JPEG-encoding it for upload.
 */
package app.util;

import android.graphics.Bitmap;

import image.ImageData;

import java.io.ByteArrayOutputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageUtils {
    public static Bitmap loadBlurredImage(String path) {
        Mat mat = Imgcodecs.imread(path);
        // Returns null when imread cannot read or decode the file.
        if (mat.empty()) return null;
        Mat blur = new Mat();
        Imgproc.cvtColor(mat, blur, 5);
        Bitmap blurred = Bitmap.createBitmap(blur.cols(), blur.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(blur, blurred);
        return blurred;
    }

    public static boolean isBlank(Bitmap bitmap) {
        boolean blank = true;
        if (bitmap != null) {
            Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            // sameAs compares size, config and every pixel with a newly created bitmap, so one
            // differing pixel makes the result false; a null bitmap counts as blank.
            if (!bitmap.sameAs(bmp))
                blank = false;
        }
        return blank;
    }

    public static ImageData compressForUpload(Bitmap bitmap) {
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image);
        Mat blur = new Mat();
        Imgproc.cvtColor(image, blur, 5);
        Imgproc.resize(image, blur, new Size(128, 128));
        Bitmap compressed = Bitmap.createBitmap(blur.cols(), blur.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(blur, compressed);

        ImageData attachment = new ImageData();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 80; the recorded size is the encoded byte count, not the pixel count.
        compressed.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] byteArray = stream.toByteArray();
        attachment.setSize(byteArray.length);
        attachment.setData(byteArray);
        return attachment;
    }
}
