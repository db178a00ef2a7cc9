// Stand-in for the Audience Network SDK (see README).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The AdChoices mark of a native ad. */
public class AdOptionsView extends LinearLayout {

    /**
     * Ignores both arguments and shows a text label; the real view draws that ad's AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        TextView mark = new TextView(context);
        mark.setText("AdChoices");
        addView(mark);
    }
}
