/*
 * Holds ad ids, one shared interstitial and flags in static fields, so any screen can preload,
 * show and replace a Facebook interstitial. The constructor must run first, because preferences
 * and new ads both use the context it stores. fetchAdsData creates and loads the first ad, and
 * showFacebookInterstitial shows it if loaded or else builds and loads a fresh one. The listener
 * from newFacebookIntertitialAd swaps in a new ad after a dismissal or error and starts any queued
 * catIntent. checkTimeLimit spaces ads apart using a time saved in preferences, and isOnline
 * checks connectivity.
 */
package com.sk.krutidevtyping.typing.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdsShow {
    private static final String TAG = "AdsShow";
    /**
     * Static, so it holds whichever context was last passed to the constructor, and every ad and
     * preference call uses that context.
     */
    private static Context mContext;
    public static String applicationFacebookAppId;
    public static String applicationFacebookBanner;
    public static String applicationFacebookInterstitial;
    public static InterstitialAd samFBInterstitialAd;
    /**
     * Set to false whenever a new ad is built, and to true when an ad is dismissed or fails.
     */
    public static boolean adDismissed;
    /**
     * Intent to start once the current ad closes or fails; it is cleared afterwards, so it runs at
     * most once.
     */
    public static Intent catIntent = null;

    /**
     * A separate preferences file from PreferenceManager's; here it holds only the last ad time.
     */
    public static final String MyPREFERENCES = "My_preferences_ad";

    public AdsShow(Context context) {
        mContext = context;
    }

    /**
     * Needs mContext to have been set by the constructor.
     */
    private static SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    //sets the ad ids and preloads an interstitial
    public static void fetchAdsData() {

        //facebook application ID
        applicationFacebookAppId = Constants.App_ID;

        //facebook application Banner
        applicationFacebookBanner = Constants.BANNER_ID;

        //facebook application intertetial
        applicationFacebookInterstitial = Constants.INTERSTITIAL_ID;

        // Always true since the id is a constant, so the first interstitial is created and loaded
        // on every call.
        if (applicationFacebookAppId != null) {
            //create and preload the first interstitial
            samFBInterstitialAd = newFacebookIntertitialAd();
            samFBInterstitialAd.loadAd();
        }
    }

    /**
     * Returns true when an ad may be shown now. With startime 30 and no stored time, it saves the
     * current time and returns true. If the time was saved 45 s ago and an ad is loaded, it renews
     * the time and returns true. If it was saved 20 s ago, or no ad is loaded, it returns false
     * and keeps the old time.
     */
    public static boolean checkTimeLimit(Context context, int startime) {
        SharedPreferences prefs = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String lastSavedTime = prefs.getString(Constants.LAST_SAVED_TIME, "");
        Log.e(TAG, "checkTimeLimit: get last saved id firstly " + lastSavedTime);
        Log.e(TAG, "checkTimeLimit: start time is " + startime);
        // The stored string is written and parsed with this same pattern and default locale; a
        // value saved under another locale may fail to parse: it yields false and is replaced.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Current time formatted to the second; it becomes the new reference whenever true is
        // returned.
        String strDate = sdf.format(Calendar.getInstance().getTime());
        Log.e(TAG, "checkTimeLimit: str date " + strDate);

        if (lastSavedTime.isEmpty()) {
            Log.e(TAG, "checkTimeLimit: strdate  if is empty " + strDate);

            Log.e(TAG, "checkTimeLimit: if LAST_SAVED_TIME empty ");
            prefs.edit().putString(Constants.LAST_SAVED_TIME, strDate).apply();

            return true;
        } else {
            try {
                Date oldDate = sdf.parse(lastSavedTime);
                System.out.println(oldDate);
                Log.e(TAG, "checkTimeLimit: old date " + oldDate);
                Date currentDate = new Date();

                // Elapsed milliseconds divided by 1000, truncated to whole seconds.
                long diff = currentDate.getTime() - oldDate.getTime();
                long seconds = diff / 1000;

                Log.e(TAG, "checkTimeLimit: diff in second  " + seconds);
                // Both conditions must hold: enough elapsed time alone doesn't reset the stored
                // time while no ad is loaded, so the next call still counts from the old time.
                if (seconds > startime && samFBInterstitialAd.isAdLoaded()) {
                    Log.e(TAG, "checkTimeLimit: second is grater then 8");
                    prefs.edit().remove(Constants.LAST_SAVED_TIME).apply();
                    prefs.edit().putString(Constants.LAST_SAVED_TIME, strDate).apply();
                    return true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
                // A time that can't be read is replaced, so the next check counts from now.
                prefs.edit().putString(Constants.LAST_SAVED_TIME, strDate).apply();
            }

        }

        return false;

    }


    //intertetial ads
    public static void showFacebookInterstitial() {

        Log.e(TAG, "showFacebookInterstitial:  FacebookInterstitialAd  " + samFBInterstitialAd);
        // With no loaded ad, nothing is shown now; a new ad is built and loaded for a later call,
        // replacing the shared reference to any ad still loading.
        if (samFBInterstitialAd != null && samFBInterstitialAd.isAdLoaded()) {
            samFBInterstitialAd.show();
        } else {
            if (applicationFacebookInterstitial != null) {
                samFBInterstitialAd = newFacebookIntertitialAd();
                samFBInterstitialAd.loadAd();
            }
        }

    }

    //  creating fb intertetial ads and adding my ads listener
    public static InterstitialAd newFacebookIntertitialAd() {
        adDismissed = false;
        // Each new ad gets a listener that replaces the shared samFBInterstitialAd after its own
        // dismissal or error.
        InterstitialAd facebookInterstitialAd = new InterstitialAd(mContext, applicationFacebookInterstitial);
        facebookInterstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                adDismissed = true;
                //fb ads closed -ad  and call another intertetial  ads
                samFBInterstitialAd.destroy();
                if (catIntent != null) {
                    mContext.startActivity(catIntent);
                }
                catIntent = null;
                samFBInterstitialAd = newFacebookIntertitialAd();
                samFBInterstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);

                adDismissed = true;
                //fb ads  error when displaying interstitial
                Log.e(TAG, "onError: facebook ads error");
                samFBInterstitialAd.destroy();
                if (catIntent != null) {
                    mContext.startActivity(catIntent);
                }
                catIntent = null;
                // The replacement is created but not loaded here; the next
                // showFacebookInterstitial call finds it not loaded, then builds and loads
                // another.
                samFBInterstitialAd = newFacebookIntertitialAd();

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);

                Log.e(TAG, "onInterstitialDisplayed: onInterstitialDisplayed");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                Log.e(TAG, "onAdLoaded: facebook ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                Log.e(TAG, "onAdClicked: facebook");
            }
        });
        return facebookInterstitialAd;
    }

    /**
     * Returns true only when an active network is connected and available. Otherwise it shows a
     * dialog and returns false at once, without waiting for the user.
     */
    public static boolean isOnline(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("No Internet Connection");
        builder.setCancelable(false);

        // OK and Cancel both just close the dialog, and since it isn't cancelable, these buttons
        // are the only way to close it.
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
        return false;


    }
}
