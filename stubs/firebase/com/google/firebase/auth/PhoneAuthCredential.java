// Stand-in for Firebase's phone credential (a sign-in service, not rebuilt here):
// only what LoginActivity uses.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    private final String smsCode;

    public PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
