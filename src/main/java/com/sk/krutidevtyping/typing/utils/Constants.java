/*
 * Holds the preference file name, preference keys and ad ids read by PreferenceManager and
 * AdsShow.
 */
package com.sk.krutidevtyping.typing.utils;

public class Constants {
    public static final String PREFRENCES_NAME = "LovelySatusApp";
    public static final String NUM_VALUE = "num_value";
    /**
     * Key used in AdsShow's own preferences file, not in PREFRENCES_NAME.
     */
    public static final String LAST_SAVED_TIME = "last_saved_time";

    public static final String App_ID = "dfdsffsfsdf";
    public static final String BANNER_ID = "YOUR_FACEBOOK_BANNER_ID";
    public static final String INTERSTITIAL_ID = "YOUR_FACEBOOK_INTERSTITIAL_ID";


}
