package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's signed-in user: only the e-mail the app compares against.
 */
public class FirebaseUser {
    /**
     * Only the e-mail; the real user also has a uid.
     */
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
