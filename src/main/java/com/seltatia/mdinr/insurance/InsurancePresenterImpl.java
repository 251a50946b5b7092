/*
 * Holds the state of an insurance form with a primary and a secondary policy and turns it into a
 * reminder sent through the model. onViewReady loads the router's insurances into string fields
 * and pushes them to BehaviorSubjects that the view observes. bindModel subscribes to the view's
 * text, click and insurance streams, so edits flow back into those fields. Clicks are dispatched
 * by view id. The right button runs submit, which checks the required fields and the changes
 * before asking the model to save. The model's loading flags and status codes are forwarded to the
 * view.
 */
package com.seltatia.mdinr.insurance;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import action.ViewAction;
import insurance.format.InsuranceFormatter;
import presenter.BasePresenter;
import reminder.ReminderModel;
import app.util.InstanceHolder;
import app.validation.FieldValidator;
import validation.ValidationCallback;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Image;
import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.InsuranceType;
import com.seltatia.mdinr.data.data_model.Reminder;
import com.seltatia.mdinr.insurance.InsuranceView.InsurancePresenter;
import com.seltatia.mdinr.mdInrApplication;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

class InsurancePresenterImpl extends BasePresenter<InsuranceView, InsuranceRouter, ReminderModel>
    implements InsurancePresenter, ValidationCallback {

  /**
   * A BehaviorSubject replays its latest value to each new subscriber, so the view gets the
   * current text even when it subscribes late. The text subjects start at "".
   */
  private BehaviorSubject<String> companySubject = BehaviorSubject.createDefault("");

  private BehaviorSubject<String> memberNameSubject = BehaviorSubject.createDefault("");

  private BehaviorSubject<String> memberIdSubject = BehaviorSubject.createDefault("");

  private BehaviorSubject<String> startDateSubject = BehaviorSubject.createDefault("");

  /**
   * No default value, so observers of observePhoto see nothing until setPhoto is called.
   */
  private BehaviorSubject<Bitmap> photoSubject = BehaviorSubject.create();

  private BehaviorSubject<String> secondaryCompanySubject = BehaviorSubject.createDefault("");

  private BehaviorSubject<String> secondaryMemberNameSubject = BehaviorSubject.createDefault("");

  private BehaviorSubject<String> secondaryMemberIdSubject = BehaviorSubject.createDefault("");

  private BehaviorSubject<String> secondaryStartDateSubject = BehaviorSubject.createDefault("");

  /**
   * The values that submit reads. Setters fed by the view trim them, while values loaded from an
   * Insurance are stored as they come.
   */
  private String company;

  private String memberName;

  private String memberId;

  private String startDate;

  private Bitmap photo;

  private String secondaryCompany;

  private String secondaryMemberName;

  private String secondaryMemberId;

  private String secondaryStartDate;

  private FieldValidator photoHelper;

  /**
   * The primary insurance found at load time. fillFromPatient copies its non-null values back into
   * the primary fields.
   */
  private Insurance storedInsurance;

  private Insurance primaryInsurance;

  private Insurance secondaryInsurance;


  /**
   * Trims view input, so " abc " is stored as "abc" and a field of only spaces becomes empty,
   * which isRequiredFilled treats as missing. The subject is not updated here.
   */
  private void setCompany(String s) {
    company = s.trim();
  }

  private void setSecondaryCompany(String s) {
    secondaryCompany = s.trim();
  }

  private void setMemberName(String memberName) {
    this.memberName = memberName.trim();
  }

  private void setSecondaryMemberName(String memberName) {
    this.secondaryMemberName = memberName.trim();
  }

  private void setMemberId(String memberId) {
    this.memberId = memberId.trim();
  }

  private void setSecondaryMemberId(String memberId) {
    this.secondaryMemberId = memberId.trim();
  }

  /**
   * Unlike the text setters, the date is stored untrimmed and re-emitted on startDateSubject, so
   * both view edits and loaded dates reach observers of observeStartDate.
   */
  private void setStartDate(String startDate) {
    this.startDate = startDate;
    startDateSubject.onNext(startDate);
  }

  private void setSecondaryStartDate(String startDate) {
    this.secondaryStartDate = startDate;
    secondaryStartDateSubject.onNext(startDate);
  }

  /**
   * Describes each policy with InsuranceFormatter, giving it the loaded Insurance together with
   * the current field values. The two texts are joined with CRLF, primary first.
   */
  private String buildReminderText() {
    String primary = InsuranceFormatter.describe(primaryInsurance, InsuranceType.PRIMARY, company, memberName, memberId, startDate);
    String secondary = InsuranceFormatter.describe(secondaryInsurance, InsuranceType.SECONDARY, secondaryCompany, secondaryMemberName, secondaryMemberId, secondaryStartDate);

    return primary + "\r\n" + secondary;
  }

  /**
   * Builds the reminder under the patient id from the app settings, with the group "Insurance
   * Change". A photo, if one is set, is attached as the only image.
   */
  private Reminder buildReminder() {
    Reminder reminder = new Reminder();

    Integer patientId = mdInrApplication.getSettings().getPatientId();
    reminder.setPatientId(patientId);
    reminder.setGroupName("Insurance Change");
    reminder.setText(buildReminderText());

    if (photo != null) {
      Image image = new Image();
      // The file name embeds the patient id: patient 42 gives PrimaryInsuranceImage42.jpeg.
      image.imageName = String.format("PrimaryInsuranceImage%s.jpeg", patientId);
      image.imageDescription = "Image of primary insurance card";

      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // Compresses at JPEG quality 80 into memory. imageSize is the byte length of that output.
      photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
      byte[] imageData = stream.toByteArray();
      image.imageData = imageData;
      image.imageSize = imageData.length;
      reminder.setImages(Collections.singletonList(image));
    }

    return reminder;
  }

  /**
   * Reports a change when a photo is set, or when InsuranceFormatter finds that a field differs
   * from the loaded primary or secondary policy.
   */
  private boolean hasChanges() {
    return photo != null || InsuranceFormatter.hasChanges(primaryInsurance, company, memberName, memberId, startDate) ||
        InsuranceFormatter.hasChanges(secondaryInsurance, secondaryCompany, secondaryMemberName, secondaryMemberId, secondaryStartDate) || photo != null;
  }

  /**
   * Only the three primary text fields are required. The start date and every secondary field may
   * be empty. TextUtils.isEmpty treats null as empty.
   */
  private boolean isRequiredFilled() {
    return !TextUtils.isEmpty(company) && !TextUtils.isEmpty(memberName) && !TextUtils.isEmpty(memberId);
  }

  @Override
  public Observable<String> observeCompany() {
    return companySubject;
  }

  @Override
  public Observable<String> observeMemberName() {
    return memberNameSubject;
  }

  @Override
  public Observable<String> observeMemberId() {
    return memberIdSubject;
  }

  @Override
  public Observable<String> observeStartDate() {
    return startDateSubject;
  }

  @Override
  public Observable<String> observeSecondaryCompany() {
    return secondaryCompanySubject;
  }

  @Override
  public Observable<String> observeSecondaryMemberName() {
    return secondaryMemberNameSubject;
  }

  @Override
  public Observable<String> observeSecondaryMemberId() {
    return secondaryMemberIdSubject;
  }

  @Override
  public Observable<String> observeSecondaryStartDate() {
    return secondaryStartDateSubject;
  }

  @Override
  public Observable<Bitmap> observePhoto() {
    return photoSubject;
  }

  /**
   * Fills the form from the router's insurances before subscribing to the model. The returned
   * Disposables are not kept, which is why CheckResult is suppressed.
   */
  @Override
  @SuppressLint("CheckResult")
  protected void onViewReady() {
    super.onViewReady();

    photoHelper = new FieldValidator(this);

    bindInsurances(getRouter().getInsurances());

    getModel().observeLoading().subscribe(this::setLoading);

    getModel().observeError().subscribe(this::showErrorCode);
  }

  /**
   * Picks one insurance of each type from the router's list and also keeps the primary one as
   * storedInsurance. fillPrimary and fillSecondary call getters on each result directly.
   */
  private void bindInsurances(List<Insurance> insurances) {
    primaryInsurance = InsuranceFormatter.findInsurance(insurances, InsuranceType.PRIMARY);
    storedInsurance = primaryInsurance;
    fillPrimary(primaryInsurance);

    secondaryInsurance = InsuranceFormatter.findInsurance(insurances, InsuranceType.SECONDARY);
    fillSecondary(secondaryInsurance);
  }

  /**
   * Assigns each field and emits it, mapping null to "" because RxJava subjects reject null
   * values.
   */
  private void fillPrimary(Insurance insurance) {
    company = nullToEmpty(insurance.getCompany());
    companySubject.onNext(company);

    memberName = nullToEmpty(insurance.getMemberName());
    memberNameSubject.onNext(memberName);

    memberId = nullToEmpty(insurance.getMemberId());
    memberIdSubject.onNext(memberId);

    setStartDate(InsuranceFormatter.formatStartDate(insurance));
  }

  /**
   * Runs on each emission of the view's observeInsurance stream. It restores the primary fields
   * from storedInsurance and skips null values, so the current text stays in place for those.
   */
  private void fillFromPatient(InstanceHolder holder) {
    if (storedInsurance.getCompany() != null) {
      company = nullToEmpty(storedInsurance.getCompany());
      companySubject.onNext(company);
    }

    if (storedInsurance.getMemberName() != null) {
      memberName = nullToEmpty(storedInsurance.getMemberName());
      memberNameSubject.onNext(memberName);
    }

    if (storedInsurance.getMemberId() != null) {
      memberId = nullToEmpty(storedInsurance.getMemberId());
      memberIdSubject.onNext(memberId);
    }

    if (storedInsurance.getStartDate() != null) {
      setStartDate(InsuranceFormatter.formatStartDate(storedInsurance));
    }
  }

  private void fillSecondary(Insurance insurance) {
    secondaryCompany = nullToEmpty(insurance.getCompany());
    secondaryCompanySubject.onNext(secondaryCompany);

    secondaryMemberName = nullToEmpty(insurance.getMemberName());
    secondaryMemberNameSubject.onNext(secondaryMemberName);

    secondaryMemberId = nullToEmpty(insurance.getMemberId());
    secondaryMemberIdSubject.onNext(secondaryMemberId);

    setSecondaryStartDate(InsuranceFormatter.formatStartDate(insurance));
  }

  private static String nullToEmpty(String value) {
    return value == null ? "" : value;
  }

  /**
   * Maps the model's loading flag to showLoading or hideLoading and passes that action to
   * withView.
   */
  private void setLoading(Boolean loading) {
    withView(loading ? InsuranceView::showLoading : InsuranceView::hideLoading);
  }

  private static void showErrorMessage(Integer statusCode, InsuranceView view) {
    view.showErrorMessage(statusCode);
  }

  /**
   * Every code the model emits is passed to showErrorMessage, and the view decides what each code
   * means.
   */
  private void showErrorCode(Integer statusCode) {
    withView(v -> showErrorMessage(statusCode, v));
  }

  /**
   * A picked image only reaches the view here as a Uri to display. The bitmap arrives separately
   * through setPhoto.
   */
  @Override
  public void onPhotoSelected(Uri uri) {
    withView(v -> showPhotoUri(uri, v));
  }

  /**
   * Storing the bitmap makes hasChanges true and attaches the image to the next reminder.
   * photoSubject relays it to the view.
   */
  @Override
  public void setPhoto(Bitmap bitmap) {
    photo = bitmap;
    photoSubject.onNext(bitmap);
  }

  private static void showPhotoUri(Uri uri, InsuranceView v) {
    v.showPhoto(uri);
  }

  /**
   * Re-emits the current field values to the subjects, then subscribes to each view stream through
   * observe(...). The text setters do not write back to their subjects, so typing does not loop
   * back into the view.
   */
  @Override
  @SuppressLint("CheckResult")
  public void bindModel(InsuranceView view) {
    super.bindModel(view);

    companySubject.onNext(company);
    memberNameSubject.onNext(memberName);
    memberIdSubject.onNext(memberId);

    secondaryCompanySubject.onNext(secondaryCompany);
    secondaryMemberNameSubject.onNext(secondaryMemberName);
    secondaryMemberIdSubject.onNext(secondaryMemberId);

    observe(view.observeClickIds()).subscribe(this::handleClick);

    observe(view.observeCompany()).subscribe(this::setCompany);

    observe(view.observeMemberName()).subscribe(this::setMemberName);

    observe(view.observeMemberId()).subscribe(this::setMemberId);

    observe(view.observeStartDate()).subscribe(this::setStartDate);

    observe(view.observeSecondaryCompany()).subscribe(this::setSecondaryCompany);

    observe(view.observeSecondaryMemberName()).subscribe(this::setSecondaryMemberName);

    observe(view.observeSecondaryMemberId()).subscribe(this::setSecondaryMemberId);

    observe(view.observeSecondaryStartDate()).subscribe(this::setSecondaryStartDate);

    observe(view.observeInsurance()).subscribe(this::fillFromPatient);
  }

  /**
   * R.id.photo and R.id.add_photo_layout both open the photo options. Ids not listed are ignored.
   */
  private void handleClick(int id) {
    switch (id) {
      case R.id.photo:
      case R.id.add_photo_layout:
        withView(InsuranceView::openPhotoOptions);
        break;
      case R.id.tv_left_button:
        getRouter().close();
        break;
      case R.id.clear_button:
        withView(InsuranceView::clearForm);
        break;
      case R.id.tv_right_button:
        submit();
        break;
    }
  }

  /**
   * Checks the required fields before changes, so an empty company gives showRequiredFieldsError
   * even when a photo was added. A save returns early because its outcome arrives through the
   * model's loading and error streams.
   */
  private void submit() {
    ViewAction<InsuranceView> viewAction;
    if (isRequiredFilled()) {
      if (hasChanges()) {
        getModel().saveReminder(buildReminder());
        return;
      } else {
        viewAction = InsuranceView::showNoChangesError;
      }
    } else {
      viewAction = InsuranceView::showRequiredFieldsError;
    }

    withView(viewAction);
  }
}
