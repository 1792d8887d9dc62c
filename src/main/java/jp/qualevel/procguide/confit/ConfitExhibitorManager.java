/*
 * Pushes each unsent exhibitor bookmark from the user database to Confit, one request per
 * bookmark. Each request carries the snapshot number kept in the "exhibitor_bookmark_last_sync"
 * preference. Accepted replies raise that snapshot, and a reply with state "2" stops sending and
 * makes sync call ConfitSyncManager to refresh the exhibitor status table.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * 出展社同期管理
 */
public final class ConfitExhibitorManager {

	/**
	 * Values of the reply's "state" field: "0" also stands for any failed request here, "1" means
	 * accepted, and "2" makes sync run the status refresh.
	 */
	private static final String STATE = "state";
	private static final String UPDATED_AT = "updatedAt";
	private static final String STATE_ERROR = "0";
	private static final String STATE_SUCCESS = "1";
	private static final String STATE_SYNC = "2";

	/**
	 * Read once from "user_token" at construction; a 401 below clears only the preference, not
	 * this field.
	 */
	private String _token;
	private Context _context;

	public ConfitExhibitorManager(Context context) {
		_context = context;
		_token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
	}

	public boolean sync() {
		// Only null is rejected, so an empty stored token still goes on to send requests.
		if (_token != null) {
			String resultBookmark = sendExhibitors();
			if (STATE_SYNC.equals(resultBookmark)) {
				ConfitSyncManager syncManager = new ConfitSyncManager(_context);
				try {
					syncManager.updateExhibitorStatusDb(1);
				} catch (JSONException e) {
					Logger.error("ERROR: " + e);
					return false;
				}
			}
			// True even when some bookmarks failed to send; false only without a token or when the
			// refresh throws JSONException.
			return true;
		}
		return false;
	}

	/**
	 * 出展社のブックマークを送信
	 *
	 * @return 送信結果の状態
	 */
	private String sendExhibitors() {
		ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		List<ExhibitorStatus> noSyncExhibitorStatusList = dao.getNoSyncBookmarkList();
		SendResult sendResult;
		for (ExhibitorStatus exhibitorStatus : noSyncExhibitorStatusList) {
			sendResult = sendExhibitor(exhibitorStatus);
			// A failed send stays unsent, so the next sync sends it again.
			if (sendResult.state.equals(STATE_ERROR)) {
				continue;
			}
			// Any state other than "0" marks the bookmark as sent and saves it before the state is
			// examined, so a "2" reply also counts as sent.
			exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.TRUE);
			dao.save(exhibitorStatus);

			// snapshot update
			if (sendResult.state.equals(STATE_SUCCESS)) {
				updateLastSync(sendResult.updatedAt);
			} else if (sendResult.state.equals(STATE_SYNC)) {
				// Stops at the first "2": later bookmarks in the list stay unsent for the next
				// sync, and the snapshot is not advanced.
				return STATE_SYNC;
			}
		}
		return STATE_SUCCESS;
	}

	private SendResult sendExhibitor(ExhibitorStatus exhibitorStatus) {
		ConfitResult result;
		try {
			final GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
			// Read again for each bookmark, so a snapshot advanced by the previous reply in the
			// same loop goes out with the next request.
			final String lastSync = preferences.getAttribute("exhibitor_bookmark_last_sync", "0");
			result = ConfitApi.post(ConfitParameterBuilder.getUpdateExhibitorBookmarkParameter(_token, exhibitorStatus, lastSync, _context.getString(R.string.confit_event_code)));
			SendResult sendResult = new SendResult();
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				sendResult.state = result.getData().getString(STATE);
				sendResult.updatedAt = result.getData().getString(UPDATED_AT);
				return sendResult;
			} else if (result.getResponseCode() == 404) {
				// A 404 or a 401 still falls through to an error result, so the bookmark is not
				// marked sent.
				preferences.setAttribute("date_update_needed", "1");
			} else if (result.getResponseCode() == 401) {
				preferences.setAttribute("user_token", null); // 認証エラーなのでtokenリセット
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		// Error results leave updatedAt null; it is only read for state "1".
		SendResult sendResult = new SendResult();
		sendResult.state = STATE_ERROR;
		return sendResult;
	}

	private void updateLastSync(String updatedAt) {
		GlobalPreferences globalPreferences = GlobalPreferences.getInstance(_context);
		String lastSyncString = globalPreferences.getAttribute("exhibitor_bookmark_last_sync", "0");
		// Both values must be decimal integers; anything else throws NumberFormatException, which
		// nothing in this class catches.
		int lastSync = Integer.parseInt(lastSyncString);
		int newCsnapshot = Integer.parseInt(updatedAt);
		// The snapshot only moves forward: with "120" stored, updatedAt "150" stores "150", while
		// "90" leaves "120".
		if (newCsnapshot > lastSync) {
			globalPreferences.setAttribute("exhibitor_bookmark_last_sync", String.valueOf(newCsnapshot));
		}
	}

	/**
	 * Holds one reply's state and updatedAt strings.
	 */
	private static class SendResult {
		String state;
		String updatedAt;
	}

}
