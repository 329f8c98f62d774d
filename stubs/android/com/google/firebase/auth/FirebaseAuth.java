package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's sign-in service, which no registry here serves. Nobody is signed
 * in until {@link #signIn(String)} is called, as a test or a try does to act as an account.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in account, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs the account with this e-mail in; null signs out. */
    public void signIn(String email) {
        // This takes effect immediately; Firebase's own sign-in calls return a Task.
        currentUser = email == null ? null : new FirebaseUser(email);
    }
}
