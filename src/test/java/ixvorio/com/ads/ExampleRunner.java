/*
 * Runs ExampleActivity, which sets all four ad ids and loads an interstitial and a native ad
 * through FacebookAdManager in onCreate. Only the two ad exchange placements are filled, so both
 * Audience Network loads get no fill and hand over to the ad exchange. The test prints the
 * Audience Network native ad count, the headline bound in fl_adplaceholder, the title of the
 * interstitial shown by a tap on the button, and the "Example:" log lines written after that
 * interstitial is dismissed. It reuses reset() and idle() from AdManagersTest.
 */
package ixvorio.com.ads;

import static ixvorio.com.ads.AdManagersTest.idle;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import ixvorio.com.ads.config.AdConfig;
import ixvorio.com.ads.loader.FacebookAdManager;
import standin.StandInAdServer;

/** Runs the example app, the ad exchange filled and Audience Network not, and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    /** The example app: loads an interstitial and a native ad, and shows the interstitial on a tap. */
    public static class ExampleActivity extends AdManagersTest.HostActivity {
        Button showAdButton;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            showAdButton = new Button(this);
            showAdButton.setText("Show ad");
            // The listener logs under AdConfig.logTag, so run() can find its line through
            // ShadowLog.
            showAdButton.setOnClickListener(v -> FacebookAdManager.getInstance(this).showInterstitial(
                    () -> Log.d(AdConfig.logTag, "Example: the ad closed")));
            root.addView(showAdButton);
            // The ids are set before the two loads below.
            AdConfig.fbInterstitialId = "example-fb-interstitial";
            AdConfig.fbNativeId = "example-fb-native";
            AdConfig.adxInterstitialId = "example-adx-interstitial";
            AdConfig.adxNativeId = "example-adx-native";
            FacebookAdManager.getInstance(this).loadInterstitial();
            FacebookAdManager.getInstance(this).loadNativeAd();
        }
    }

    @Test
    public void run() throws ReflectiveOperationException {
        // reset comes before the fills because it clears the server, and before the activity is
        // built so that no settings or managers from an earlier test remain.
        AdManagersTest.reset();
        StandInAdServer.fill("example-adx-interstitial", Map.of("title", "Example ADX interstitial"));
        StandInAdServer.fill("example-adx-native", Map.of("headline", "Example ADX native"));
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Idling delivers the two Audience Network no-fills and the ad exchange loads they hand
        // over to.
        idle();
        ViewGroup fbContainer = activity.findViewById(R.id.native_ad_container);
        // ad_headline exists only once the ad exchange native layout has been put into
        // fl_adplaceholder.
        TextView headline = activity.findViewById(R.id.ad_headline);
        System.out.println("Audience Network native ads: " + fbContainer.getChildCount());
        System.out.println("Native ad in fl_adplaceholder: " + headline.getText());

        // The tap shows the interstitial without advancing the clock, because reset() already
        // moved it past the interval.
        activity.showAdButton.performClick();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        ViewGroup content = interstitial.findViewById(android.R.id.content);
        System.out.println("Interstitial: " + ((TextView) content.getChildAt(0)).getText());
        // Dismissing and idling runs the close listener, which writes the Example log line.
        interstitial.dismiss();
        idle();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(AdConfig.logTag)) {
            // Only lines starting with "Example:" are printed, skipping other log lines under the
            // same tag.
            if (log.msg.startsWith("Example:")) {
                System.out.println("Log " + log.tag + ": " + log.msg);
            }
        }
    }
}
