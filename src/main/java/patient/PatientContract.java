/*
 * Declares what a sign-in screen's presenter offers: a credential login that yields an HTTP status
 * code, a paged must-read message load whose total arrives through the unread-count stream, and
 * reads and writes of stored flags, saved logins and organization ids.
 */
package patient;

import app.lifecycle.LifecycleObserver;

import com.seltatia.mdinr.data.data_model.RequestHeader;
import com.seltatia.mdinr.data.data_model.UserCredentials;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface PatientContract extends LifecycleObserver {
    Single<Integer> login(UserCredentials credential);

    Observable<Integer> getUnreadCount();

    void loadMustReadMessages(String token);

    boolean isBiometricEnabled();

    void setTutorialDialogShown(boolean shown);

    /**
     * True once the sign-in tour has been offered and finished or declined
     * (setTutorialDialogShown stores that).
     */
    boolean isTutorialDialogShown();

    void setUserAgreed(boolean value);

    boolean isNeedToPlayTutorial();

    boolean isUserAgreed();

    RequestHeader getRequestHeader();

    void setNeedToPlayTutorial(boolean needToPlayTutorial);

    int getFingerprintOrganizationId();

    int getOrganizationId();

    UserCredentials.LoginType getLoginType();

    /**
     * Returns the login saved for the given type; the implementation stores it under the type's
     * string form.
     */
    String getSavedLogin(UserCredentials.LoginType type);
}
