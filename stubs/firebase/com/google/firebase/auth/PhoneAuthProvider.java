// Stand-in for Firebase's phone sign-in (a sign-in service, not rebuilt here): no SMS can be sent,
// so every verification ends in onVerificationFailed. The app sends its OTP through its own server.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        // The callback runs before this returns, whereas Firebase calls back later.
        options.callbacks.onVerificationFailed(
                new FirebaseException("Phone sign-in is not available for " + options.phoneNumber));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
