/*
 * Launches image sources for an activity (gallery, camera and a crop screen) and reads back the
 * newest photo in the media store. Each launcher calls startActivityForResult with a request code
 * taken from a Screen position, so the activity's result handler can tell them apart by that code.
 * Camera output always goes to the shared photoUri file.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.navigation.Screen;

import com.seltatia.mdinr.mdInrApplication;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class ImagePicker {

    /**
     * Computed once at class load from the application instance. Every camera capture targets this
     * same file and replaces the previous photo. The app's file provider hands it out as a content
     * uri, which the camera app may write to.
     */
    public static final Uri photoUri = FileProvider.getUriForFile(mdInrApplication.getInstance(),
            "com.seltatia.lincare.mdinr.provider", new File(mdInrApplication.getInstance().getExternalCacheDir()
            + File.separator + "photo.jpg"));

    public static void startCrop(@NonNull Uri uri, @NonNull Activity activity){
        activity.startActivityForResult(CropImage.activity(uri).getIntent(activity), Screen.CROP_IMAGE.getPosition());
    }

    /**
     * Queries external images sorted newest first by datetaken and turns the first row's file path
     * into a file uri. It returns null when the query gives no cursor or no rows, and closes the
     * cursor whenever one was returned.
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

    public static void openGallery(@NonNull Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(gallery, Screen.GALLERY.getPosition());
    }

    public static void openCamera(@NonNull  Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The write grant lets the camera app save into the provider's content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, Screen.CAMERA.getPosition());
    }

}
