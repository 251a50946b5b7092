/*
 * Lists the app's navigable destinations and maps each one to the Activity class that shows it.
 * Each constant is a TypeRegistry token whose position is its ordinal. fromIndex turns a stored
 * position back into a Screen and falls back to LOGIN past the end.
 */
package app.navigation;

import android.app.Activity;

import com.acker.simplezxing.activity.CaptureActivity;
import com.seltatia.mdinr.address_book.AddressBookActivity;
import com.seltatia.mdinr.address_book.add_edit.AddEditAddressActivity;
import com.seltatia.mdinr.contact_us.ContactUsActivity;
import com.seltatia.mdinr.help.HelpScreenActivity;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.home.message_tab.details.MessageDetailsActivity;
import com.seltatia.mdinr.insurance.InsuranceActivity;
import com.seltatia.mdinr.login.LoginActivity;
import com.seltatia.mdinr.new_order.activity.NewOrderActivity;
import com.seltatia.mdinr.results.TestResultsActivity;
import com.seltatia.mdinr.scan.ScanActivity;
import com.seltatia.mdinr.select_meter.SelectMeterActivity;
import com.seltatia.mdinr.settings.SettingsActivity;
import com.seltatia.mdinr.splash.SplashActivity;
import com.seltatia.mdinr.support_message.SupportMessageActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.activityhelper.TypeRegistry;

public enum Screen implements TypeRegistry.Token {
    SPLASH(SplashActivity.class),
    LOGIN(LoginActivity.class),
    HOME(HomeActivity.class),
    SCAN(ScanActivity.class),
    TEST_RESULTS(TestResultsActivity.class),
    NEW_ORDER(NewOrderActivity.class),
    SETTINGS(SettingsActivity.class),
    SELECT_METER(SelectMeterActivity.class),
    BARCODE_SCANNER(CaptureActivity.class),
    HELP_SCREEN(HelpScreenActivity.class),
    CONTACT_US(ContactUsActivity.class),
    SUPPORT_MESSAGE(SupportMessageActivity.class),
    MESSAGE_DETAILS(MessageDetailsActivity.class),
    ADDRESS_BOOK(AddressBookActivity.class),
    ADD_EDIT_ADDRESS(AddEditAddressActivity.class),
    INSURANCE(InsuranceActivity.class),
    /**
     * CAMERA and GALLERY both map to the base Activity class, so getActivityClass returns the same
     * class for them and cannot tell them apart.
     */
    CAMERA(Activity.class),
    GALLERY(Activity.class),
    CROP_IMAGE(CropImageActivity.class);

    /**
     * Set once by the constructor from each constant's declaration.
     */
    Class<?> activityClass;


    Screen(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    /**
     * The position is the ordinal, so reordering or inserting constants shifts the positions of
     * those after it, and any stored position then maps to a different screen.
     */
    @Override
    public int getPosition() {
        return ordinal();
    }

    /**
     * There are 19 constants, so index 3 gives SCAN, while 19 or any larger index gives LOGIN
     * instead of failing.
     */
    public static Screen fromIndex(int i) {
        if (i < Screen.values().length) {
            return Screen.values()[i];
        }
        return LOGIN;
    }
}
