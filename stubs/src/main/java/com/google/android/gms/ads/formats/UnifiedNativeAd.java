// Stand-in for Google Mobile Ads (see README).
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Map;

/**
 * A native ad from the stand-in ad server: each getter returns the asset of its name, or null
 * when the ad lacks it. The icon asset is a colour ("#RRGGBB") drawn as a solid square.
 */
public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static final class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final Map<String, String> assets;

    public UnifiedNativeAd(Map<String, String> assets) {
        this.assets = assets;
    }

    public String getHeadline() {
        return assets.get("headline");
    }

    public String getBody() {
        return assets.get("body");
    }

    public String getCallToAction() {
        return assets.get("callToAction");
    }

    public Image getIcon() {
        String color = assets.get("icon");
        return color == null ? null : new Image(new ColorDrawable(Color.parseColor(color)));
    }

    public String getPrice() {
        return assets.get("price");
    }

    public String getStore() {
        return assets.get("store");
    }

    public Double getStarRating() {
        String rating = assets.get("starRating");
        return rating == null ? null : Double.valueOf(rating);
    }

    public String getAdvertiser() {
        return assets.get("advertiser");
    }

    public void destroy() {
        // The stand-in holds no media to free.
    }
}
