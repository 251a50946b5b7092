// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImage (library not served here).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Starts CropImageActivity on an image and reads back the Uri of the cropped image. */
public final class CropImage {
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    /** Result code of CropImageActivity when the image could not be read or written. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result CropImageActivity put in its result intent, or null if there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {
        private final Uri mSource;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class).putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource);
        }
    }

    /** The cropped image's Uri (a file:// Uri in the cache folder). */
    public static final class ActivityResult implements Parcelable {
        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };

        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mUri, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
