package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import app.navigation.Screen;

import com.seltatia.mdinr.mdInrApplication;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class ImagePicker {

    /**
     * Computed once at class load from the application instance. Every camera capture targets this
     * same file and replaces the previous photo.
     */
    public static final Uri photoUri = Uri.fromFile(new File(mdInrApplication.getInstance().getExternalCacheDir()
            + File.separator + "photo.jpg"));

    public static void startCrop(@NonNull Uri uri, @NonNull Activity activity){
        activity.startActivityForResult(CropImage.activity(uri).getIntent(activity), Screen.CROP_IMAGE.getPosition());
    }

    /**
     * Rows come sorted newest first by datetaken, so only the first row's file path is read.
     * Returns null when the query yields no cursor or no images.
     */
    public static Uri getLastImageUri(Context context) {
        Uri uri;
        final String[] projection = {MediaStore.Images.Media.DATA};
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                "datetaken DESC");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                uri = Uri.fromFile(new File(cursor.getString(0)));
            } else {
                uri = null;
            }
            cursor.close();
        } else {
            uri = null;
        }
        return uri;
    }

    /**
     * Request codes are Screen positions, so onActivityResult must match against the same values.
     */
    public static void openGallery(@NonNull Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(gallery, Screen.GALLERY.getPosition());
    }

    /**
     * The replacement VM policy applies to the whole process, not just this intent, and stays in
     * effect afterwards.
     */
    public static void openCamera(@NonNull  Activity activity) {
        // A default VM policy lets the file:// output URI be handed to the camera app.
        if (Build.VERSION.SDK_INT > 23)
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, Screen.CAMERA.getPosition());
    }

}
