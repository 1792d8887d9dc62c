/*
 * Checks a remote update-status endpoint for a newer data set and swaps a downloaded SQLite file
 * in as the app's main database. Both status methods read the JSON "updatedAt" value from the
 * response and compare it, as an integer, with the "web_update_date" property stored locally. They
 * return the whole response data only when the server's value is larger, and return null on any
 * failure. replaceSQLiteData is the later step: it expects the downloaded file to be in the files
 * directory already, under AppSetting.UPDATE_SQLITE_FILE_NAME, and keeps the old database as a
 * .bak copy until the new one is confirmed.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.db.ContextWrapWrapper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

import org.json.JSONObject;

/*
* ConfitUpdateHelper
* Confit Web Update の状況を確認し、
* ダウンロード済みのデータベースファイルでアプリ内部データベースを置き換える。
*
*/
public final class ConfitUpdateHelper {
    /*
        ※UpdatedAt（更新日時）がW/E更新同期日時以後でない場合処理を抜ける。
     */
    public final static String UPDATED_AT = "updatedAt";
    /**
     * Key names for the status JSON; within this class only UPDATED_AT is read.
     */
    public final static String UPDATE = "update";
    public final static String REPLACE = "replace";
    public final static String TYPE = "type";
    /**
     * Relative API action; the event code from R.string.confit_event_code is appended, so the
     * request asks for the status of that one event.
     */
    private static final String UPDATE_STATUS_ACTION = "update_status?eventCode=";
    /**
     * Used for resources and database paths; the property store is given the application context
     * taken from it.
     */
    private Context _context;

    public ConfitUpdateHelper(Context context) {
        this._context = context;
    }

    /*
        W/E更新状況を取得する
        Web更新日時が前回更新日時（Property: web_update_date）より新しい場合のみ Data を返す
     */

    public JSONObject getUpdateStatusData(){
        //Api呼出しで「ステータス」を取得→200なら更新日時を前回更新日時と比較し、新しければData取得へ（なければ処理を抜ける）
        try {
            // Any exception from the request, from reading the JSON or from the cast below lands
            // in the outer catch, so the method returns null instead of throwing.
            ConfitResult result = ConfitApi.get(UPDATE_STATUS_ACTION + _context.getString(R.string.confit_event_code));
            if(result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String strUpdatedAt = "";
                // The cast assumes updatedAt arrives as a JSON string; a number there throws
                // ClassCastException, and a missing key makes JSONObject.get throw; both cases end
                // in null.
                strUpdatedAt = (String) result.getData().get(UPDATED_AT);

                /*
                    W/E更新日時と、前回の更新日時を比較
                 */
                PropertyDao dao = new PropertyDao(_context.getApplicationContext());
                Property property = dao.findByKey("web_update_date");

                // A missing property leaves an empty string, which fails to parse and so counts as
                // 0; on a first run with server value "125", 0 < 125 holds and the data is
                // returned.
                String appUpdatedAt = "";
                if (property != null) {
                    appUpdatedAt = property.getValue();
                }
                int appUpdatedInt = 0;
                int serverUpdatedInt = 0;
                try {
                    appUpdatedInt = Integer.parseInt(appUpdatedAt);
                } catch (NumberFormatException e) {
                    Logger.error("" + e);
                }
                try {
                    serverUpdatedInt = Integer.parseInt(strUpdatedAt);
                } catch (NumberFormatException e) {
                    Logger.error("" + e);
                }
                // Only a strictly newer server value passes: stored 125 and server 125 give null.
                // An unparseable server value becomes 0, which fails the test unless the stored
                // value is negative.
                if (appUpdatedInt < serverUpdatedInt) {
                    return result.getData();
                }
            }

        } catch (Exception e) {
            Logger.error("Unknown error = " + e);
        }
        return null;
    }

    /**
     * Same comparison as getUpdateStatusData, but the status is fetched from a fixed absolute
     * address through ConfitApi.getByUrl, with the event code appended as the last path segment.
     */
    public JSONObject getStaticUpdateStatusData(){
        //Api呼出しで「ステータス」を取得→200なら更新日時を前回更新日時と比較し、新しければData取得へ（なければ処理を抜ける）
        try {
            ConfitResult result = ConfitApi.getByUrl("https://updates.example/proc/app/updatejson/" + _context.getString(R.string.confit_event_code));
            if(result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String strUpdatedAt = "";
                strUpdatedAt = (String) result.getData().get(UPDATED_AT);

                /*
                    W/E更新日時と、前回の更新日時を比較
                 */
                PropertyDao dao = new PropertyDao(_context.getApplicationContext());
                Property property = dao.findByKey("web_update_date");

                String appUpdatedAt = "";
                if (property != null) {
                    appUpdatedAt = property.getValue();
                }
                int appUpdatedInt = 0;
                int serverUpdatedInt = 0;
                try {
                    appUpdatedInt = Integer.parseInt(appUpdatedAt);
                } catch (NumberFormatException e) {
                    Logger.error("" + e);
                }
                try {
                    serverUpdatedInt = Integer.parseInt(strUpdatedAt);
                } catch (NumberFormatException e) {
                    Logger.error("" + e);
                }
                // Returns the full response data, not just updatedAt, so the caller can read the
                // other keys from it.
                if (appUpdatedInt < serverUpdatedInt) {
                    return result.getData();
                }
            }

        } catch (Exception e) {
            Logger.error("Unknown error = " + e);
        }
        return null;
    }

    /**
     * Throws IOException when the swapped-in file cannot be confirmed, after the previous database
     * has been put back.
     */
    public void replaceSQLiteData() throws IOException {
        //ダウンロード済みファイルでDBを置き換え、開けなければバックアップから戻す
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        ContextWrapWrapper contextWrapper = new ContextWrapWrapper(_context);
        File dbFile = contextWrapper.getDatabasePath(AppSetting.DB_NAME);
        File bakFile = contextWrapper.getDatabasePath(AppSetting.DB_NAME + ".bak");
        File dlFile = new File(contextWrapper.getFilesDir(), AppSetting.UPDATE_SQLITE_FILE_NAME);

        try {
            // Moving the current database aside first is what makes the rollback below possible.
            dbFile.renameTo(bakFile);
            // The downloaded file takes the database's own path, so the helper below opens it as
            // if it were the regular database.
            dlFile.renameTo(contextWrapper.getDatabasePath(AppSetting.DB_NAME));


            DatabaseOpenHelper helper = new DatabaseOpenHelper(contextWrapper);
            // When the helper reports false, the backup is renamed over the database path,
            // replacing the downloaded file, and the caller gets an IOException; otherwise the
            // backup is deleted.
            if (helper.checkDatabaseExists() == false) {
                bakFile.renameTo(dbFile);
                throw new IOException("更新データのsqliteファイルのオープンに失敗");
            } else {
                bakFile.delete();
            }

        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
        }
    }
}
