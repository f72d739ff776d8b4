// Stand-in for FirebaseApp (com.google.firebase:firebase-common), which no registry here serves.
// There is no Firebase project to connect to: initializing only hands back the one app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Never null here, unlike the real call when no Firebase options exist.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
