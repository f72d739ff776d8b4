// Stand-in for Play services' GoogleAuthException (play-services-auth-base, see GoogleAuthUtil):
// the served GoogleAccountCredential catches it and wraps it in an IOException.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
