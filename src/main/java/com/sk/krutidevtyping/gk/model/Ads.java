/*
 * Gson model for the ad-settings response: a success flag and message plus the AdMob and Facebook
 * ad ids, on/off switches and interstitial timings. There are no setters, so values come only from
 * deserialization and are read through the getters.
 */
package com.sk.krutidevtyping.gk.model;

import com.google.gson.annotations.SerializedName;

public class Ads {
    @SerializedName("success")
    boolean success;

    @SerializedName("message")
    String message;

    @SerializedName("admobAppId")
    private String admobAppId;

    /**
     * Carried as an int, not a boolean, mirroring the int fields sent by ApiInterface.createAds.
     */
    @SerializedName("admobBoolean")
    private int admobBoolean;

    /**
     * Read through getAdmobIntTime; the unit is not stated here.
     */
    @SerializedName("admobIntTime")
    private int admobIntTime;

    @SerializedName("admobBanner")
    private String admobBanner;

    @SerializedName("admobInterstitial")
    private String admobInterstitial;

    @SerializedName("facebookAppId")
    private String facebookAppId;

    @SerializedName("facebookBoolean")
    private int facebookBoolean;

    @SerializedName("facebookIntTime")
    private int facebookIntTime;

    @SerializedName("facebookBanner")
    private String facebookBanner;

    @SerializedName("facebookInterstitial")
    private String facebookInterstitial;

    public String getAdmobAppId() {
        return admobAppId;
    }

    public int getAdmobBoolean() {
        return admobBoolean;
    }

    public int getAdmobIntTime() {
        return admobIntTime;
    }

    public String getAdmobBanner() {
        return admobBanner;
    }

    public String getAdmobInterstitial() {
        return admobInterstitial;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public int getFacebookBoolean() {
        return facebookBoolean;
    }

    public int getFacebookIntTime() {
        return facebookIntTime;
    }

    public String getFacebookBanner() {
        return facebookBanner;
    }

    public String getFacebookInterstitial() {
        return facebookInterstitial;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
