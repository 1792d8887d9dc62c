/*
 * Carries a background sync result to the UI. sendSyncResult packs the boolean into arg1, and the
 * handler, bound to the main looper, unpacks it and calls the listener.
 */
package jp.qualevel.procguide.confit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ConfitSyncService の同期結果を画面へ伝えるハンドラ.
 * The service posts the result; the listener is called on the main thread.
 */
public class ConfitSyncCallbackHandler extends Handler {

	/**
	 * 同期終了の通知を受ける画面.
	 */
	public interface OnConfitSyncFinishListener {
		void onConfitSyncFinish(boolean isFinished);
	}

	private static final int MSG_SYNC_FINISHED = 1;

	private final OnConfitSyncFinishListener _listener;

	public ConfitSyncCallbackHandler(OnConfitSyncFinishListener listener) {
		// Using the main looper rather than the creating thread's puts the listener call on the
		// main thread, wherever the handler is built.
		super(Looper.getMainLooper());
		_listener = listener;
	}

	/**
	 * 同期結果を送る（どのスレッドからでもよい）.
	 */
	void sendSyncResult(boolean isFinished) {
		sendMessage(obtainMessage(MSG_SYNC_FINISHED, isFinished ? 1 : 0, 0));
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_SYNC_FINISHED) {
			_listener.onConfitSyncFinish(msg.arg1 == 1);
		}
	}
}
