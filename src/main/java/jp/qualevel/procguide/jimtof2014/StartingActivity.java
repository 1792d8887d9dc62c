/*
 * Startup screen that runs one background task per activity instance. The task prepares the
 * bundled and user databases and, when a network is connected, fetches update status from the
 * remote service. When it finishes, a database failure shows an error dialog that closes this
 * screen. Otherwise the collected UpdateStatus is forwarded to TopMenuActivity and this screen
 * finishes. The task's result and its exceptionFlg carry the outcome from the background thread to
 * onPostExecute on the main thread.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.confit.model.UpdateStatus;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class StartingActivity extends Activity {

    /** SQLiteOpenHelperのインスタンス */
    private DatabaseOpenHelper _dbHelper = null;

    /** 起動時の非同期処理（一度だけ実行する） */
    private CopyDatabaseTask _task = null;
    
    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.starting);
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        //非同期処理
        if (_task == null) {
            // Created only while _task is null, so returning to this screen does not start a
            // second run; an AsyncTask instance can only be executed once in any case.
            _task = new CopyDatabaseTask();
            _task.execute();
        }
    }

    /**
     * ネットワークに接続されているかをチェック
     * @return boolean
     */
    private boolean isNetWorkConnected() {
        // Returns false both when there is no active network and when the active one is not
        // connected.
        ConnectivityManager cm =(ConnectivityManager)this.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return (network != null ? network.isConnected() : false);
    }

    /**
     * DB展開とコンフィットWEBアップデートチェック
     *
     */
    private class CopyDatabaseTask extends AsyncTask<Object, Integer, UpdateStatus>
    {
    	private JSONObject updateStatusData;
    	/**
    	 * Set by doInBackground when database setup throws. onPostExecute reads it to choose the
    	 * error dialog over moving on.
    	 */
    	private Boolean exceptionFlg = false;

        /** {@inheritDoc} */
        @Override
        protected UpdateStatus doInBackground(Object ... args) {

            // Always returned, even when every step fails. Its update flag stays unset unless
            // status data was actually fetched.
            UpdateStatus updateStatus = new UpdateStatus();

            try {

	            // 静的コンテンツ
	            _dbHelper = new DatabaseOpenHelper(StartingActivity.this);
	            // Any exception from either database step is caught below, so a failure here still
	            // lets the network check run.
	            _dbHelper.setDatabase();

	            // 動的コンテンツ
	            UserDatabaseOpenHelper sdoh = new UserDatabaseOpenHelper(StartingActivity.this);
	            // Opening once and closing right away makes the helper create or upgrade the user
	            // database now rather than on first use.
	            SQLiteDatabase sdb = sdoh.getReadableDatabase();
	            sdb.close();

            } catch (Exception e) {

            	// データベース初期化時の例外
            	exceptionFlg = true;
            }

            // ネットワークに接続できる場合のみアップデート
            if (isNetWorkConnected()) {
            	//「 confit web」を用して接続する場合と　「 confit static」 を用して接続する場合
            	if ("1".equals(getString(R.string.app_use_confitweb))) {

            		// The app_use_confitweb resource equal to "1" selects getUpdateStatusData; any
            		// other value selects getStaticUpdateStatusData. Both branches then handle the
            		// result the same way.
            		ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(StartingActivity.this);
            		updateStatusData = updateHelper.getUpdateStatusData();
            		if(updateStatusData != null){

                        // 情報がとれていればアップデートある・なしに関係なくフラグを立てる
                        updateStatus.setUpdateFlg(true);

            			// type and updatedAt are read in separate try blocks, so a missing key
            			// only leaves that one field unset and is logged, while the other is still
            			// copied.
            			try {
            				updateStatus.setType(updateStatusData.getString("type"));
						} catch (JSONException e) {
							Logger.error("ERROR: " + e);
						}
            			try {
            				updateStatus.setUpdateTime(updateStatusData.getString("updatedAt"));
						} catch (JSONException e) {
							Logger.error("ERROR: " + e);
						}
            		}
				} else {

					ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(StartingActivity.this);
					updateStatusData = updateHelper.getStaticUpdateStatusData();
					if(updateStatusData != null){

		                  // 情報がとれていればアップデートある・なしに関係なくフラグを立てる
		                  updateStatus.setUpdateFlg(true);

		            	  try {
		            		  updateStatus.setType(updateStatusData.getString("type"));
		            	  } catch (JSONException e) {
		            		  Logger.error("ERROR: " + e);
		            	  }
		            	  try {
		            		  updateStatus.setUpdateTime(updateStatusData.getString("updatedAt"));
		            	  } catch (JSONException e) {
		            		  Logger.error("ERROR: " + e);
		            	  }
					}
				}
            }

            return updateStatus;
        }

        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(UpdateStatus updateStatus) {
        	// On a database failure the update status is ignored, and the OK button finishes this
        	// activity without opening the top menu.
        	if(exceptionFlg) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StartingActivity.this);
                builder.setTitle(R.string.label_error_dbinit);
                builder.setMessage(R.string.msg_error_dbinit);
                builder.setPositiveButton(
            			R.string.btn_ok, new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(final DialogInterface dialog,
            						final int which) {
            					finish();
            				}
            			});
                builder.create();
                builder.show();
        	} else {
	            Intent intent = new Intent(StartingActivity.this, TopMenuActivity.class);
	            // putExtra accepts UpdateStatus here only because it is Serializable or
	            // Parcelable.
	            intent.putExtra("UPDATE_STATUS", updateStatus);
	            startActivity(intent);
	            // Finishing removes the startup screen from the back stack, so Back from the top
	            // menu does not return here.
	            finish();
        	}
        }
    }


}
