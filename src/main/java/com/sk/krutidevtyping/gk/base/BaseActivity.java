package com.sk.krutidevtyping.gk.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;
import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.utils.FirebaseUtils;
import com.sk.krutidevtyping.typing.utils.AdsShow;

/**
 * Base of the GK screens: the signed-in user, the action bar title, the network check and one
 * progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Read when the screen is created, before the subclass sets up its views; null when nobody
     * is signed in.
     */
    protected FirebaseUser mFirebaseUser;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set for any fragment restored there and
        // for the rest of the subclass's onCreate.
        mFirebaseUser = FirebaseUtils.getCurrentUser();
        super.onCreate(savedInstanceState);
    }

    public void setToolbar(String title) {
        // Themes without an action bar give null, and the title is then skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Shows the "No Internet Connection" dialog when offline.
     */
    public boolean isOnline() {
        return AdsShow.isOnline(this);
    }

    public void showProgressDialog() {
        // One dialog per activity, built on first use and shown again on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            // Not cancelable, so the back key or a touch outside does not close it; only
            // dismissProgressDialog does.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * Harmless when nothing is showing, as callers may dismiss twice.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
