/*
 * Shows the library's house ads: a fullscreen dialog interstitial that reports its closing to a
 * listener, and a native view placed in the Activity's fl_adplaceholder frame. getInstance must be
 * called before either show, because it stores the context both shows use. That context is static
 * and replaced on every getInstance call, so a show uses the context passed last.
 */
package ixvorio.com.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ixvorio.com.ads.AdResources.LayoutIds;
import ixvorio.com.ads.AdResources.ViewIds;

/**
 * Singleton for the library's own house ads, the last fallback of both loaders.
 */
public class AdsManager {

    private static AdsManager instance;
    static Context appContext;

    public interface AdsCloseListener {
        void onClosed();
    }

    private AdsManager() {
    }

    /**
     * Only the first call creates the instance, but every call overwrites appContext.
     */
    public static AdsManager getInstance(Context context) {
        appContext = context;
        if (instance == null)
            instance = new AdsManager();
        return instance;
    }

    public void showFallbackInterstitial(AdsCloseListener listener, boolean cancelable) {
        Dialog dialog = new Dialog(appContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(LayoutIds.ads_house_interstitial);
        dialog.setCancelable(cancelable);
        dialog.findViewById(ViewIds.ads_house_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listener runs on every dismissal, from the close button or, when cancelable, from
        // back; it must not be null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onClosed();
            }
        });
        dialog.show();
    }

    public void showFallbackNative(boolean cancelable) {
        // The cast throws ClassCastException unless the last context given to getInstance is an
        // Activity, and the placeholder is null if that Activity lacks the frame.
        FrameLayout placeholder = ((Activity) appContext).findViewById(ViewIds.fl_adplaceholder);
        View adView = LayoutInflater.from(appContext).inflate(LayoutIds.ads_house_native, placeholder, false);
        // Clearing the frame first means repeated calls leave exactly one house ad.
        placeholder.removeAllViews();
        placeholder.addView(adView);
        placeholder.setVisibility(View.VISIBLE);
    }
}
