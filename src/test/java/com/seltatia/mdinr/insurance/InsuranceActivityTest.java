/*
 * Robolectric tests of the insurance form. Before each test, the insurances are fetched through
 * ApiClient from the stub server and bundled into the launch intent. InsuranceActivity is started
 * through a kept controller, so a test can drive its lifecycle later. Some tests fill the fields
 * and press the right toolbar button, then check the reminder the server received or the message
 * dialog shown. Others walk the photo chooser through the camera and crop results, the storage
 * permission flow, and the date picker under a zone west of UTC.
 */
package com.seltatia.mdinr.insurance;

import java.lang.reflect.Field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.data.data_model.Insurance;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.OutputStream;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.joda.time.DateTimeZone;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiClient;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class InsuranceActivityTest {

    /**
     * Kept so a test can take the activity through pause, stop and restart.
     */
    private ActivityController<InsuranceActivity> controller;
    private InsuranceActivity activity;

    /** Loads the insurances as the More tab does and opens the form with them, as HomeRouter.showInsurances does. */
    @Before
    public void open() throws Exception {
        // ButterKnife lets one click through per main-looper turn (a static flag set back by a posted task): a
        // test that ends before that task runs leaves every later click dropped.
        StubServer.enableClicks();
        StubServer.signIn();
        AtomicReference<Response<List<Insurance>>> loaded = new AtomicReference<>();
        // subscribe stores the response once it arrives, and the await polls until it has.
        ApiClient.fetchInsurances().subscribe(loaded::set);
        StubServer.await(() -> loaded.get() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceActivity.class)
                .putExtras(InsuranceActivity.toBundle(loaded.get().body()));
        controller = Robolectric.buildActivity(InsuranceActivity.class, intent).setup();
        activity = controller.get();
    }

    private String field(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, so the field's text watchers run without any typing or click.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Sent reminders are appended, so index before is the first one added by a click.
     */
    private static JsonArray reminders() throws Exception {
        return StubServer.start().patient(StubServer.PATIENT_ID).getAsJsonArray("reminders");
    }

    @Test
    public void editedPrimaryAndNewSecondaryAreSentAsAnInsuranceChangeReminder() throws Exception {
        // These values come from the insurances the stub server returned in open(), and the
        // secondary company starts empty.
        assertEquals("Prairie Health", field(R.id.edit_company));
        assertEquals("Alex Doe", field(R.id.edit_member_name));
        assertEquals("PH-20931", field(R.id.edit_member_id));
        assertEquals("01/01/26", field(R.id.edit_start_date));
        assertEquals("", field(R.id.edit_company_secondary));

        type(R.id.edit_member_id, "PH-77001");
        type(R.id.edit_company_secondary, "Lakeside Mutual");
        type(R.id.edit_member_name_secondary, "Alex Doe");
        type(R.id.edit_member_id_secondary, "LM-5");
        int before = reminders().size();
        // tv_right_button sends the changes.
        activity.findViewById(R.id.tv_right_button).performClick();
        StubServer.await(() -> true);
        // The appcompat dialog that follows the send carries the result message.
        StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // get(before) is the reminder this click added.
        JsonObject sent = reminders().get(before).getAsJsonObject();
        assertEquals("Insurance Change", sent.get("ReminderGroupName").getAsString());
        assertEquals(StubServer.PATIENT_ID, sent.get("PatientId").getAsInt());
        String reminder = sent.get("ReminderText").getAsString();
        // Lines end in CRLF, and only changed values are wrapped in angle brackets. For example,
        // the ID edited to PH-77001 appears as ID: <PH-77001>, while the unchanged company stays
        // plain.
        assertTrue(reminder, reminder.startsWith("TYPE: PRIMARY\r\nCOMPANY: Prairie Health\r\nNAME: Alex Doe\r\nID: <PH-77001>\r\nSTART: 01/01/26\r\n"));
        // Every secondary field is new, so each of its values is bracketed.
        assertTrue(reminder, reminder.contains("\r\nTYPE: SECONDARY\r\nCOMPANY: <Lakeside Mutual>\r\nNAME: <Alex Doe>\r\nID: <LM-5>\r\n"));
        assertEquals(text(R.string.insurance_request_success), message(ShadowDialog.getLatestDialog()));
    }

    // J23: the card photo, taken with the camera and cropped, shows on the form (drawn as the start command draws).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardPhotoTakenAndCroppedShowsOnTheForm() throws Exception {
        // Camera permission is granted up front, so the camera option can launch at once instead
        // of asking.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.add_photo_layout).performClick();
        StubServer.await(() -> true);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the options list is the camera option.
        options.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The output must be a content URI with the write grant flag set, so that the camera can
        // write into it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // Writes a 40x30 JPEG at quality 90 to the output URI, the file the camera result
            // points to.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the camera request; the activity then starts the crop.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        StubServer.await(() -> true);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop intent is run in a real CropImageActivity, so its result comes from that
        // activity.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the layout's second child makes the cropper set a result, which the next line
        // passes back.
        layout.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        StubServer.await(() -> true);

        ImageView photo = activity.findViewById(R.id.photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The test expects the shown bitmap to be 32 pixels wide.
        assertEquals(32, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void missingRequiredFieldsOrNoChangesAreNotSent() throws Exception {
        int before = reminders().size();
        activity.findViewById(R.id.tv_right_button).performClick();
        StubServer.await(() -> true);
        // With no field changed, the apply-changes prompt shows and nothing is sent.
        assertEquals(text(R.string.insurance_apply_changes), message(ShadowDialog.getLatestDialog()));

        // A name made only of spaces counts as empty.
        type(R.id.edit_member_name, "   ");
        activity.findViewById(R.id.tv_right_button).performClick();
        StubServer.await(() -> true);
        assertEquals(text(R.string.empty_fields), message(ShadowDialog.getLatestDialog()));
        // Neither click added a reminder.
        assertEquals(before, reminders().size());
    }

    @Test
    public void lastPhotoWithoutStorageRightAfterTheSettingsScreenAsksForItAgain() throws Exception {
        activity.findViewById(R.id.add_photo_layout).performClick();
        StubServer.await(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Choosing item 2 requests a permission with request code 97.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(97, asked.requestCode);
        // The denial is delivered by calling the callback directly, and the positive button of the
        // dialog that follows is then clicked.
        activity.onRequestPermissionsResult(97, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.await(() -> true);

        // Back from the settings screen with the right still not given.
        controller.pause().stop().restart().start().resume();
        // After the lifecycle round trip, the activity must have made a fresh request rather than
        // leaving the earlier one as the latest.
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, again.requestedPermissions[0]);
    }

    @Test
    public void startDateConfirmedInTheDatePickerWestOfUtcStaysTheSameDay() throws Exception {
        // Both the JDK and Joda defaults are saved, set and restored in finally, so other tests
        // keep their own zone.
        TimeZone zone = TimeZone.getDefault();
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        // Chicago is behind UTC. A picker value at UTC midnight shown in local time would fall on
        // the day before, which is what this test rules out.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        DateTimeZone.setDefault(DateTimeZone.forID("America/Chicago"));
        try {
            activity.findViewById(R.id.edit_start_date).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MaterialDatePicker");
            // Confirms without changing the selection, so the picker returns the prefilled start
            // date.
            picker.requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("01/01/26", field(R.id.edit_start_date));
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
        }
    }
}
