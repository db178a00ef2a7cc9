/*
 * Loads and shows a Facebook interstitial and a Facebook native ad, and hands off to
 * AdmobAdManager whenever an id is empty, a load fails or no interstitial is ready. A single
 * shared instance keeps the current Activity context, the interstitial, the current native ad and
 * the last interstitial show time. loadInterstitial must run before showInterstitial can show a
 * Facebook ad. After each dismissal the same ad reloads until the shared AdConfig reload cap is
 * reached. loadNativeAd shows a shimmer while loading, then binds the ad into the Activity's
 * native container or falls back to the AdMob native ad.
 */
package ixvorio.com.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import ixvorio.com.ads.AdResources.LayoutIds;
import ixvorio.com.ads.AdResources.ViewIds;
import ixvorio.com.ads.config.AdConfig;

public class FacebookAdManager {

    private static FacebookAdManager instance;
    /**
     * Replaced on every getInstance call and cast to Activity for view lookups, so it must be the
     * Activity currently showing the ad layout.
     */
    static Context appContext;

    private InterstitialAd interstitialAd;
    /**
     * Zero until the first show, so the first showInterstitial passes the interval check.
     */
    private long lastShownTime = 0;

    /**
     * Assigned on every showInterstitial call, before the interval check, and invoked when a
     * Facebook interstitial is dismissed.
     */
    private FacebookCloseListener closeListener;

    public interface FacebookCloseListener {
        void onClosed();
    }

    int adCount = 0;
    /**
     * The native container found during binding; it is also the anchor passed to the AdChoices
     * view.
     */
    private NativeAdLayout adContainer;
    /**
     * The native ad from the most recent load; onAdLoaded compares against it to ignore callbacks
     * from ads it has replaced.
     */
    private NativeAd nativeAd;

    private FacebookAdManager() {
    }

    public static FacebookAdManager getInstance(Context context) {
        appContext = context;
        if (instance == null)
            instance = new FacebookAdManager();
        return instance;
    }

    public void loadInterstitial() {
        if (!AdConfig.fbInterstitialId.equals("")) {
            // Any earlier interstitial is destroyed, so only the newest instance and its listener
            // remain in use here.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(appContext, AdConfig.fbInterstitialId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e(AdConfig.logTag, "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The ad reloads only after a dismissal with a listener set; reloadCount is
                    // the AdConfig counter that AdmobAdManager also increments, so the cap is
                    // shared.
                    if (closeListener != null) {
                        closeListener.onClosed();

                        if (AdConfig.reloadCount < AdConfig.maxReloads) {
                            interstitialAd.loadAd();
                            AdConfig.reloadCount++;
                        }

                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(AdConfig.logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());

                    // A failed load sets up the AdMob interstitial as a backup while the shared
                    // count is under its cap. This path does not increment the count, and
                    // initialize builds a new AdMob interstitial each time it runs with an id set.
                    if (AdConfig.reloadCount < AdConfig.maxReloads) {
                        if (appContext != null && !((Activity) appContext).isFinishing()) {
                            AdmobAdManager.getInstance(appContext).initialize();
                        }

                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(AdConfig.logTag, "Interstitial onAdLoaded!");

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(AdConfig.logTag, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(AdConfig.logTag, "Interstitial ad impression logged!");
                }
            });
            interstitialAd.loadAd();
        } else {
            // With no Facebook id, the AdMob interstitial is prepared instead.
            if (appContext != null && !((Activity) appContext).isFinishing()) {
                AdmobAdManager.getInstance(appContext).initialize();
            }

        }
    }

    public void showInterstitial(FacebookCloseListener listener) {
        closeListener = listener;
        // Same throttle as AdmobAdManager.showAd: inside the interval the listener runs at once
        // and no ad is shown.
        if (lastShownTime + AdConfig.showInterval < System.currentTimeMillis()) {
            if (isInterstitialReady()) {
                interstitialAd.show();
                lastShownTime = System.currentTimeMillis();
            } else {
                // When the Facebook ad is not loaded, AdmobAdManager decides what to show,
                // applying its own interval and possibly its own fallback. This manager records
                // the show time only when that chain reports a close, which also happens at once
                // if AdMob skips the show.
                AdmobAdManager.getInstance(appContext).showAd(new AdmobAdManager.AdmobCloseListener() {
                    @Override
                    public void onClosed() {
                        listener.onClosed();
                        lastShownTime = System.currentTimeMillis();
                    }
                });
            }
        } else {
            listener.onClosed();
        }

    }

    private boolean isInterstitialReady() {
        return (interstitialAd != null && interstitialAd.isAdLoaded());
    }

    public void loadNativeAd() {
        if (!AdConfig.fbNativeId.equals("")) {
            // The previous native ad is destroyed before the field is replaced by a new request.
            if (nativeAd != null) {
                nativeAd.destroy();
            }

            // Both views are looked up in the current Activity; the shimmer stays visible until
            // the listener hides it on load or error.
            ShimmerFrameLayout shimmer = ((Activity) appContext).findViewById(ViewIds.shimmer_container);
            FrameLayout frameContainer = ((Activity) appContext).findViewById(ViewIds.native_ad_container);

            shimmer.setVisibility(View.VISIBLE);
            shimmer.startShimmer();

            nativeAd = new NativeAd(appContext, AdConfig.fbNativeId);

            NativeAdListener adListener = new NativeAdListener() {


                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e(AdConfig.logTag, "FB Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e(AdConfig.logTag, "FB Native ad failed to load: " + adError.getErrorMessage());
                    // On failure the shimmer and container are hidden and the AdMob native ad is
                    // tried; an exception from that attempt is logged instead of escaping the SDK
                    // callback.
                    shimmer.stopShimmer();
                    shimmer.setVisibility(View.GONE);
                    frameContainer.setVisibility(View.GONE);

                    try {
                        if (appContext != null) {
                            AdmobAdManager.getInstance(appContext).loadNativeAd();
                        }
                    } catch (Exception ex) {
                        Log.e(AdConfig.logTag, "Fallback native ad failed: " + ex);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    shimmer.stopShimmer();
                    shimmer.setVisibility(View.GONE);

                    // A callback from an ad that a later loadNativeAd call has replaced is
                    // ignored; the shimmer has already been hidden by this point.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }

                    // Inflate Native Ad into Container
                    try {
                        if (appContext != null) {
                            bindNativeAd(nativeAd);
                            frameContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        Log.e(AdConfig.logTag, "FB Native ad failed to show: " + ex);
                        // A binding failure is routed through onError, so the container is hidden
                        // and the AdMob fallback runs just as for a load failure.
                        onError(ad, AdError.INTERNAL_ERROR);
                    }


                    Log.d(AdConfig.logTag, "FB Native ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d(AdConfig.logTag, "FB Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(AdConfig.logTag, "FB Native ad impression logged!");
                }
            };

            nativeAd.setAdListener(adListener);
            nativeAd.loadAd();

        } else {
            if (appContext != null) {
                AdmobAdManager.getInstance(appContext).loadNativeAd();
            }
        }

    }

    /**
     * Clears any earlier view registration on the ad, inflates the item layout without attaching
     * it, then replaces the container's children with it.
     */
    private void bindNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        adContainer = ((Activity) appContext).findViewById(ViewIds.native_ad_container);
        LinearLayout adView = (LinearLayout) LayoutInflater.from(appContext)
                .inflate(LayoutIds.item_fb_ads_native, adContainer, false);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = ((Activity) appContext).findViewById(ViewIds.ad_choices_container);
        // The AdChoices container is looked up through the Activity after the item view is
        // attached; its children are removed before the AdOptionsView is inserted at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(appContext, nativeAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(ViewIds.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(ViewIds.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(ViewIds.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(ViewIds.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(ViewIds.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(ViewIds.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(ViewIds.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.GONE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

}
