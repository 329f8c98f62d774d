package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad error; the stand-in only ever reports that no ad filled.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Only a message; the real AdError also has an error code.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
