/*
 * Re-exports the library's generated layout and view ids as static int constants in two nested
 * holders, LayoutIds and ViewIds, which AdsManager imports in place of R. Each constant is read
 * from the R field of the same name when its holder class is first loaded.
 */
package ixvorio.com.ads;

/**
 * The library's resource ids under the names the loaders use.
 */
public final class AdResources {

    /**
     * A private constructor keeps the class from being instantiated; only the nested holders carry
     * values.
     */
    private AdResources() {
    }

    /**
     * The first two layouts belong to the network native ads, the last two to the house
     * interstitial and the house native ad that AdsManager inflates.
     */
    public static final class LayoutIds {
        public static final int item_admob_native = R.layout.item_admob_native,
                item_fb_ads_native = R.layout.item_fb_ads_native,
                ads_house_interstitial = R.layout.ads_house_interstitial,
                ads_house_native = R.layout.ads_house_native;
    }

    /**
     * In the tests, the ids starting native_ad_ are the asset views of the Audience Network native
     * ad in native_ad_container, and the ad_ ids belong to the ad exchange native ad in
     * fl_adplaceholder.
     */
    public static final class ViewIds {
        public static final int shimmer_container = R.id.shimmer_container,
                native_ad_container = R.id.native_ad_container,
                fl_adplaceholder = R.id.fl_adplaceholder,
                ad_choices_container = R.id.ad_choices_container,
                native_ad_icon = R.id.native_ad_icon,
                native_ad_title = R.id.native_ad_title,
                native_ad_media = R.id.native_ad_media,
                native_ad_social_context = R.id.native_ad_social_context,
                native_ad_body = R.id.native_ad_body,
                native_ad_sponsored_label = R.id.native_ad_sponsored_label,
                native_ad_call_to_action = R.id.native_ad_call_to_action,
                ad_media = R.id.ad_media,
                ad_headline = R.id.ad_headline,
                ad_body = R.id.ad_body,
                ad_call_to_action = R.id.ad_call_to_action,
                ad_app_icon = R.id.ad_app_icon,
                ad_price = R.id.ad_price,
                ad_stars = R.id.ad_stars,
                ad_store = R.id.ad_store,
                ad_advertiser = R.id.ad_advertiser,
                ads_house_close = R.id.ads_house_close;
    }
}
