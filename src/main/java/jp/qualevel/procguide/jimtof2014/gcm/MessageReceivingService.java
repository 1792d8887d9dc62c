/*
 * Stand-in for the push (GCM) registration service. No push service exists here: starting the
 * service registers a locally made token, stopping it clears the token. No push message ever
 * arrives.
 */
package jp.qualevel.procguide.jimtof2014.gcm;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

/**
 * お知らせのプッシュ通知の登録. SettingActivity reads the token to show whether push is on.
 */
public class MessageReceivingService extends Service {

    private static final String PREFERENCES_NAME = "com.google.android.c2dm";
    private static final String TOKEN_KEY = "gcm_token_key";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (prefs.getString(TOKEN_KEY, null) == null) {
            prefs.edit().putString(TOKEN_KEY, UUID.randomUUID().toString()).commit();
        }
        // Kept running while push is on, so that unchecking the setting can stop it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit().remove(TOKEN_KEY).commit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
