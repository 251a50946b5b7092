/*
 * Navigation callbacks for the settings contract: open result entry, with or without scanning, a
 * settings tab or the barcode scanner.
 */
package app.view;

import app.activityhelper.HelperCallback;
import app.home.HomeTab;
import app.navigation.Screen;

public interface SettingsPresenter extends HelperCallback<SettingsView.SettingsViewContract, Screen> {
  void openResultEntry(boolean scan);

  void openSettings(HomeTab tab);

  void openBarcodeScanner();
}
