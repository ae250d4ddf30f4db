// Stand-in for Firebase Authentication's entry point (a sign-in service, not rebuilt here):
// only what LoginActivity uses.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
