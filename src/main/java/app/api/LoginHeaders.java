/*
 * Builds and reads the Basic Authorization value that carries the login credentials.
 * buildAuthorization fills a RequestHeader from the user's credentials and application settings.
 * It serializes that header to JSON with Gson and wraps it in two Base64 layers around the client
 * key. parseRequestHeader undoes those steps to get the RequestHeader back from a header string.
 * The two must change together, because parsing depends on the exact layering and the colon
 * separator.
 */
package app.api;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltatia.mdinr.data.data_model.RequestHeader;
import com.seltatia.mdinr.data.data_model.UserCredentials;
import com.seltatia.mdinr.mdInrApplication;

import app.util.Base64Utils;

public class LoginHeaders {

    private static String serializeHeader(String clientId, String token, String id, String type, String password, String header, String flag) {
        Gson gson = new GsonBuilder().create();
        RequestHeader requestHeader = new RequestHeader(clientId, token, id, type, password, header, flag);
        return gson.toJson(requestHeader);
    }

    private static String joinCredentials(String encodedHeader, String clientKey) {
        return String.format("%s:%s", encodedHeader, clientKey);
    }

    private static String basicAuthValue(String auth) {
        return String.format("Basic %s", auth);
    }

    public static String buildAuthorization(UserCredentials credentials) {
        // The arguments fill encodeAuthorization's slots in order. The login type fills token, the
        // login fills id, and the literal pin fills type. The header and flag depend on whether
        // the login type is patientId.
        return encodeAuthorization("YOUR_CLIENT_KEY",
                buildClientId(),
                credentials.getLoginType(),
                credentials.getLogin(), "pin",
                credentials.getPassword(),
                getOrgIdHeader(credentials.getLoginType()),
                getAuthTypeFlag(credentials.getLoginType()));
    }

    // Base64 of the JSON header joined with the client key, Base64-encoded again
    private static String encodeAuthorization(String clientKey, String clientId, String token, String id, String type, String password, String header, String flag) {
        String serializedHeader = serializeHeader(clientId, token, id, type, password, header, flag);
        String encodedHeader = Base64Utils.encodeBase64(serializedHeader);
        String credentials = joinCredentials(encodedHeader, clientKey);
        String encodedCredentials = Base64Utils.encodeBase64(credentials);
        return basicAuthValue(encodedCredentials);
    }

    private static String buildClientId() {
        // For example, a client name of Foo on Android 10 gives Foo_Android-ver10.
        return mdInrApplication.getInstance().getClientName() + "_Android-ver" + Build.VERSION.RELEASE;
    }

    private static String getAuthTypeFlag(String loginType) {
        // A patientId login sends an empty flag. Any other type sends 2 when useSecondAuthType is
        // true and 1 when it is false. A null login type throws NullPointerException.
        return loginType.equals(UserCredentials.LoginType.patientId.toString()) ? "" : mdInrApplication.useSecondAuthType() ? "2" : "1";
    }

    private static String getOrgIdHeader(String loginType) {
        // A patientId login sends an empty header value, and every other type sends orgId.
        return loginType.equals(UserCredentials.LoginType.patientId.toString()) ? "" : "orgId";
    }

    public static RequestHeader parseRequestHeader(String authHeader) {
        // The input must have the form produced by encodeAuthorization, a Basic prefix followed by
        // the outer Base64 layer.
        String authString = authHeader.replace("Basic ", "");
        String decodedAuth = Base64Utils.decodeBase64(authString);
        // Base64 output never contains a colon, so the text before the first colon is exactly the
        // encoded header JSON.
        String base64 = decodedAuth.split(":")[0];
        String headerJson = Base64Utils.decodeBase64(base64);
        Gson gson = new Gson();
        return gson.fromJson(headerJson, RequestHeader.class);
    }
}
