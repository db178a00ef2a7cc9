// Stand-in for Google Mobile Ads (see README).
package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInAdServer;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        // Only records the app id for the tests; the real call starts the Mobile Ads SDK.
        StandInAdServer.mobileAdsAppId = appId;
    }
}
