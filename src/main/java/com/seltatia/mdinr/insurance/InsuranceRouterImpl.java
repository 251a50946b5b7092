/*
 * Implements the insurance screen's navigation on BaseRouter. Insurances are read from the
 * launching intent's extras, close finishes the screen, and onResult turns successful camera,
 * gallery and crop results into presenter calls.
 */
package com.seltatia.mdinr.insurance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.navigation.Screen;
import router.BaseRouter;
import app.util.ImagePicker;

import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.insurance.InsuranceView.InsurancePresenter;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.List;

class InsuranceRouterImpl extends BaseRouter<InsurancePresenter, Screen>
    implements InsuranceRouter {

  @Override
  public List<Insurance> getInsurances() {
    return InsuranceActivity.extractInsurances(getIntent().getExtras());
  }

  @Override
  public void close() {
    finish();
  }

  @Override
  public void onResult(boolean isSuccess, Screen from, Intent data) {
    super.onResult(isSuccess, from, data);

    if (!isSuccess) {
      return;
    }

    // Camera and gallery results pass a Uri for display, and for the camera the Uri comes from
    // ImagePicker.photoUri rather than from data. Only a crop result is decoded into a Bitmap and
    // stored through setPhoto.
    if (from == Screen.CAMERA) {
      getPresenter().onPhotoSelected(ImagePicker.photoUri);
    } else if (from == Screen.GALLERY) {
      Uri uri = data.getData();
      getPresenter().onPhotoSelected(uri);
    } else if (from == Screen.CROP_IMAGE) {
      Uri uri = CropImage.getActivityResult(data).getUri();

      // Decodes from the Uri's encoded path, so the crop output must be a local file path.
      Bitmap bitmap = BitmapFactory.decodeFile(uri.getEncodedPath());
      getPresenter().setPhoto(bitmap);
    }
  }
}
