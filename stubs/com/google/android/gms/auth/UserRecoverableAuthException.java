// Stand-in for Play services' UserRecoverableAuthException (play-services-auth-base, see
// GoogleAuthUtil): the served GoogleAccountCredential catches it; the stand-in never throws it.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
