/*
 * Turns home-screen requests into navigation. Most methods call the navigator with a Screen, plus
 * arguments built by the target activity's own helper where needed. exitApp and resetNavigation
 * both go through the application's activity tracker, with a back-press or log-out exit reason.
 */
package app.home;

import androidx.annotation.NonNull;

import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.home.message_tab.details.MessageDetailsActivity;
import com.seltatia.mdinr.insurance.InsuranceActivity;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.new_order.activity.NewOrderActivity;
import com.seltatia.mdinr.settings.SettingsActivity;

import app.inr.InrResultIntents;
import app.navigation.Screen;
import app.util.ExitHandler;
import app.view.ContactView;
import app.view.OrderPresenter;

import router.BaseRouter;

import app.home.HomeTab;

import java.util.List;

public class HomeRouter extends BaseRouter<ContactView.HomeViewListener, Screen> implements OrderPresenter {

    @Override
    public void openMessage(int messageId) {
        // Only the message id is passed, packed by the details activity's createArguments.
        getNavigator().navigate(Screen.MESSAGE_DETAILS, MessageDetailsActivity.createArguments(messageId));
    }

    @Override
    public void openAddressBook() {
        getNavigator().navigate(Screen.ADDRESS_BOOK);
    }

    @Override
    public void openSettings(@NonNull final HomeTab moreMenu) {
        // The More-menu tab becomes the settings screen's arguments through
        // SettingsActivity.createArguments.
        getNavigator().navigate(Screen.SETTINGS, SettingsActivity.createArguments(moreMenu));
    }

    @Override
    public void openContactUs() {
        getNavigator().navigate(Screen.CONTACT_US);
    }

    @Override
    public void exitApp() {
        // HomePresenter.handleBack calls this when back is pressed outside the terms and FAQ
        // screens.
        final mdInrApplication application = mdInrApplication.getInstance();
        application.getActivityTracker().exit(ExitHandler.ExitReason.BACK_PRESS);
    }

    @Override
    public void resetNavigation() {
        // Sign-out: every screen but the sign-in one is finished at once, which leaves sign-in.
        mdInrApplication.getInstance().getActivityTracker().exit(ExitHandler.ExitReason.LOG_OUT);
    }

    @Override
    public void openNewOrder(@NonNull final Order newOrder) {
        getNavigator().navigate(Screen.NEW_ORDER, NewOrderActivity.createArguments(newOrder));
    }

    @Override
    public void showInsurances(@NonNull final List<Insurance> insurances) {
        // The full insurance list is packed into the insurance screen's bundle by
        // InsuranceActivity.toBundle.
        getNavigator().navigate(Screen.INSURANCE, InsuranceActivity.toBundle(insurances));
    }

    @Override
    public void openTestResults(@NonNull final String date) {
        // Uses openScreen with a prebuilt result intent rather than navigate with arguments; only
        // the date is supplied.
        getNavigator().openScreen(Screen.TEST_RESULTS, InrResultIntents.buildResultIntent(null, date, null, null, false, true));
    }
}
