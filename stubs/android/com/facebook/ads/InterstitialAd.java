package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's interstitial. No ad ever fills: loadAd reports NO_FILL to the
 * listener, as the real one does when nothing fills, and nothing is ever loaded or shown.
 */
public class InterstitialAd implements Ad {
    private AbstractAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            // NO_FILL arrives synchronously inside loadAd; the real SDK reports load results
            // asynchronously.
            adListener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
