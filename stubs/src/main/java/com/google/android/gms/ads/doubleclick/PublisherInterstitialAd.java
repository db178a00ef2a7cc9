// Stand-in for Google Mobile Ads (see README).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import java.util.Map;

import standin.StandInAdServer;

/** An interstitial from the stand-in ad server, shown as a plain dialog. */
public final class PublisherInterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private Map<String, String> loadedAssets;

    public PublisherInterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loadedAssets != null;
    }

    /**
     * The request is ignored here, unlike in Google Mobile Ads; only the ad unit id chooses the
     * ad.
     */
    public void loadAd(PublisherAdRequest request) {
        loading = true;
        StandInAdServer.request(adUnitId, assets -> {
            loading = false;
            loadedAssets = assets;
            if (assets == null) {
                adListener.onAdFailedToLoad(3);
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (loadedAssets == null) {
            return;
        }
        StandInAdServer.showInterstitial(context, loadedAssets, dialog -> adListener.onAdClosed());
        loadedAssets = null;
        adListener.onAdOpened();
    }
}
