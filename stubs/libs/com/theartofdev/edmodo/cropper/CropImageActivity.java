// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity (library not served here):
// shows the image of CropImage.CROP_IMAGE_EXTRA_SOURCE with a crop frame the user drags (corners resize, inside moves),
// and on "Crop" writes the framed part as a JPEG in the cache folder and returns its Uri as a CropImage.ActivityResult.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    /** Larger images are read at a power-of-two fraction of their size. */
    private static final int MAX_SIZE = 2048;

    private Bitmap mBitmap;
    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        mBitmap = source != null ? load(source) : null;
        if (mBitmap == null) {
            // On failure this returns the error code with no intent, whereas the library's result
            // intent carries a CropImage.ActivityResult that holds the error, so reading that
            // result here finds nothing.
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            finish();
            return;
        }
        mCropView = new CropView(this, mBitmap);
        // Only this Crop button is offered, and the CropImageOptions the library reads from the
        // intent (aspect ratio, output format, output uri) and its rotate menu have no effect
        // here.
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mCropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(crop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /** Reads the image upright (as its EXIF orientation says), or null if it cannot be read. */
    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            int orientation;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (bitmap != null && degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void crop() {
        Rect r = mCropView.mCrop;
        // The crop is cut from the bitmap that load read, which is sampled down for images over
        // 2048 pixels a side, so large images come out smaller than the library's crop, which is
        // taken from the original at full resolution.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        try {
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                    new CropImage.ActivityResult(Uri.fromFile(file))));
        } catch (IOException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }

    /** The image fitted in the view, the part outside the crop frame dimmed. */
    static final class CropView extends View {
        /** The frame, in image pixels; it starts 10% inside each edge. */
        final Rect mCrop;
        private final Bitmap mBitmap;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;
        private float mScale;
        private float mLeft;
        private float mTop;
        /** 0-3: the corner dragged (left-top, right-top, left-bottom, right-bottom); 4: the frame moved; -1: none. */
        private int mDrag = -1;
        private int mLastX;
        private int mLastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            mDensity = context.getResources().getDisplayMetrics().density;
            int px = bitmap.getWidth() / 10;
            int py = bitmap.getHeight() / 10;
            mCrop = new Rect(px, py, bitmap.getWidth() - px, bitmap.getHeight() - py);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mScale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
            mLeft = (getWidth() - mBitmap.getWidth() * mScale) / 2;
            mTop = (getHeight() - mBitmap.getHeight() * mScale) / 2;
            RectF image = new RectF(mLeft, mTop, mLeft + mBitmap.getWidth() * mScale, mTop + mBitmap.getHeight() * mScale);
            RectF crop = new RectF(mLeft + mCrop.left * mScale, mTop + mCrop.top * mScale,
                    mLeft + mCrop.right * mScale, mTop + mCrop.bottom * mScale);
            canvas.drawBitmap(mBitmap, null, image, null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x99000000);
            canvas.drawRect(image.left, image.top, image.right, crop.top, mPaint);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mPaint);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mPaint);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2 * mDensity);
            canvas.drawRect(crop, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mScale == 0) {
                return false;
            }
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            int min = Math.min(Math.min(w, h), 40);
            int x = (int) ((event.getX() - mLeft) / mScale);
            int y = (int) ((event.getY() - mTop) / mScale);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float reach = 24 * mDensity / mScale;
                int[][] corners = {{mCrop.left, mCrop.top}, {mCrop.right, mCrop.top},
                        {mCrop.left, mCrop.bottom}, {mCrop.right, mCrop.bottom}};
                // Only the four corners and the inside respond to a drag here, whereas the
                // library's crop window can also be resized by its sides.
                mDrag = mCrop.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) < reach) {
                        mDrag = i;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDrag == 4) {
                int dx = Math.max(-mCrop.left, Math.min(x - mLastX, w - mCrop.right));
                int dy = Math.max(-mCrop.top, Math.min(y - mLastY, h - mCrop.bottom));
                mCrop.offset(dx, dy);
                invalidate();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDrag >= 0) {
                if (mDrag == 0 || mDrag == 2) {
                    mCrop.left = Math.max(0, Math.min(x, mCrop.right - min));
                } else {
                    mCrop.right = Math.min(w, Math.max(x, mCrop.left + min));
                }
                if (mDrag == 0 || mDrag == 1) {
                    mCrop.top = Math.max(0, Math.min(y, mCrop.bottom - min));
                } else {
                    mCrop.bottom = Math.min(h, Math.max(y, mCrop.top + min));
                }
                invalidate();
            }
            mLastX = x;
            mLastY = y;
            return true;
        }
    }
}
