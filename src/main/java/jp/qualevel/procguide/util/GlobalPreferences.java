/*
 * Thin wrapper over one private SharedPreferences file that stores strings by key. Reads fall back
 * to a default, which is null when none is given. Writes commit synchronously, and storing null
 * removes the key instead.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * アプリ全体の設定値 (SharedPreferences) の管理を行う
 */
public final class GlobalPreferences {

    private static final String PREFERENCES_NAME = "global_preferences";

    private final SharedPreferences preferences;

    private GlobalPreferences(Context context) {
        // Uses the application context so that the wrapper never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The preferences object itself is shared by the platform, so a new wrapper per call is cheap.
     */
    public static GlobalPreferences getInstance(Context context) {
        return new GlobalPreferences(context);
    }

    public String getAttribute(String key) {
        return getAttribute(key, null);
    }

    public String getAttribute(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setAttribute(String key, String value) {
        // Null becomes a removal, so a later getAttribute returns the caller's default.
        if (value == null) {
            deleteAttribute(key);
            return;
        }
        // commit writes before it returns, which blocks the calling thread but means the value is
        // saved once this call ends.
        preferences.edit().putString(key, value).commit();
    }

    public void deleteAttribute(String key) {
        preferences.edit().remove(key).commit();
    }
}
