// Stand-in for GoogleAuthUtil of Google Play services' sign-in (play-services-auth-base): the served
// one asks the device's Play services for the OAuth token, which this host doesn't have. It gives the
// selected account a plain token for the asked scope. Only the members that GoogleAccountCredential
// (the served google-api-client-android) calls: getToken, and clearToken after a 401.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    /** accountName is null when the credential's account is not on the device. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("BadUsername");
        }
        return "standin:" + accountName + ":" + scope;
    }

    /** The token is made again on each call: there is nothing cached to clear. */
    public static void clearToken(Context context, String token) {
    }
}
