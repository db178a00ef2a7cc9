// Stand-in for the ad networks' servers (see README).
package standin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Ad unit id to the ad's assets, as a test or run fills it; answers on the main looper. */
public final class StandInAdServer {

    private static final Map<String, Map<String, String>> ADS = new HashMap<>();

    public static String mobileAdsAppId;

    private StandInAdServer() {
    }

    public static void fill(String adUnitId, Map<String, String> assets) {
        ADS.put(adUnitId, assets);
    }

    public static void clear() {
        ADS.clear();
        mobileAdsAppId = null;
    }

    public static void request(String adUnitId, Consumer<Map<String, String>> answer) {
        Map<String, String> assets = ADS.get(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> answer.accept(assets));
    }

    /** Shows an interstitial as a plain dialog with its "title" asset. */
    public static void showInterstitial(Context context, Map<String, String> assets,
                                        DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(context);
        TextView title = new TextView(context);
        title.setText(assets.get("title"));
        dialog.setContentView(title);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
