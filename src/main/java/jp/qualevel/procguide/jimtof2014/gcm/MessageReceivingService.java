/*
 * Stand-in for the push (GCM) registration service. No push service exists here: starting the
 * service registers a locally made token, stopping it clears the token. A message is delivered by
 * starting the service with RECEIVE_ACTION and a "message" extra, as the push service would.
 */
package jp.qualevel.procguide.jimtof2014.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

import jp.qualevel.procguide.jimtof2014.NewsListActivity;
import jp.qualevel.procguide.jimtof2014.R;

/**
 * お知らせのプッシュ通知の登録と受信. SettingActivity reads the token to show whether push is on;
 * a received message is shown as a notification that opens the news list.
 */
public class MessageReceivingService extends Service {

    /**
     * Name and key of the private preferences entry whose presence marks push as registered.
     */
    private static final String PREFERENCES_NAME = "com.google.android.c2dm";
    private static final String TOKEN_KEY = "gcm_token_key";
    /**
     * Public so that a caller can build the start intent that delivers a message.
     */
    public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a START_STICKY service with a null intent, so the intent is checked
        // before its action is read.
        if (intent != null && RECEIVE_ACTION.equals(intent.getAction())) {
            notifyNews(intent.getStringExtra("message"));
        }
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // The token is written only when absent, so repeated starts, every delivered message
        // included, keep the same value until the service is destroyed.
        if (prefs.getString(TOKEN_KEY, null) == null) {
            prefs.edit().putString(TOKEN_KEY, UUID.randomUUID().toString()).commit();
        }
        // Kept running while push is on, so that unchecking the setting can stop it.
        return START_STICKY;
    }

    private void notifyNews(String message) {
        // The extra gives NewsListActivity the event code it is opened with.
        Intent open = new Intent(this, NewsListActivity.class)
                .putExtra("EVENT_CODE", getString(R.string.confit_event_code));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates its
        // extras. Using msg_pushnews_received as the notify id means a new message replaces the
        // previous notification instead of adding another.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.msg_pushnews_received))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .getNotification();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(R.string.msg_pushnews_received, notification);
    }

    @Override
    public void onDestroy() {
        // Removing the token when the service stops is what makes push read as off afterwards.
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit().remove(TOKEN_KEY).commit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
