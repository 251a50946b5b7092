/*
 * Hands dialing, contact picking, email and SMS off to other apps through implicit intents. Each
 * method starts the activity first and reports an exit reason to the application's tracker only
 * afterwards. So the tracker hears nothing when no app can handle the intent: the
 * ActivityNotFoundException is swallowed and the call does nothing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.navigation.Screen;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

public class IntentUtils {
    /**
     * Read once when the class loads, so the application instance must exist before this class is
     * first used.
     */
    private static ExitHandler activityTracker = mdInrApplication.getInstance().getActivityTracker();

    @SuppressLint("MissingPermission")
    public static void dialNumber(String phoneNumber,
                                  Context context) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call. NEW_TASK lets a context that is not an activity start it.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            context.startActivity(intent);
            activityTracker.exit(ExitHandler.ExitReason.MAKE_CALL);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void pickContact(@NonNull AppCompatActivity activity) {
        Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The phone content type limits the picker to phone-number entries; the choice comes back
        // to the activity under the Screen.SETTINGS request code.
        intentContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        try {
            activity.startActivityForResult(intentContact, Screen.SETTINGS.getPosition());
            activityTracker.exit(ExitHandler.ExitReason.PICK_CONTACT);
        }catch (ActivityNotFoundException e){
        }
    }

    public static void sendEmail(String email, String subject, String textMessage, Context context) {
        Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
        intentEmail.setData(Uri.parse("mailto:" + email));
        intentEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
        intentEmail.putExtra(Intent.EXTRA_TEXT, textMessage);
        try {
            context.startActivity(intentEmail);
            activityTracker.exit(ExitHandler.ExitReason.SEND_EMAIL);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void sendSmsWithTemplate(String phoneNumber, Context context){
        // The message text comes from the sms_body string resource and travels in the sms_body
        // extra.
        String msg = context.getResources().getString(R.string.sms_body);
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent sendSMSIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendSMSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendSMSIntent.putExtra("sms_body", msg);
        try {
            context.startActivity(sendSMSIntent);
            activityTracker.exit(ExitHandler.ExitReason.SEND_SMS);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    /**
     * Same as sendSmsWithTemplate, but the caller supplies the message text.
     */
    public static void sendSms(String phoneNumber, String msg, Context context){
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent sendSMSIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendSMSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendSMSIntent.putExtra("sms_body", msg);
        try {
            context.startActivity(sendSMSIntent);
            activityTracker.exit(ExitHandler.ExitReason.SEND_SMS);
        } catch (ActivityNotFoundException ignore) {
        }
    }
}
