// Stand-in for the Audience Network SDK (see README).
package com.facebook.ads;

import android.content.Context;

import java.util.Map;

import standin.StandInAdServer;

/** An interstitial from the stand-in ad server, shown as a plain dialog. */
public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private Map<String, String> loadedAssets;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAdServer.request(placementId, assets -> {
            if (listener == null) {
                return; // destroyed
            }
            loadedAssets = assets;
            if (assets == null) {
                listener.onError(this, new AdError("No fill"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loadedAssets != null;
    }

    /**
     * This stub never calls onAdClicked or onLoggingImpression, which the Audience Network SDK
     * calls for clicks and logged impressions.
     */
    public boolean show() {
        if (loadedAssets == null) {
            return false;
        }
        StandInAdServer.showInterstitial(context, loadedAssets, dialog -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        loadedAssets = null;
        listener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        listener = null;
        loadedAssets = null;
    }
}
