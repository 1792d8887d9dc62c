/*
 * Writes debug, info and error messages to the Android log under one fixed tag; String.valueOf
 * turns a null message into "null" instead of throwing.
 */
package jp.qualevel.procguide.util;

import android.util.Log;

/*
 * ログ出力
 */
public final class Logger {

    private static final String TAG = "procguide";

    private Logger() {

    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
