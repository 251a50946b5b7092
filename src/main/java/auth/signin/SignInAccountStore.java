/*
 * Reads the stored default Google sign-in account from a private shared-preferences file.
 * getInstance builds one process-wide store under a static lock, and every preference read takes a
 * per-instance lock. getDefaultAccount first reads the default account's key name. It then reads
 * the JSON stored under "googleSignInAccount:<name>" and parses it into an account. The result is
 * null when either value is missing or the JSON fails to parse.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.Preconditions;


import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInAccountStore {

  private static final Lock instanceLock = new ReentrantLock();
  @GuardedBy("instanceLock") private static SignInAccountStore instance;
  @GuardedBy("prefsLock") private final SharedPreferences prefs;
  private final Lock prefsLock = new ReentrantLock();

  private SignInAccountStore(Context context) {
    this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }

  @RecentlyNonNull
  public static SignInAccountStore getInstance(@RecentlyNonNull Context context) {
    Preconditions.checkNotNull(context);
    instanceLock.lock();
    try {
      if (instance == null) {
        // The application context is kept, not the caller's, and calls after the first ignore
        // their context argument.
        instance = new SignInAccountStore(context.getApplicationContext());
      }
      return instance;
    } finally {
      instanceLock.unlock();
    }
  }

  private final GoogleSignInAccount readAccount(String keyName) {
    GoogleSignInAccount account = null;
    // A null or empty name skips the lookup and leaves the result null.
    if (!TextUtils.isEmpty(keyName)) {
      String accountJson = readString(buildKey("googleSignInAccount", keyName));
      if (accountJson != null) {
        try {
          account = GoogleSignInAccount.zab(accountJson);
        } catch (JSONException e) {
          return null;
        }
      }
    }
    return account;
  }

  private static String buildKey(String credentialType, String keyConstant) {
    // The capacity is exact: "googleSignInAccount" (19) plus ":" plus "abc" (3) gives 23
    // characters.
    StringBuilder keyNameBuilder = new StringBuilder((String.valueOf(credentialType).length() + 1) + String.valueOf(keyConstant).length());
    keyNameBuilder.append(credentialType).append(":").append(keyConstant);
    return keyNameBuilder.toString();
  }

  private final String readString(String keyName) {
    this.prefsLock.lock();
    try {
      return this.prefs.getString(keyName, null);
    } finally {
      this.prefsLock.unlock();
    }
  }

  @RecentlyNullable
  public GoogleSignInAccount getDefaultAccount() {
    return readAccount(readString("defaultGoogleSignInAccount"));
  }
}
