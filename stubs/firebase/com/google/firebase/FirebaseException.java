// Stand-in for Firebase's FirebaseException (Firebase is not served by the registry here):
// only what LoginActivity uses.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
