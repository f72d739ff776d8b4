// Stand-in for Play services' GooglePlayServicesAvailabilityException (play-services-auth-base, see
// GoogleAuthUtil): the served GoogleAccountCredential catches it; the stand-in never throws it.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
