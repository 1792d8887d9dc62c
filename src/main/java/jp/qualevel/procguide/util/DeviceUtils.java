/*
 * Reads device facts from Android system services: the telephony identifier, the active network
 * state, a WebView scale from display width and density, a menu-key window flag set by reflection,
 * and dp to pixel conversion. Each method is stateless and works from the Context or Window the
 * caller passes in.
 */
package jp.qualevel.procguide.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * デバイス情報を提供する
 */
public final class DeviceUtils {

    /**
     * privateコンストラクタ
     */
    private DeviceUtils() {
        // NOP
    }

    /**
     * デバイスIDを取得する
     * @param context
     * @return デバイスID
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * ネットワークの接続状態を調べる
     * @param context コンテキスト
     * @return 接続していれば true / そうでなければ false
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network yields null, which counts as disconnected.
        if (network != null) {
            return network.isConnected();
        }
        return false;
    }
    
    /**
     * The annotation only quiets lint about getSize; the SDK check below picks the call that
     * exists at run time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static double getWebViewScale(Context context, int initVal) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // Display.getSize は Android 3.2 以降
        int dispWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            disp.getSize(point);
            dispWidth = point.x;
        } else {
            dispWidth = disp.getWidth();
        }
        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);
        // Divides the width in pixels by the base width and then by scaledDensity: 1080 px with
        // 360 and density 3.0 gives 1.0. An initVal of zero gives Infinity, not an exception,
        // because the division is done in double.
        double ret = (double)dispWidth / (double)initVal / (double)dm.scaledDensity;

        return ret;
    }

    /**
     * オーバフローボタンを表示する
     */
    public static void addLegacyOverflowButton(Window window) {
        // Does nothing until the window's decor view exists; the flag is looked up by reflection,
        // and if the field is absent or inaccessible, no flag is added.
        if (window.peekDecorView() != null) {
            try {
                window.addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY"
                        ).getInt(null));
            } catch (NoSuchFieldException ex) {
            } catch (IllegalAccessException ex) {
            }
        }
    }
    
    /**
     * dpをpxに変換
     * @param context
     * @param dp
     * @return
     */
    public static int dp2px(Context context, int dp) {
        Resources r = context.getResources();
        float pxInFloat = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        // 四捨五入
        int px = (int) (pxInFloat + 0.5F);
        return px;
    }


}
