/*
 * Keeps a click counter in the PREFRENCES_NAME preferences file, with increment, read and reset,
 * and offers a connectivity check that shows a toast when offline.
 */
package com.sk.krutidevtyping.typing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class PreferenceManager {
    private static final String TAG = "PreferenceManager";
    private Context mContext;

    public PreferenceManager(Context context) {
        this.mContext = context;
    }

    public SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(Constants.PREFRENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes the old value plus one, then writes zero if the old value was above 2147483500; for
     * example, 2147483501 is written as 2147483502 and then reset to 0, before int overflow.
     */
    public void setClickNumsIncrease() {
        int clickNums = getPreferences().getInt(Constants.NUM_VALUE, 0);
        getPreferences().edit().putInt(Constants.NUM_VALUE, clickNums + 1).apply();
        if (clickNums > 2147483500) {
            getPreferences().edit().putInt(Constants.NUM_VALUE, 0).apply();
        }
    }

    public int getClickNums() {
        return getPreferences().getInt(Constants.NUM_VALUE, 0);
    }

    public void setClickNumZero() {
        getPreferences().edit().putInt(Constants.NUM_VALUE, 0).apply();
    }

    /**
     * Same network test as AdsShow.isOnline, but it reports being offline with a short toast
     * instead of a dialog.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if ((netInfo != null && netInfo.isConnected() && netInfo.isAvailable())) {
            return true;
        }

        Toast.makeText(context, "No Internet connection!", Toast.LENGTH_SHORT).show();

        return false;
    }
}
