/*
 * Navigation callbacks for the home screen, typed as a HelperCallback over
 * ContactView.HomeViewListener and Screen. They open settings, messages, results, orders,
 * insurances, the address book or contact page, reset navigation or exit.
 */
package app.view;

import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.Order;

import java.util.List;

import app.activityhelper.HelperCallback;
import app.home.HomeTab;
import app.navigation.Screen;

public interface OrderPresenter extends HelperCallback<ContactView.HomeViewListener, Screen> {
  void openSettings(HomeTab tab);

  void openMessage(int messageId);

  void openTestResults(String date);

  void showInsurances(List<Insurance> insurances);

  void openNewOrder(Order order);

  void openAddressBook();

  void exitApp();

  void openContactUs();

  void resetNavigation();
}
