/*
 * Works the address book as a user would, through taps on the list, the add and edit form, its
 * state picker and the alert dialogs. Each result is checked in the server's stored addresses for
 * the seed patient. Each test opens AddressBookActivity after signing in and waiting for the list
 * adapter. A form is built from the intent the book started, saved, and its OK result handed back
 * to the book, after which the test waits for the list to show the change.
 */
package com.seltatia.mdinr.address_book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.address_book.add_edit.AddEditAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {

    private ActivityController<AddressBookActivity> book;
    /**
     * The intent of the last form opened. saved() returns the form's result against it, so form()
     * must run before saved().
     */
    private Intent formIntent;

    @Before
    public void open() throws Exception {
        // ButterKnife lets one click through per main-looper turn (a static flag set back by a posted task): a
        // test that ends before that task runs leaves every later click dropped.
        StubServer.enableClicks();
        StubServer.signIn();
        book = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class)).setup();
        // Waiting for the adapter keeps the tests from reading the list before it has been filled.
        StubServer.await(() -> rows().getAdapter() != null);
    }

    private RecyclerView rows() {
        return book.get().findViewById(R.id.rv_addresses);
    }

    /** The list's row that shows the given first address line, laid out as the screen shows it. */
    private View row(String address1) {
        RecyclerView rows = rows();
        // A RecyclerView only creates views for rows that fit, so a 20000 px tall layout makes
        // every row a child that the loop can search.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_address);
            // The address text starts with the first address line followed by a newline, so the
            // match is on the whole first line: "12 Oak" would not match "12 Oak Street".
            if (text != null && text.getText().toString().startsWith(address1 + "\n")) return rows.getChildAt(i);
        }
        return null;
    }

    private String title(int position) {
        rows().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows().layout(0, 0, 1080, 20000);
        // The position counts laid-out children, which after the tall layout match the adapter
        // positions.
        return ((TextView) rows().getChildAt(position).findViewById(R.id.tv_address_book_title)).getText().toString();
    }

    private static JsonObject stored(String address1) {
        for (JsonElement a : server().patient(StubServer.PATIENT_ID).getAsJsonArray("addresses")) {
            // Finds the stored address by its Address1 value, or returns null if the server holds
            // none; deactivated addresses stay in this array.
            if (a.getAsJsonObject().get("Address1").getAsString().equals(address1)) return a.getAsJsonObject();
        }
        return null;
    }

    private static clinicserver.ClinicServer server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity form, int id, String value) {
        EditText field = form.findViewById(id);
        // The form routes typed text by the focused field (as a tap on it gives).
        shadowOf(form).setCurrentFocus(field);
        field.setText(value);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The dialog may be either the AppCompat or the framework AlertDialog, and their getButton
     * methods are separate, so each is cast on its own. Idling afterwards runs the work the click
     * posted.
     */
    private static void press(Dialog dialog, int button) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        idle();
    }

    /** Opens the add/edit form with the intent the book started, saves it and hands its result back to the book. */
    private AddEditAddressActivity form() {
        // getNextStartedActivity removes the intent from the queue, so each form() call takes the
        // next one the book started.
        Intent started = shadowOf(book.get()).getNextStartedActivity();
        formIntent = started;
        assertEquals(AddEditAddressActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AddEditAddressActivity.class, started).setup().get();
    }

    private void saved(AddEditAddressActivity form) throws Exception {
        // tv_right_button is the form's save button. A successful save ends with the form
        // finishing once the server answers, which await waits for.
        form.findViewById(R.id.tv_right_button).performClick();
        idle();
        StubServer.await(form::isFinishing);
        assertTrue(form.isFinishing());
        // Robolectric does not pass the form's result to the separately built book, so it is
        // delivered here with the intent the book started.
        shadowOf(book.get()).receiveResult(formIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void addressIsAddedEditedAndRemovedThroughTheBook() throws Exception {
        assertEquals(text(R.string.permanent), title(0));
        assertNotNull(row("12 Oak Street"));

        book.get().findViewById(R.id.img_add_address).performClick();
        idle();
        AddEditAddressActivity add = form();
        type(add, R.id.edt_address1, "77 Birch Lane");
        type(add, R.id.edt_city, "Peoria");
        add.findViewById(R.id.et_state_code).performClick();
        idle();
        // The state field opens a picker dialog; pressing its positive button accepts the choice
        // it opens with.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        type(add, R.id.edt_zip1, "61602");
        type(add, R.id.edt_phone, "(555) 222-3344");
        add.findViewById(R.id.tv_right_button).performClick();
        idle();
        // A phone with brackets, a space and a dash is refused with invalid_phone_chars. After OK
        // the field holds only its digits, 5552223344, and the next save goes through.
        assertEquals(text(R.string.invalid_phone_chars), message(ShadowDialog.getLatestDialog()));
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("5552223344", ((EditText) add.findViewById(R.id.edt_phone)).getText().toString());
        saved(add);
        // The check is on the server's stored copy, which holds the zip as typed and AddressTypeId
        // 2 for an address added here.
        JsonObject added = stored("77 Birch Lane");
        assertEquals("61602", added.get("Zip").getAsString());
        assertEquals(2, added.get("AddressTypeId").getAsInt());
        // The list shows the new row only after the book has the result and reloads, hence the
        // wait.
        StubServer.await(() -> row("77 Birch Lane") != null);

        row("77 Birch Lane").findViewById(R.id.btn_edit_address).performClick();
        idle();

        idle();
        AddEditAddressActivity edit = form();
        assertEquals("Peoria", ((EditText) edit.findViewById(R.id.edt_city)).getText().toString());
        type(edit, R.id.edt_city, "Bloomington");
        saved(edit);
        // Editing updates the same stored address, found again by its unchanged first line.
        assertEquals("Bloomington", stored("77 Birch Lane").get("City").getAsString());

        StubServer.await(() -> row("77 Birch Lane") != null);
        row("77 Birch Lane").findViewById(R.id.btn_remove_address).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.address_book_dialog_remove_msg), message(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Removing deactivates rather than deletes: the stored address stays with IsActive false.
        // The wait ends only when that and the row's removal both hold.
        StubServer.await(() -> !stored("77 Birch Lane").get("IsActive").getAsBoolean() && row("77 Birch Lane") == null);
        assertFalse(stored("77 Birch Lane").get("IsActive").getAsBoolean());
        assertNull(row("77 Birch Lane"));
    }

    @Test
    public void permanentAddressIsNotRemovedAndBadZipOrPhoneIsNotSent() throws Exception {
        // The permanent address cannot be removed; its remove button shows a message instead of
        // the confirmation.
        row("12 Oak Street").findViewById(R.id.btn_remove_address).performClick();
        idle();
        assertEquals(text(R.string.address_book_remove_permanent_and_default_dialog_msg), message(ShadowDialog.getLatestDialog()));

        book.get().findViewById(R.id.img_add_address).performClick();
        idle();
        AddEditAddressActivity add = form();
        type(add, R.id.edt_zip1, "61602");
        // Validation reports one problem per save, in this order here: empty fields first, then a
        // three-digit zip, then a six-digit phone. The zip is retyped to a valid one before the
        // phone is checked.
        add.findViewById(R.id.tv_right_button).performClick();
        idle();
        assertEquals(text(R.string.empty_fields), message(ShadowDialog.getLatestDialog()));
        type(add, R.id.edt_address1, "9 Elm Court");
        type(add, R.id.edt_city, "Peoria");
        add.findViewById(R.id.et_state_code).performClick();
        idle();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        type(add, R.id.edt_zip1, "616");
        add.findViewById(R.id.tv_right_button).performClick();
        idle();
        assertEquals(text(R.string.invalid_zip), message(ShadowDialog.getLatestDialog()));
        type(add, R.id.edt_zip1, "61602");
        type(add, R.id.edt_phone, "555222");
        add.findViewById(R.id.tv_right_button).performClick();
        idle();
        assertEquals(text(R.string.invalid_phone_lenght), message(ShadowDialog.getLatestDialog()));
        // No save reached the server and the form stays open, since every attempt failed
        // validation.
        assertNull(stored("9 Elm Court"));
        assertFalse(add.isFinishing());
    }
}
