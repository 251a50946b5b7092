/*
 * Stand-in for the phone's back camera (android.hardware.Camera, which Robolectric's ShadowCamera plays without
 * ever producing a picture) pointed at an INR meter's screen. It shows a picture file: drawScreen draws a plain
 * meter screen (a light display on the dark meter body with the INR value, the date and the time on it) as a
 * PNG, and deliverFrame hands that picture to the preview callback of the camera that a camera view opened, as
 * one NV21 preview frame of the camera's preview size, the way the hardware delivers each frame.
 */
package devices;

import android.hardware.Camera;
import android.view.View;

import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Keeps one decoded picture for its whole life. install registers the camera info before the view
 * opens a camera. Each deliverFrame call finds the view's open Camera by reflection, scales the
 * picture to the preview size and pushes it through the shadow as one NV21 frame.
 */
public class MeterScreenCamera {

    private final BufferedImage picture;

    /** A camera that sees the picture in file (any format ImageIO reads). */
    public MeterScreenCamera(File file) throws IOException {
        picture = ImageIO.read(file);
        if (picture == null) {
            throw new IOException("not a picture: " + file);
        }
    }

    /**
     * Draws a meter screen showing inr (e.g. "2.5"), date (e.g. "12-15-25") and time (e.g. "14:05") into
     * dir/meter-screen.png, 640 x 480, and returns the file.
     */
    public static File drawScreen(File dir, String inr, String date, String time) throws IOException {
        int width = 640, height = 480;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(60, 60, 60));
        g.fillRect(0, 0, width, height);
        int left = width / 5, top = height / 5, screenWidth = width * 3 / 5, screenHeight = height * 3 / 5;
        g.setColor(new Color(205, 215, 195));
        g.fillRect(left, top, screenWidth, screenHeight);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, screenHeight / 4));
        g.drawString("INR " + inr, left + screenWidth / 10, top + screenHeight * 2 / 5);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, screenHeight / 7));
        g.drawString(date, left + screenWidth / 10, top + screenHeight * 7 / 10);
        g.drawString(time, left + screenWidth / 10, top + screenHeight * 9 / 10);
        g.dispose();
        File file = new File(dir, "meter-screen.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Makes the camera known to the phone: camera 0, facing back. */
    public void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Delivers one preview frame to the camera that cameraView (an OpenCV camera view) has open; false when
     * the view has no camera open.
     */
    public boolean deliverFrame(View cameraView) {
        Camera camera = openCamera(cameraView);
        if (camera == null) {
            return false;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Frames arrive only when a test calls deliverFrame, unlike android.hardware.Camera, which
        // keeps calling the preview callback with each frame for as long as the preview runs.
        shadowOf(camera).invokePreviewCallback(nv21(size.width, size.height));
        return true;
    }

    /** The picture scaled to width x height, as NV21 (a Y plane, then interleaved V and U at half resolution). */
    byte[] nv21(int width, int height) {
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(picture, 0, 0, width, height, null);
        g.dispose();
        byte[] yuv = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = frame.getRGB(x, y);
                int r = (rgb >> 16) & 0xFF, gr = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
                yuv[y * width + x] = (byte) clamp(((66 * r + 129 * gr + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int at = width * height + (y / 2) * width + x;
                    yuv[at] = (byte) clamp(((112 * r - 94 * gr - 18 * b + 128) >> 8) + 128);
                    yuv[at + 1] = (byte) clamp(((-38 * r - 74 * gr + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static Camera openCamera(View cameraView) {
        for (Class<?> type = cameraView.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("mCamera");
                field.setAccessible(true);
                return (Camera) field.get(cameraView);
            } catch (NoSuchFieldException e) {
                // the field is declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
