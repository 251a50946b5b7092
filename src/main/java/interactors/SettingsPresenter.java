/*
 * Declares the settings screen's reads and writes of stored preferences: reminder day and time,
 * contact, fingerprint sign-in, automatic camera scan, and automatic Bluetooth. It also declares
 * meter pairing, whose scan and unpair outcomes are reported as a stream, and it extends
 * LifecycleObserver.
 */
package interactors;

import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.bluetooth.BluetoothError;
import app.inr.MeterModel;
import app.lifecycle.LifecycleObserver;

import io.reactivex.Observable;

/**
 * The settings screen's interactor: the stored settings it reads and writes, and the meter
 * pairing, whose outcomes arrive on getBluetoothErrors.
 */
public interface SettingsPresenter extends LifecycleObserver {

    void clearInrMeter();

    Observable<BluetoothError> getBluetoothErrors();

    Contact getContact();

    String getHeader();

    MeterModel getInrMeter();

    int getReminderDay();

    /**
     * Reminder hours and minutes are separate integers, and setMinutes is the setter that pairs
     * with getReminderMinutes.
     */
    int getReminderHours();

    int getReminderMinutes();

    String getUserHeaderForFingerprint();

    boolean isAutoCameraScan();

    boolean isBleAutoEnabled();

    boolean isContactAdded();

    boolean isFingerprintAvailable();

    boolean isFingerprintEnabled();

    boolean isMeterPaired();

    boolean isReminderState();

    void setAutoCameraScan(boolean autoScan);

    void setBleAutoEnabled(boolean enabled);

    /**
     * The meter is stored from a string key, while getInrMeter returns a MeterModel.
     */
    void setMeterKey(String key);

    void setContact(Contact contact);

    void setContactAdded(boolean added);

    void setFingerprintEnabled(boolean enabled);

    void setMinutes(int minutes);

    void setReminderDay(int day);

    void setReminderHours(int hours);

    void setReminderState(boolean state);

    void setUserHeaderForFingerprint(String header);

    void startScan();

    void unpair();
}
