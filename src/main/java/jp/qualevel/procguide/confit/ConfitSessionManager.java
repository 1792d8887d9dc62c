/*
 * Pushes locally changed bookmark and schedule states of sessions to the server, one POST per
 * record, and marks each accepted record as sent in the user database. sync sends all bookmarks
 * first, then all schedules. Only after both are sent does it ask ConfitSyncManager to refresh the
 * status database, for each type whose send reported that a sync is needed. Successful sends
 * advance a per-type last-sync value in GlobalPreferences, under the same preference keys the
 * subject manager uses.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public class ConfitSessionManager {

	private Context _context;
	private String _token;
	private enum StatusType {bookmark, schedule};
	private static final String STATE = "state";
	private static final String UPDATED_AT = "updatedAt";
	private static final String STATE_ERROR="0";		//★(更新なし)
	private static final String STATE_SUCCESS="1";		//★(更新されたもの)
	private static final String STATE_SYNC="2";		//★(同期が必要)★
	
	/**
	 * Holds the server's reply to one send; updatedAt is only filled when the server answered HTTP
	 * 200.
	 */
	private static class SendResult {
		String state;
		String updatedAt;
	}

	public ConfitSessionManager (Context context) {
		_context = context;
		// The token is read once, here. A token saved later is not seen by this instance, and a
		// null token makes sync return false without sending anything.
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
	}
	
	// 同期
	public boolean sync() {
		// 登録されていない場合は例外とする。
		if (_token == null) return false;
		
		// bookmarkを送信
		String bookmarkState = sendSessions(StatusType.bookmark);
		
		// scheduleを送信
		String scheduleState = sendSessions(StatusType.schedule);

		// ブックマークが同期
		if (STATE_SYNC.equals(bookmarkState)) {
			// 同期処理
			ConfitSyncManager csm = new ConfitSyncManager(_context);
			// Both types have already been sent before either refresh runs. A JSONException from
			// the bookmark refresh returns false and skips the schedule refresh.
			try {
				csm.updateStatusDb(1);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
		}
		// スケジュールが同期
		if (STATE_SYNC.equals(scheduleState)) {
			// 同期処理
			ConfitSyncManager csm = new ConfitSyncManager(_context);
			try {
				csm.updateStatusDb(2);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns STATE_SYNC as soon as one record gets that reply, leaving the rest of the list for a
	 * later sync. Otherwise it returns STATE_SUCCESS, even when the list is empty or every send
	 * failed.
	 */
	private String sendSessions(StatusType type)
	{
		ArrayList<SessionStatus> sessions;
		SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		if(type == StatusType.bookmark)
			sessions = dao.bookmark_no_sync_list();
		else
			sessions = dao.schedule_no_sync_list();
		
		for(SessionStatus session : sessions){
			SendResult sendResult = sendSession(session,type);
			// A failed send (STATE_ERROR) stays unsent, so the next sync sends it again.
			if(sendResult.state.equals(STATE_ERROR))
				continue;
			if(type == StatusType.bookmark)
				session.setBookmarkSendFlg(SubjectStatus.TRUE);
			else
				session.setScheduleSendFlg(SubjectStatus.TRUE);
			
			// Any reply other than STATE_ERROR, STATE_SYNC included, saves the record as sent, so
			// the next sync does not send it again.
			dao.save(session);
			
			if(sendResult.state.equals(STATE_SUCCESS)){
				updateLastSync(type,sendResult.updatedAt);					
			// 送信結果が同期必要の場合
			}else if(sendResult.state.equals(STATE_SYNC)){
				return STATE_SYNC;
				}
		}
		return STATE_SUCCESS;
	}

	/**
	 * Never returns null. A non-200 response, or a reply missing state or updatedAt (which throws
	 * JSONException), becomes a STATE_ERROR result.
	 */
	private SendResult sendSession(SessionStatus session,StatusType type)
	{
		SendResult	sendResalt = null;

		try {
			GlobalPreferences pref = GlobalPreferences.getInstance(_context);
			
			ConfitParameter param;
			if(type == StatusType.bookmark)
				param = ConfitParameterBuilder.getUpdateSessionBookmarkParameter(_token, session,_context);
			else
				param = ConfitParameterBuilder.getUpdateSessionScheduleParameter(_token, session,_context);

			ConfitResult result = ConfitApi.post(param);
			
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				sendResalt = new SendResult();
				sendResalt.state = result.getData().getString(STATE);
				sendResalt.updatedAt = result.getData().getString(UPDATED_AT);
				return sendResalt;
			}
			
			// - 404 セッションコードがとれない
			if (result.getResponseCode() == 404) {
				// A 404 sets the app-wide date_update_needed preference, and the record still
				// counts as failed.
				pref.setAttribute("date_update_needed", "1");
				
			// - その他エラー
			} else {
				
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		sendResalt = new SendResult();
		sendResalt.state = STATE_ERROR;
		return sendResalt;
	}
	
	// 最終同期日付を更新
	private void updateLastSync(StatusType type, String updatedAt) {
		String lastSync;
		if(type == StatusType.bookmark)
			lastSync = "subject_bookmark_last_sync";
		else
			lastSync = "subject_schedule_last_sync";
		
		GlobalPreferences pref = GlobalPreferences.getInstance(_context);

		// Keeps the larger of the stored and received values: stored 150 with updated 120 keeps
		// 150. Both must be decimal integers, because a NumberFormatException from parseInt is not
		// caught here.
		int stored  = Integer.parseInt(pref.getAttribute(lastSync, "0"));
		int updated = Integer.parseInt(updatedAt);
		
		if (updated > stored) {
			pref.setAttribute(lastSync, String.valueOf(updated));
		}
	}
		
}
