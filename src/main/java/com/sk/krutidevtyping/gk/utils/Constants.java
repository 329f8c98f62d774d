/*
 * Shared string keys for passing data between screens in bundles, for ad settings, for named data
 * nodes, and for the post type codes sent to the server. Every member is a static final String, so
 * the values are compile-time constants and no instance is needed.
 */
package com.sk.krutidevtyping.gk.utils;

public class Constants {
    public static final String CHANGE_LAYOUT_BOOLEAN = "changeLayout";
    public static final String SEARCH_QUERY = "searchquery";
    public static final String CAT_BUNDLE = "cat bundle";
    public static final String POST_IMAGES = "post_images";
    public static final String DESC_POST_BUNDLE = "desc_post_bundle";
    public static final String CATEGORY_LIST_BUNDLE = "category_bundle";

    public static final String LAST_SAVED_TIME = "LAST_SAVED_TIME";

    //ads related
    public static final String FACEBOOK_BOOLEAN = "facebook_boolean";
    public static final String FACEBOOK_APP_ID = "facebook_app_id";
    public static final String FACEBOOK_INT_TIMING = "facebook_int_timing";
    public static final String ADMOB_BOOLEAN = "admob_boolean";
    public static final String ADMOB_APP_ID = "admob_app_id";
    public static final String ADMOB_INT_TIMING = "admob_int_timing";

    public static final String QUIZ = "quiz";
    public static final String ADS = "Ads";
    public static final String BANNER = "banner";
    public static final String INTERSTITIAL = "interstitial";

    public static final String ADMOB = "admob";
    public static final String FACEBOOK = "facebook";


    public final static String ADMIN_MAIN_EMAIL = "main.admin@mail.example";
    public final static String ADMIN_EMAIL = "admin@mail.example";
    public final static String ADMIN_EMAIL1 = "admin@mail.example";


    public static final String USERS_KEY = "users";
    public static final String HOME_KEY = "Home";
    public static final String CATEGORY_KEY = "Category";
    /**
     * VideoShowFragment also uses this as the bundle key for the serialized Posts it plays.
     */
    public static final String POSTS_KEY = "posts";

    //post types: text with image, quiz, web page and video
    public final static String POST_TYPE_TEXT = "1";
    public final static String POST_TYPE_QUIZ = "2";
    public final static String POST_TYPE_WEB = "3";
    public final static String POST_TYPE_VIDEO = "4";

    /**
     * Bundle keys for the category; both video fragments read CAT_ID from their arguments and send
     * it with every request.
     */
    public static final String CAT_ID = "cat_id";
    public static final String CAT_TITLE = "cat_title";
}
