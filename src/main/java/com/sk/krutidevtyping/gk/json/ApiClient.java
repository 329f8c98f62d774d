package com.sk.krutidevtyping.gk.json;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit instance of the app. The back end's address is the system property
 * {@link #BASE_URL_PROPERTY}, read when the instance is first built.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "gk.base.url";
    /**
     * Used when the property is unset.
     */
    private static final String DEFAULT_BASE_URL = "http://uploads.example/upsc/";
    private static Retrofit retrofit;

    /**
     * Read on every call, so image addresses follow a changed property, while the Retrofit
     * instance keeps the address it was first built with.
     */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * Scalars come before Gson, so the page counts arrive as raw strings.
     */
    public static Retrofit getApiClient() {
        // Built once, on the first call. The address must end in "/", as Retrofit requires of a
        // base URL.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
