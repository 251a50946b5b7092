/*
 * Sets up app-wide state at process start and exposes it through static accessors. onCreate stores
 * the instance and a UserDataStore and applies the saved language. It then swaps a fixed device id
 * for a random one, registers a Screen type mapping, copies bundled PNG images to the cache,
 * registers a reminder broadcast receiver and installs a SessionManager for activity lifecycle
 * callbacks. The static helpers read the instance and settings fields set there, so they work only
 * after onCreate has run. The Bluetooth receiver and the fingerprint manager are created lazily on
 * first use.
 */
package com.seltatia.mdinr;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.multidex.MultiDex;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.login.LoginActivity;
import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.settings.reminders_utils.NotificationScheduler;

import app.storage.UserData;
import app.storage.UserDataStore;

import app.util.BluetoothStateReceiver;
import app.util.ExitHandler;
import app.util.IntentUtils;
import app.util.SessionManager;

import app.activityhelper.TypeRegistry;
import app.navigation.Screen;

import language.Language;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

public class mdInrApplication extends Application {

    /**
     * Both static fields are set in onCreate and are null before it; the static methods below
     * dereference them without checks.
     */
    private static mdInrApplication instance;
    private static UserData settings;
    private SessionManager activityTracker;
    private FingerprintManagerCompat fingerprintManager;
    private BluetoothStateReceiver bluetoothStateReceiver;

    private void registerReminderReceiver() {
        // When a contact is saved, a REMINDING_RECEIVE broadcast sends a fixed SMS text to the
        // contact's number. When no contact is saved, a received broadcast shows a notification
        // that opens LoginActivity and is titled with the display name. The action check sits only
        // in the contact branch, but the filter below already limits delivery to that action.
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserData settings = getSettings();
                if (settings.isContactAdded()) {
                    if (!intent.getAction().equals("REMINDING_RECEIVE")) return;
                    Contact contact = settings.getContact();
                    if (contact != null) {
                        IntentUtils.sendSms(contact.getNumber(), "Some test message", instance);
                    }
                } else {
                    NotificationScheduler.showNotification(context, LoginActivity.class,
                            String.format(context.getResources().getString(R.string.notification_title), getAppDisplayName()),
                            context.getResources().getString(R.string.notification_message), false);
                }
            }
        };
        // From API 33 a runtime receiver must state whether it is exported; NOT_EXPORTED limits it
        // to broadcasts from this app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, new IntentFilter("REMINDING_RECEIVE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, new IntentFilter("REMINDING_RECEIVE"));
        }
    }

    public static Observable<Integer> getBluetoothState() {
        // Created on the first call and reused, so every caller shares one receiver and its state
        // stream.
        if (instance.bluetoothStateReceiver == null) {
            instance.bluetoothStateReceiver = new BluetoothStateReceiver(instance);
        }
        return instance.bluetoothStateReceiver.getState();
    }

    private void copyAssetImages() {
        try {
            // Only top-level asset names containing .png are copied, and a file already in the
            // cache is left as it is, so each image is copied once while the cache keeps it. Any
            // exception ends the whole loop silently.
            for (String assetName : getAssets().list("")) {
                if (assetName.contains(".png")) {
                    File file = new File(getCacheDir() + "/" + assetName);
                    if (!file.exists()) {
                        InputStream is = getAssets().open(assetName);
                        byte[] bt = new byte[10000];
                        FileOutputStream out = new FileOutputStream(file);
                        // Read until the end, as one read may return only part of the image.
                        for (int bytesRead; (bytesRead = is.read(bt)) != -1; ) {
                            out.write(bt, 0, bytesRead);
                        }
                        is.close();
                        out.close();
                        file.setWritable(true);
                        file.setReadable(true);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static String getAppName() {
        // isMdInrBrand returns true, so this returns "mdINR".
        return isMdInrBrand() ? "mdINR" : "RCS";
    }

    public void updateLocale(Context appContext, Language language) {
        // The language string is used as the locale's language code. The resources configuration
        // is updated in place, and the choice is saved so that getLanguage returns it on the next
        // start.
        Locale appLocale = new Locale(language.toString());
        Locale.setDefault(appLocale);
        Resources res = appContext.getResources();
        Configuration defaultConfiguration = new Configuration(res.getConfiguration());
        defaultConfiguration.setLocale(appLocale);
        appContext.createConfigurationContext(defaultConfiguration);
        res.updateConfiguration(defaultConfiguration, res.getDisplayMetrics());
        getSettings().setLanguage(language.toString());
    }

    public void ensureDeviceId() {
        // Replaces the placeholder device id with a random one
        if (settings.getUuid().equals("98E5CA2D-46DC-4CC7-9ACD-0438D2824D3E")) {
            settings.setUuid(UUID.randomUUID().toString());
        }
    }

    public ExitHandler getActivityTracker() {
        return activityTracker;
    }

    public static Language getLanguage() {
        // Any stored value other than the English one maps to Spanish.
        return getSettings().getLanguage().equals(Language.ENGLISH.toString()) ? Language.ENGLISH : Language.SPANISH;
    }

    public static mdInrApplication getInstance() {
        return instance;
    }

    public static int getOrganizationId() {
        return getSettings().getOrganizationId();
    }

    public static void setOrganizationName(String organizationName) {
        getSettings().setOrganizationName(organizationName);
    }

    public static String getAppDisplayName() {
        // The saved organization name is used unless it equals "app". In that case the brand name
        // is used, which is "mdINR" since isMdInrBrand returns true.
        return !getSettings().getOrganizationName().equals("app") ? getSettings().getOrganizationName() : isMdInrBrand() ? "mdINR" : "RCS";
    }

    public static int getSchemaVersion() {
        return 1;
    }

    /**
     * getSettings, getUserData and getPreferences all return the same store.
     */
    public static UserData getSettings() {
        return settings;
    }

    public static UserData getUserData() {
        return settings;
    }

    public static UserData getPreferences() {
        return settings;
    }

    /**
     * The Authorization value stored at sign-in, which ApiClient puts on every request.
     */
    public String getAuthorization() {
        return getSettings().getHeader();
    }

    /**
     * The device id made by ensureDeviceId; the sign-in header names the device by it.
     */
    public String getClientName() {
        return getSettings().getUuid();
    }

    /**
     * The app's own brand is organization 2, so its phone logins name that organization.
     */
    public static boolean useSecondAuthType() {
        return isMdInrBrand();
    }

    public static boolean hasCamera() {
        return instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isFingerprintAvailable() {
        // The manager is created on the first call. A true result also needs API 23 or higher,
        // detected hardware and at least one enrolled fingerprint.
        if (instance.fingerprintManager == null) {
            instance.fingerprintManager = FingerprintManagerCompat.from(instance);
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && instance.fingerprintManager.isHardwareDetected() && instance.fingerprintManager.hasEnrolledFingerprints();
    }

    public static boolean isFirstInstall() {
        PackageInfo packageInfo;
        try {
            packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }

        // Equal install and update times mean the app has not been updated since it was installed.
        // A missing package info is also treated as a first install.
        return packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
    }

    public static boolean isFirstLogin() {
        return getSettings().isFirstLogin();
    }

    public static String getCustomerPhoneNumber() {
        return getSettings().getCustomerPhoneNumber();
    }

    public static boolean isMdInrBrand() {
        return true;
    }

    /**
     * Writes the first-login flag that isFirstLogin reads.
     */
    public static void setFirstLogin(boolean firstLogin) {
        getSettings().setFirstLogin(firstLogin);
    }

    public static String getCustomerSupportEmail() {
        return getSettings().getCustomerSupportEmail();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        instance = this;
        // The settings store has to exist before updateLocale and ensureDeviceId, because both
        // read it.
        mdInrApplication.settings = new UserDataStore(this);
        updateLocale(getApplicationContext(), getLanguage());
        ensureDeviceId();
        // Maps each Screen to and from its position and to its activity class for TypeRegistry.
        TypeRegistry.setImplementation(new TypeRegistry<Screen>() {
            @Override
            protected Screen newToken(int ordinal) {
                return Screen.fromIndex(ordinal);
            }

            @Override
            protected int indexOf(Screen screen) {
                return screen.getPosition();
            }

            @Override
            protected Class<?> typeOf(Screen screen) {
                return screen.getActivityClass();
            }
        });
        copyAssetImages();
        registerReminderReceiver();
        // The tracker is stored so that getActivityTracker can return it.
        registerActivityLifecycleCallbacks(this.activityTracker = new SessionManager());
    }

    public void showNotificationsIfEnabled() {
        // Shows the notification only on API 26 or higher, and only while SessionManager reports
        // that the app is in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SessionManager.isInBackground()) {
            NotificationScheduler.showNotification(this, LoginActivity.class,
                    String.format(getResources().getString(R.string.notification_title), getAppDisplayName()),
                    getResources().getString(R.string.notification_message), false);
        }
    }

    public void removeScheduledNotifications() {
        // Does nothing below API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationScheduler.removeNotifications(this);
        }
    }
}
