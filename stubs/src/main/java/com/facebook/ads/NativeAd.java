// Stand-in for the Audience Network SDK (see README).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

import standin.StandInAdServer;

/**
 * A native ad from the stand-in ad server: each getter returns the asset of its name, or null
 * when the ad lacks it.
 */
public class NativeAd implements Ad {

    private final String placementId;
    private NativeAdListener listener;
    private Map<String, String> assets = Map.of();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAdServer.request(placementId, loaded -> {
            if (listener == null) {
                return; // destroyed
            }
            if (loaded == null) {
                listener.onError(this, new AdError("No fill"));
            } else {
                assets = loaded;
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Only drops the listener; the real destroy also frees the ad's resources.
     */
    public void destroy() {
        listener = null;
    }

    // The stand-in counts no impressions or clicks, so a view needs no registration.
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView,
                                           List<View> clickableViews) {
    }

    /**
     * Empty here; the real call stops the tracking set up by registerViewForInteraction.
     */
    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return assets.get("advertiserName");
    }

    public String getAdBodyText() {
        return assets.get("adBodyText");
    }

    public String getAdSocialContext() {
        return assets.get("adSocialContext");
    }

    public boolean hasCallToAction() {
        return assets.get("adCallToAction") != null;
    }

    public String getAdCallToAction() {
        return assets.get("adCallToAction");
    }

    public String getSponsoredTranslation() {
        return assets.get("sponsoredTranslation");
    }
}
