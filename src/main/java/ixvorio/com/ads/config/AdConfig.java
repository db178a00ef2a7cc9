package ixvorio.com.ads.config;

/**
 * Settings the app fills before it calls the loaders; an empty ad unit id skips that network.
 */
public class AdConfig {

    public static String adxInterstitialId = "";
    public static String adxNativeId = "";
    public static String fbInterstitialId = "";
    public static String fbNativeId = "";
    public static String admobAppId = "";

    public static boolean initMobileAds = true;
    public static String logTag = "IXVORIO";

    /**
     * A static shared by all loaders; tests set it back to 0 before each run.
     */
    public static int reloadCount = 0;
    public static int maxReloads = 3;
    public static long showInterval = 30000; // ms between two interstitials
}
