/*
 * Drives FacebookAdManager, AdmobAdManager and the house ads on Robolectric inside HostActivity,
 * with StandInAdServer supplying ad assets for each placement id. Before each test, reset()
 * restores AdConfig, clears the server and the three singletons, and setUp then fills six
 * placements; a placement never filled, such as "fb-without-fill", is what the tests use for no
 * fill. idle() runs the main looper so loads and dismissals are delivered. pastInterval() moves
 * the shadow clock beyond AdConfig.showInterval so that a show is not blocked, and close()
 * identifies the interstitial on screen by its title, with null meaning the house ad.
 */
package ixvorio.com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import ixvorio.com.ads.config.AdConfig;
import ixvorio.com.ads.loader.AdmobAdManager;
import ixvorio.com.ads.loader.FacebookAdManager;
import standin.StandInAdServer;

/**
 * The two loaders and the house ads, run as an app's Activity runs them, with ads from the
 * stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    /**
     * Optional asset views of the ad exchange native layout; they must be visible for
     * "adx-native", which has every asset, and gone for "adx-native-bare", which has only a
     * headline.
     */
    private static final int[] ADX_OPTIONAL = {R.id.ad_body, R.id.ad_call_to_action,
            R.id.ad_app_icon, R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser};

    private FacebookAdManager facebook;
    private AdmobAdManager admob;
    private ShimmerFrameLayout shimmer;
    private ViewGroup fbContainer;
    private ViewGroup placeholder;
    /**
     * Counts listener calls across all shows in one test.
     */
    private int closed;

    /** An app's Activity with the three views the loaders look up. */
    public static class HostActivity extends Activity {
        /**
         * The field is protected so ExampleActivity can add its button to the same column.
         */
        protected LinearLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // The shimmer starts hidden; assertShimmerRunsUntilIdle expects a native load to show
            // and start it and the result to hide and stop it.
            ShimmerFrameLayout shimmer = new ShimmerFrameLayout(this);
            shimmer.addView(new View(this), 0, 0);
            shimmer.setVisibility(View.GONE);
            // Views and ids pair up by index, giving the three ids the loaders look up.
            View[] views = {shimmer, new NativeAdLayout(this), new FrameLayout(this)};
            int[] ids = {R.id.shimmer_container, R.id.native_ad_container, R.id.fl_adplaceholder};
            for (int i = 0; i < views.length; i++) {
                views[i].setId(ids[i]);
                root.addView(views[i]);
            }
            setContentView(root);
        }
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // reset comes first so the getInstance calls below do not find a manager left over from an
        // earlier test.
        reset();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        facebook = FacebookAdManager.getInstance(activity);
        admob = AdmobAdManager.getInstance(activity);
        shimmer = activity.findViewById(R.id.shimmer_container);
        fbContainer = activity.findViewById(R.id.native_ad_container);
        placeholder = activity.findViewById(R.id.fl_adplaceholder);
        // Asset keys match what the stub getters read: a title for interstitials, NativeAd getter
        // names for "fb-native", UnifiedNativeAd getter names for "adx-native", where the icon is
        // a colour; the -bare placements hold one asset each.
        StandInAdServer.fill("fb", Map.of("title", "FB ad"));
        StandInAdServer.fill("adx", Map.of("title", "ADX ad"));
        StandInAdServer.fill("fb-native", Map.of("advertiserName", "FB advertiser", "adBodyText", "FB body",
                "adSocialContext", "1K likes", "adCallToAction", "Install", "sponsoredTranslation", "Sponsored"));
        StandInAdServer.fill("adx-native", Map.of("headline", "ADX headline", "body", "ADX body",
                "callToAction", "Open", "icon", "#FF9800", "price", "Free", "store", "Store",
                "starRating", "4.5", "advertiser", "ADX advertiser"));
        StandInAdServer.fill("fb-native-bare", Map.of("advertiserName", "FB advertiser"));
        StandInAdServer.fill("adx-native-bare", Map.of("headline", "ADX headline"));
    }

    @Test
    public void facebookInterstitialShowsAndReloadsAfterDismissalUpToMaxReloads() {
        AdConfig.fbInterstitialId = "fb";
        // With maxReloads 1, the first dismissal reloads (reloadCount 0 to 1) and the second does
        // not, so the third show finds nothing loaded and, with no ad exchange id, falls back to
        // the house ad.
        AdConfig.maxReloads = 1;
        facebook.loadInterstitial();
        idle();
        for (int show = 1; show <= 2; show++) {
            pastInterval();
            facebook.showInterstitial(() -> closed++);
            close("FB ad");
            assertEquals(show, closed);
            assertEquals(1, AdConfig.reloadCount);
        }
        pastInterval();
        facebook.showInterstitial(() -> closed++);
        close(null);
    }

    @Test
    public void adExchangeInterstitialShowsAndReloadsAfterClosing() {
        AdConfig.adxInterstitialId = "adx";
        AdConfig.admobAppId = "app";
        // With initMobileAds false, initialize leaves MobileAds uninitialised (the app id stays
        // null); with true, it passes admobAppId.
        AdConfig.initMobileAds = false;
        admob.initialize();
        assertNull(StandInAdServer.mobileAdsAppId);
        AdConfig.initMobileAds = true;
        admob.initialize();
        assertEquals("app", StandInAdServer.mobileAdsAppId);
        idle();

        // No pastInterval is needed before this first show, because reset() already moved the
        // clock past the interval.
        admob.showAd(() -> closed++);
        close("ADX ad");
        // Closing the ad exchange interstitial reloads it and counts one reload, so the second
        // show again finds an ADX ad.
        assertEquals(1, AdConfig.reloadCount);
        pastInterval();
        admob.showAd(() -> closed++);
        close("ADX ad");
        assertEquals(2, closed);
    }

    @Test
    public void houseInterstitialShowsWhenNothingIsLoadedAndTellsTheListenerOnce() {
        // No ids are set, so nothing loads and showAd falls back to the house dialog, whose close
        // button must call the listener exactly once.
        admob.initialize();
        idle();
        admob.showAd(() -> closed++);
        close(null);
        assertEquals(1, closed);
    }

    @Test
    public void insideTheShowIntervalTheListenerIsToldAtOnceWithNoAd() {
        AdConfig.fbInterstitialId = "fb";
        AdConfig.adxInterstitialId = "adx";
        facebook.loadInterstitial();
        admob.initialize();
        idle();
        facebook.showInterstitial(() -> closed++);
        close("FB ad");
        // The ad exchange still shows straight after the Audience Network ad, so a show by one
        // loader does not block the other.
        admob.showAd(() -> closed++);
        close("ADX ad");
        Dialog last = ShadowDialog.getLatestDialog();

        // Half the default interval is 15000 ms, under 30000, so both calls below return at once:
        // closed goes from 2 to 4 and no new dialog appears.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AdConfig.showInterval / 2));
        facebook.showInterstitial(() -> closed++);
        admob.showAd(() -> closed++);
        assertEquals(4, closed);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void facebookHandsOverToTheAdExchangeOnEmptyIdAndOnNoFill() {
        // The Audience Network id is empty here, so the Facebook loader hands the interstitial to
        // the ad exchange.
        AdConfig.adxInterstitialId = "adx";
        facebook.loadInterstitial();
        idle();
        facebook.showInterstitial(() -> closed++);
        close("ADX ad");

        AdConfig.fbInterstitialId = "fb-without-fill";
        facebook.loadInterstitial();
        idle();
        // The first ADX ad was just shown, so the clock must pass the interval again.
        pastInterval();
        facebook.showInterstitial(() -> closed++);
        close("ADX ad");
        assertEquals(2, closed);
    }

    @Test
    public void facebookNativeAdIsBoundWithItsAdChoices() {
        AdConfig.fbNativeId = "fb-native";
        facebook.loadNativeAd();
        // The shimmer is checked before and after idle, because the ad arrives only when the
        // looper runs.
        assertShimmerRunsUntilIdle();

        assertEquals(View.VISIBLE, fbContainer.getVisibility());
        assertEquals("FB advertiser FB body 1K likes Install Sponsored", texts(fbContainer,
                R.id.native_ad_title, R.id.native_ad_body, R.id.native_ad_social_context,
                R.id.native_ad_call_to_action, R.id.native_ad_sponsored_label));
        // The bound ad view is the container's first child, and its ad choices container must hold
        // the AdOptionsView mark.
        ViewGroup adChoices = fbContainer.getChildAt(0).findViewById(R.id.ad_choices_container);
        assertTrue(adChoices.getChildAt(0) instanceof AdOptionsView);
    }

    @Test
    public void adExchangeNativeAdShowsEveryAsset() {
        AdConfig.adxNativeId = "adx-native";
        admob.loadNativeAd();
        assertShimmerRunsUntilIdle();

        assertEquals("ADX headline ADX body Open Free Store ADX advertiser", texts(placeholder,
                R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action, R.id.ad_price,
                R.id.ad_store, R.id.ad_advertiser));
        // The rating comes from the asset string "4.5", and the icon from the colour asset drawn
        // as a drawable.
        assertEquals(4.5f, ((RatingBar) placeholder.findViewById(R.id.ad_stars)).getRating(), 0.01f);
        assertNotNull(((ImageView) placeholder.findViewById(R.id.ad_app_icon)).getDrawable());
        for (int id : ADX_OPTIONAL) {
            assertEquals(View.VISIBLE, placeholder.findViewById(id).getVisibility());
        }
    }

    @Test
    public void noFillOrAnEmptyIdHandsOverDownToTheHouseNative() {
        AdConfig.adxNativeId = "adx-native";
        // With no Audience Network id, the Facebook native load goes to the ad exchange and fills
        // the placeholder.
        facebook.loadNativeAd();
        idle();
        assertEquals("ADX headline", texts(placeholder, R.id.ad_headline));

        AdConfig.fbNativeId = "fb-without-fill";
        AdConfig.adxNativeId = "adx-without-fill";
        facebook.loadNativeAd();
        idle();
        assertEquals(View.GONE, fbContainer.getVisibility());
        // When both placements are unfilled, the Facebook container is hidden and the house native
        // layout, whose title reads IXVORIO, fills the placeholder.
        assertEquals("IXVORIO", texts(placeholder, R.id.ads_house_title));

        AdConfig.adxNativeId = "";
        // The placeholder is emptied first so the check below proves the house ad was added again;
        // no idle is needed because an empty ad exchange id falls back at once.
        placeholder.removeAllViews();
        admob.loadNativeAd();
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals("IXVORIO", texts(placeholder, R.id.ads_house_title));
    }

    @Test
    public void aSecondLoadShowsOneAdAndHidesTheAssetsItLacks() {
        // Loads the full placements and then the -bare ones into the same containers; the second
        // ads must replace the first, not stack on top of them.
        for (String id : new String[]{"", "-bare"}) {
            AdConfig.fbNativeId = "fb-native" + id;
            AdConfig.adxNativeId = "adx-native" + id;
            facebook.loadNativeAd();
            admob.loadNativeAd();
            idle();
        }
        assertEquals(1, fbContainer.getChildCount());
        assertEquals(1, ((ViewGroup) fbContainer.findViewById(R.id.ad_choices_container)).getChildCount());
        // The bare Audience Network ad has no call to action, so its button is hidden.
        assertEquals(View.GONE, fbContainer.findViewById(R.id.native_ad_call_to_action).getVisibility());
        assertEquals(1, placeholder.getChildCount());
        for (int id : ADX_OPTIONAL) {
            assertEquals(View.GONE, placeholder.findViewById(id).getVisibility());
        }
    }

    /** The library as a fresh app finds it: default settings, no ads, no singletons. */
    static void reset() throws ReflectiveOperationException {
        // These values equal AdConfig's initial values.
        AdConfig.adxInterstitialId = AdConfig.adxNativeId = AdConfig.admobAppId = "";
        AdConfig.fbInterstitialId = AdConfig.fbNativeId = "";
        AdConfig.initMobileAds = true;
        AdConfig.reloadCount = 0;
        AdConfig.maxReloads = 3;
        AdConfig.showInterval = 30000;
        StandInAdServer.clear();
        // Each of the three classes must declare a static field named instance, or
        // getDeclaredField throws NoSuchFieldException.
        for (Class<?> manager : new Class<?>[]{AdsManager.class, AdmobAdManager.class, FacebookAdManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        pastInterval(); // Robolectric's wall clock starts near 0, a device's does not
    }

    /**
     * Runs every task queued on the main looper; the tests call it after loads and closes, before
     * checking results.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pastInterval() {
        // With the default interval this advances 30001 ms, strictly more than showInterval.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AdConfig.showInterval + 1));
    }

    /** Closes the showing interstitial: a network's ad of that title, or the house ad for null. */
    private static void close(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, so a dialog closed earlier cannot pass for the
        // current one.
        assertTrue(dialog.isShowing());
        if (title == null) {
            dialog.findViewById(R.id.ads_house_close).performClick();
        } else {
            ViewGroup content = dialog.findViewById(android.R.id.content);
            // A network interstitial's content view has a TextView as its first child, which holds
            // the ad's title.
            assertEquals(title, ((TextView) content.getChildAt(0)).getText().toString());
            dialog.dismiss();
        }
        // Idling delivers the dismiss callback and any reload it starts.
        idle();
    }

    private void assertShimmerRunsUntilIdle() {
        // Right after the load call, before idle, the shimmer must be visible and running; after
        // idle it must be hidden and stopped.
        assertTrue(shimmer.getVisibility() == View.VISIBLE && shimmer.isShimmerStarted());
        idle();
        assertFalse(shimmer.getVisibility() == View.VISIBLE || shimmer.isShimmerStarted());
    }

    private static String texts(View ad, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Joins the texts with single spaces; each id must name a TextView, or the cast throws
            // ClassCastException.
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) ad.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
