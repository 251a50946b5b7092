package app.view;

import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.Order;

import java.util.List;

import app.activityhelper.HelperCallback;
import app.home.HomeTab;
import app.navigation.Screen;

/**
 * Typed on ContactView.HomeViewListener and Screen; most view contracts in this package name
 * OrderPresenter as their presenter type.
 */
public interface OrderPresenter extends HelperCallback<ContactView.HomeViewListener, Screen> {
  void onAnswerSelected(HomeTab home);

  void setPage(int page);

  void onSearch(String query);

  void showInsurances(List<Insurance> insurances);

  void submitOrder(Order order);

  void onSubmit();

  void onRetry();

  void onLoad();

  void resetNavigation();
}
