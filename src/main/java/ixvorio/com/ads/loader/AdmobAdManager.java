/*
 * Manages an ad-manager-account interstitial and a native ad through the Google Mobile Ads SDK,
 * and falls back to AdsManager when either is unavailable. A single shared instance holds the
 * current Activity context, the interstitial, the last native ad and the time of the last shown
 * interstitial. initialize must run before showAd can show anything, because it creates the
 * interstitial and starts its first load. After each close the ad reloads itself until the shared
 * AdConfig reload count reaches its cap. loadNativeAd runs a shimmer placeholder while it loads,
 * then inflates and fills a native ad view into the Activity's placeholder frame.
 */
package ixvorio.com.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ixvorio.com.ads.AdResources.LayoutIds;
import ixvorio.com.ads.AdResources.ViewIds;
import ixvorio.com.ads.AdsManager;
import ixvorio.com.ads.config.AdConfig;

public class AdmobAdManager {

    private static AdmobAdManager instance;
    /**
     * Static and overwritten on every getInstance call, so every later load, fallback and Activity
     * cast uses whichever context was passed most recently.
     */
    static Context appContext;
    /**
     * Epoch milliseconds of the last interstitial shown through this manager; the initial zero
     * lets the first showAd pass the interval check.
     */
    long lastShownTime = 0;
    /**
     * Set only when an AdMob interstitial is actually shown; onAdClosed does nothing while it is
     * null.
     */
    private AdmobCloseListener closeListener;

    public interface AdmobCloseListener {
        void onClosed();
    }

    boolean adPending = false;

    /**
     * Created by initialize only when an interstitial id is configured; it stays null otherwise,
     * which isAdReady and loadInterstitial both check for.
     */
    PublisherInterstitialAd interstitialAd ;

    /**
     * Kept so the previous native ad can be destroyed when a newer one arrives.
     */
    private UnifiedNativeAd nativeAd;
    int shownCount = 0;

    private AdmobAdManager() {
    }

    /**
     * Creates the instance lazily, but replaces the shared context on each call, including when
     * the instance already exists.
     */
    public static AdmobAdManager getInstance(Context context) {
        appContext = context;
        if (instance == null)
            instance = new AdmobAdManager();
        return instance;
    }


    public void initialize() {
        // With an empty interstitial id nothing is created, so showAd takes the fallback path
        // whenever the interval has passed.
        if(!AdConfig.adxInterstitialId.equals("")){
            if(AdConfig.initMobileAds){
                MobileAds.initialize(appContext, AdConfig.admobAppId);
            }

            interstitialAd = new PublisherInterstitialAd(appContext);
            interstitialAd.setAdUnitId(AdConfig.adxInterstitialId);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    Log.e(AdConfig.logTag, "ADX Full ads load  thanh cong ");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(AdConfig.logTag, "ADX Full ads load duoc quang cao");
                }

                @Override
                public void onAdClosed() {
                    Log.e(AdConfig.logTag, "ADX Full ads dong quang cao");
                    // The reload sits inside this check, so a close that happens with no listener
                    // set does not trigger a reload.
                    if (closeListener != null) {
                        closeListener.onClosed();
                        // reloadCount lives in AdConfig and FacebookAdManager also increments it,
                        // so both managers draw on one budget; with maxReloads 3, at most three
                        // close-triggered reloads happen in total.
                        if(AdConfig.reloadCount < AdConfig.maxReloads){
                            loadInterstitial();
                            AdConfig.reloadCount++;
                        }

                    }
                }

                @Override
                public void onAdLeftApplication() {
                }


                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }
            });
            loadInterstitial();
        }

    }

    private void loadInterstitial() {
        // Skips the request while one is in flight or an ad is already loaded, so repeated calls
        // do not stack requests.
        if(interstitialAd !=null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()){
            interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }

    }

    public void showAd(AdmobCloseListener listener) {
        // Throttle: with showInterval 30000 and a last show at 100000, a call at 120000 fails the
        // check (130000 is not below 120000), and the listener is told to continue at once without
        // any ad.
        if(lastShownTime + AdConfig.showInterval < System.currentTimeMillis()){
            if (isAdReady()) {
                closeListener = listener;
                interstitialAd.show();
                Log.e(AdConfig.logTag, "ADX Full ads da show quang cao");
                lastShownTime = System.currentTimeMillis();
            } else {
                // When nothing is loaded, the AdsManager fallback interstitial is shown instead,
                // and the show time is recorded only once that fallback closes; on this path the
                // caller's listener is not stored in closeListener.
                Log.e(AdConfig.logTag, "ADX Full khong show dc chuyen qua IXVORIO");
                AdsManager.getInstance(appContext).showFallbackInterstitial(new AdsManager.AdsCloseListener() {
                    @Override
                    public void onClosed() {
                        listener.onClosed();
                        lastShownTime = System.currentTimeMillis();
                    }
                }, false);
            }
        }else {
            listener.onClosed();
        }

    }

    private boolean isAdReady() {
        return (interstitialAd != null && interstitialAd.isLoaded());
    }

    public void loadNativeAd() {
        if(!AdConfig.adxNativeId.equals("")){
            // Assumes appContext is an Activity whose layout holds the shimmer and placeholder
            // views; the shimmer runs until the load succeeds or fails.
            ShimmerFrameLayout  shimmer = ((Activity)appContext).findViewById(ViewIds.shimmer_container);
            shimmer.setVisibility(View.VISIBLE);
            shimmer.startShimmer();
            FrameLayout placeholder = ((Activity)appContext).findViewById(ViewIds.fl_adplaceholder);

            // Native video ads start with sound on.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            AdLoader adLoader = new AdLoader.Builder(appContext,AdConfig.adxNativeId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The ad held from an earlier load is destroyed before the new one
                            // replaces it.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }

                            shimmer.stopShimmer();
                            shimmer.setVisibility(View.GONE);

                            nativeAd = unifiedNativeAd;
                            // The view is inflated only when the placeholder exists and the
                            // Activity is still alive; otherwise the ad is kept in nativeAd but
                            // not displayed.
                            if(placeholder!=null&&appContext != null &&!((Activity) appContext).isFinishing()){
                                placeholder.setVisibility(View.VISIBLE);
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) appContext).getLayoutInflater()
                                        .inflate(LayoutIds.item_admob_native, null);

                                populateNativeADView(unifiedNativeAd, adView);

                                // Clearing first means repeated loads leave only one ad view in
                                // the placeholder.
                                placeholder.removeAllViews();
                                placeholder.addView(adView);
                            }


                        }
                    }).withAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            shimmer.stopShimmer();
                            shimmer.setVisibility(View.GONE);

                            // A failed load hands over to the AdsManager fallback native ad,
                            // unless the Activity is finishing.
                            if(appContext != null && !((Activity) appContext).isFinishing()){
                                AdsManager.getInstance(appContext).showFallbackNative(false);
                            }

                        }
                    })
                    .withNativeAdOptions(adOptions)
                    .build();

            adLoader.loadAd(new PublisherAdRequest.Builder().build());
        }else {
            // Without a native id no request is made, and the fallback native ad is shown
            // directly.
            if(appContext != null && !((Activity) appContext).isFinishing()){
                AdsManager.getInstance(appContext).showFallbackNative(false);
            }
        }



    }


    /**
     * Registers each asset view with the ad view, then fills them. Optional assets that the ad
     * leaves null are hidden, and the headline is set without a null check. setNativeAd comes
     * last, so the ad is bound to views that are already filled.
     */
    private void populateNativeADView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(ViewIds.ad_media));
        adView.setHeadlineView(adView.findViewById(ViewIds.ad_headline));
        adView.setBodyView(adView.findViewById(ViewIds.ad_body));
        adView.setCallToActionView(adView.findViewById(ViewIds.ad_call_to_action));
        adView.setIconView(adView.findViewById(ViewIds.ad_app_icon));
        adView.setPriceView(adView.findViewById(ViewIds.ad_price));
        adView.setStarRatingView(adView.findViewById(ViewIds.ad_stars));
        adView.setStoreView(adView.findViewById(ViewIds.ad_store));
        adView.setAdvertiserView(adView.findViewById(ViewIds.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }


}
