/*
 * Keeps each activity's UI language in step with the language stored in mdInrApplication. onCreate
 * records the app language in currentLanguage. onStart and onConfigurationChanged compare the app
 * language with the default locale's language code and call changeLanguage when they differ.
 * changeLanguage applies the locale to this activity and to the application context, then calls
 * onLanguageChanged, which updates currentLanguage. onStart also calls onLanguageChanged when the
 * recorded language no longer matches. onResume stores the screen returned by getTracker as the
 * last screen.
 */
package app.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import java.util.Locale;

import app.navigation.Screen;
import app.storage.ScreenPreferences;
import app.util.DialogUtils;
import language.Language;
import mvp.BaseMvpActivity;

public abstract class BaseLanguageActivity<P> extends BaseMvpActivity<P> {

  private static final String TAG = "BaseLanguageActivity";

  /**
   * Set in onCreate and by each onLanguageChanged; onStart compares it with the app language to
   * catch a change made while this activity was stopped.
   */
  private Language currentLanguage;

  /**
   * Subclasses return the screen to record on each resume; returning null skips the recording.
   */
  protected abstract Screen getTracker();

  private void trackScreen() {
    final Screen screen = getTracker();
    if (screen != null) {
      ScreenPreferences.getInstance(this).setLastScreen(screen);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Log.d(TAG, this + " onConfigurationChanged >>> Default locale: " + Locale.getDefault() + " appLanguage: " + mdInrApplication.getLanguage());

    Language appLanguage = mdInrApplication.getLanguage();
    // Only the default locale's language code is compared, so a country part of the default locale
    // never triggers a change.
    if (!appLanguage.toString().equals(Locale.getDefault().getLanguage())) {
      changeLanguage(appLanguage);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, this + " onCreate >>> Default locale: " + Locale.getDefault() + " appLanguage: " + mdInrApplication.getLanguage());
    currentLanguage = mdInrApplication.getLanguage();
  }

  @Override
  protected void onResume() {
    super.onResume();
    trackScreen();
  }

  @Override
  protected void onStart() {
    super.onStart();

    Log.d(TAG, this + " onStart >>> Default locale: " + Locale.getDefault() + " appLanguage: " + mdInrApplication.getLanguage());

    Language appLanguage = mdInrApplication.getLanguage();
    if (!appLanguage.toString().equals(Locale.getDefault().getLanguage())) {
      changeLanguage(appLanguage);
    }
    // If changeLanguage just ran, its onLanguageChanged call already set currentLanguage to
    // appLanguage. So this fires only when the locale already matched but the activity was created
    // under another language.
    if (!currentLanguage.equals(appLanguage)) {
      onLanguageChanged(appLanguage);
    }
  }

  /**
   * Codes 1 and 2 show notifications if they are enabled, and codes 0 and 3 remove the scheduled
   * ones. Any other value changes nothing.
   */
  protected void handleSelfTestStatus(int status) {
    Log.d(TAG, "self test status: " + status);
    switch (status) {
      case 1:
        // fall-through
      case 2:
        mdInrApplication.getInstance().showNotificationsIfEnabled();
        break;
      case 0:
        // fall-through
      case 3:
        mdInrApplication.getInstance().removeScheduledNotifications();
        break;
      default:
        // don't handle
        break;
    }
  }

  public void changeLanguage(Language locale) {
    Log.d(TAG, this + " changeLanguage >>> Language: " + locale);
    // The locale is applied separately to the activity and to the application context. Subclasses
    // are then told through onLanguageChanged.
    mdInrApplication.getInstance().updateLocale(this, locale);
    mdInrApplication.getInstance().updateLocale(getApplicationContext(), locale);
    onLanguageChanged(locale);
  }

  protected void showNoInternetDialog() {
    DialogUtils.showSimpleDialog(this, R.string.no_internet_connection, R.string.no_internet_connection_message, R.string.ok);
  }

  /**
   * Overrides must call super so that currentLanguage is updated. Otherwise onStart keeps
   * reporting the same change on every start.
   */
  public void onLanguageChanged(Language locale) {
    Log.d(TAG, this + " onLanguageChanged >>> Language: " + locale);
    currentLanguage = locale;
  }
}
