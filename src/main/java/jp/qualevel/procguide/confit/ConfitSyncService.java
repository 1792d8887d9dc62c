/*
 * Started through startService, each start becomes one SyncTask. Screens bind to get the instance
 * and set the handler that receives the result. The task runs the subject, session and exhibitor
 * managers' sync in that order and folds their results into one boolean.
 */
package jp.qualevel.procguide.confit;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.util.IntentStrings;
import jp.qualevel.procguide.util.Logger;

/**
 * 未送信の講演・セッション・出展社ステータスをサーバーへ送る同期サービス.
 * Each start runs one pass in the background (passes run one after another), reports the result
 * to the bound screen's handler, also when the pass failed, and then stops the service. With the
 * extra IntentStrings.SHOW_SYNC_RESULT = true the result is also shown as a toast.
 */
public class ConfitSyncService extends Service {

	/**
	 * 画面がサービスを取得するためのバインダ.
	 */
	public class ConfitSyncBinder extends Binder {
		public ConfitSyncService getService() {
			return ConfitSyncService.this;
		}
	}

	private final IBinder _binder = new ConfitSyncBinder();
	/**
	 * Set by the screen and read in onPostExecute, both on the main thread. Null means no screen
	 * is listening, so the result is dropped.
	 */
	private ConfitSyncCallbackHandler _callbackHandler;

	/**
	 * @param handler 結果の通知先。null で解除
	 */
	public void setCallbackHandler(ConfitSyncCallbackHandler handler) {
		_callbackHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return _binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as no toast request.
		boolean showResult = intent != null && intent.getBooleanExtra(IntentStrings.SHOW_SYNC_RESULT, false);
		new SyncTask(startId, showResult).execute();
		// Not sticky: if the process is killed, the pass is not restarted, and the next start runs
		// a new one.
		return START_NOT_STICKY;
	}

	private class SyncTask extends AsyncTask<Void, Void, Boolean> {
		private final int _startId;
		private final boolean _showResult;

		SyncTask(int startId, boolean showResult) {
			_startId = startId;
			_showResult = showResult;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Every manager runs even when an earlier one failed.
				boolean result = new ConfitSubjectManager(ConfitSyncService.this).sync();
				// Each sync call comes first in its &&, so it runs even when result is already
				// false.
				result = new ConfitSessionManager(ConfitSyncService.this).sync() && result;
				result = new ConfitExhibitorManager(ConfitSyncService.this).sync() && result;
				return result;
			} catch (RuntimeException e) {
				Logger.error("ConfitSyncService#sync, error=" + e.getMessage());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (_callbackHandler != null) {
				_callbackHandler.sendSyncResult(result);
			}
			if (_showResult) {
				Toast.makeText(ConfitSyncService.this,
						result ? R.string.msg_synchronous_ok : R.string.msg_synchronous_ng, Toast.LENGTH_SHORT).show();
			}
			// Stops only when no later start is waiting; a bound service stays until unbound.
			stopSelf(_startId);
		}
	}
}
