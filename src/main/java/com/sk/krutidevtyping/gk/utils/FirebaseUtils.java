/*
 * Exposes the signed-in Firebase user; FirebaseAuth returns null when nobody is signed in.
 */
package com.sk.krutidevtyping.gk.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseUtils {
    private final static String TAG = "FirebaseUtils";

    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }


}
