/*
 * Wraps one private SharedPreferences file for login state, profile fields and app flags. The
 * constructor opens the file and keeps a single Editor that every setter reuses. Each setter
 * writes one key and commits it synchronously, so the value is on disk when the call returns,
 * while clearAll applies asynchronously. Getters never return null for stored keys that are
 * absent: strings fall back to an empty string or to a fixed default, and booleans fall back to
 * false.
 */
package com.sk.krutidevtyping.gk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    private static final String PREF_NAME = "MyPreference";
    private static final String INTRO = "intro";
    private static final String IS_LOGIN = "isLogin";
    private static final String NAME = "name";
    private static final String EMAIL = "email";
    private static final String CONTACT_NO = "contact";
    private static final String IS_PROFILE_UPLOADED = "profile_uploaded";
    private static final String USER_ID = "user_id";
    private static final String CITY = "city";
    private static final String GENDER = "gender";
    private static final String APP_VERSION = "app_version";

    /**
     * Public, unlike the other keys, so outside code can name the same stored flag; setNotShowAds
     * and getNotShowAds read and write it.
     */
    public static final String SHOW_ADS ="Show_ads";


    /**
     * Both handles are bound to the same file for the object's lifetime; a change made through
     * editor is visible through pref after commit.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * The lint warning is suppressed because edit() is kept in a field and committed later by each
     * setter rather than on the spot.
     */
    @SuppressLint("CommitPrefEdits")
    public Preference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setIntroChecked() {
        editor.putBoolean(INTRO, true);
        // commit() blocks until written and returns a result that is ignored here; a failed write
        // goes unnoticed.
        editor.commit();
    }

    public boolean isIntroChecked() {
        return pref.getBoolean(INTRO, false);
    }


    public boolean isLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setLogin(boolean login) {
        editor.putBoolean(IS_LOGIN, login);
        editor.commit();
    }

    public boolean isProfileUploaded() {
        return pref.getBoolean(IS_PROFILE_UPLOADED, false);
    }

    public void setProfilePic(boolean isUploading) {
        editor.putBoolean(IS_PROFILE_UPLOADED, true);
        editor.commit();
    }

    public String getName() {
        return pref.getString(NAME, "");
    }

    public void setName(String name) {
        editor.putString(NAME, name);
        editor.commit();
    }

    public String getEmail() {
        return pref.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        editor.putString(EMAIL, email);
        editor.commit();
    }

    public String getContactNo() {
        return pref.getString(CONTACT_NO, "");
    }

    public void setContactNo(String mobile_number) {
        editor.putString(CONTACT_NO, mobile_number);
        editor.commit();
    }

    public String getUserId() {
        return pref.getString(USER_ID, "");
    }

    public void setUserId(String uid) {
        editor.putString(USER_ID, uid);
        editor.commit();
    }

    public String getCity() {
        // Unlike the other string getters, these fall back to display defaults rather than an
        // empty string, so callers can't tell an unset city or gender from a chosen one.
        return pref.getString(CITY, "Select City");
    }


    public void setCity(String city) {
        editor.putString(CITY, city);
        editor.commit();
    }

    public void clearAll() {
        // The shared editor is reused after clear, so later setters still work; apply writes in
        // the background instead of blocking like commit.
        editor.clear().apply();
    }

    public String getGender() {
        return pref.getString(GENDER, "Male");
    }

    public void setGender(String gender) {
        editor.putString(GENDER, gender);
        editor.commit();
    }

    public void setAppUpdated(boolean app_updated) {
        editor.putBoolean(APP_VERSION, app_updated);
        editor.commit();
    }

    public boolean isAppUpdated() {
        return pref.getBoolean(APP_VERSION, false);
    }

    public void setNotShowAds(boolean show_ads){
        editor.putBoolean(SHOW_ADS,show_ads);
        editor.commit();
    }
    /**
     * Defaults to false when the flag was never stored.
     */
    public boolean getNotShowAds(){
         return pref.getBoolean(SHOW_ADS,false);
    }
}
