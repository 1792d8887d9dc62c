/*
 * Pushes locally changed bookmark and schedule states of subjects to the server record by record
 * and marks accepted records as sent in the user database. It advances per-type last-sync values
 * in GlobalPreferences and, when the server asks, has ConfitSyncManager refresh the status
 * database. Each send also carries the current last-sync value and the event code from resources.
 * Separately, it loads a subject's materials (a notice, files and citations) either through the
 * network-backed ConfitApi calls or from the cache alone, parsing the same JSON layout in two
 * places.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.Citation;
import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.FileCabinet;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfitSubjectManager {

	private static final String UPDATED_AT = "updatedAt";
	private static final String STATE = "state";
	private static final String STATE_ERROR="0";		//★(更新なし)
	private static final String STATE_SUCCESS="1";		//★(更新されたもの)
	private static final String STATE_SYNC="2";		//★(同期が必要)★

	
	private enum StatusType {bookmark, schedule};
	
	private static class SendResult {
		String state;
		String updatedAt;
	}
	
	private Context _context;
	private String _token;

	public ConfitSubjectManager (Context context) {
		_context = context;
		GlobalPreferences preferences = GlobalPreferences.getInstance(context);
		// Read once, at construction. sync needs this token to be non-null; the materials methods
		// need it to be non-empty.
		_token = preferences.getAttribute("user_token", null);
	}

	// 同期処理
	public boolean sync() {
		// 登録されていない場合は例外とする。
		if (_token == null) return false;
		
		// bookmarkを送信
		String bookmarkState = sendSubjects(StatusType.bookmark);
		
		// scheduleを送信
		String scheduleState = sendSubjects(StatusType.schedule);

		// ブックマークが同期
		if (STATE_SYNC.equals(bookmarkState)) {
			// 同期処理
			ConfitSyncManager csm = new ConfitSyncManager(_context);
			// Both lists are sent before any refresh. If the bookmark refresh throws, false is
			// returned and the schedule refresh is skipped.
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
	 * Stops at the first STATE_SYNC reply and returns it, leaving later records unsent until a
	 * later sync. Otherwise it returns STATE_SUCCESS, including when the list is empty or every
	 * send failed.
	 */
	private String sendSubjects(StatusType type)
	{
		ArrayList<SubjectStatus> subjects;
		SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		
		if(type == StatusType.bookmark)
			subjects = dao.bookmarkNoSyncList();
		else
			subjects = dao.scheduleNoSyncList();
		

		for(SubjectStatus subject : subjects){

			SendResult sendResult = sendSubject(subject,type);
			// A failed send (STATE_ERROR) stays unsent, so the next sync sends it again.
			if(sendResult.state.equals(STATE_ERROR))
				continue;
			
			// 送信済みにする。
			if(type == StatusType.bookmark)
				subject.setBookmarkSendFlg(SubjectStatus.TRUE);
			else
				subject.setScheduleSendFlg(SubjectStatus.TRUE);
			
			// Any reply other than STATE_ERROR, STATE_SYNC included, marks the record as sent.
			dao.save(subject);
			
			if(sendResult.state.equals(STATE_SUCCESS)){
				// 最終更新日を更新。
				updateLastSync(type,sendResult.updatedAt);					
			// 送信結果が同期必要の場合
			}else if(sendResult.state.equals(STATE_SYNC)){
				return STATE_SYNC;
			}
		}
		return STATE_SUCCESS;
		
	}

	/**
	 * Never returns null. Non-200 responses, and replies missing state or updatedAt, become
	 * STATE_ERROR.
	 */
	private SendResult sendSubject(SubjectStatus subject, StatusType type)
	{
		SendResult sendResalt = null;

		try {
			GlobalPreferences pref = GlobalPreferences.getInstance(_context);
			
			ConfitParameter param;
			// The last-sync value sent here is the same one updateLastSync advances inside the
			// loop, so records sent later in the same pass carry the newer value.
			if(type == StatusType.bookmark)
				param = ConfitParameterBuilder.getUpdateSubjectBookmarkParameter(_token, subject, pref.getAttribute("subject_bookmark_last_sync", "0"),_context.getString(R.string.confit_event_code));
			else
				param = ConfitParameterBuilder.getUpdateSubjectScheduleParameter(_token, subject, pref.getAttribute("subject_schedule_last_sync", "0"),_context.getString(R.string.confit_event_code));

			ConfitResult result = ConfitApi.post(param);
			
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				sendResalt = new SendResult();
				sendResalt.state = result.getData().getString(STATE);
				sendResalt.updatedAt = result.getData().getString(UPDATED_AT);
				return sendResalt;
			}
			
			// - 404
			if (result.getResponseCode() == 404) {
				// A 404 sets the app-wide date_update_needed flag, and the record counts as
				// failed.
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

		// Only moves forward: stored 200 with updatedAt 180 leaves 200, while updatedAt 250 stores
		// 250. A non-numeric value throws a NumberFormatException out of sync.
		int stored  = Integer.parseInt(pref.getAttribute(lastSync, "0"));
		int updated = Integer.parseInt(updatedAt);
		
		if (updated > stored) {
			pref.setAttribute(lastSync, String.valueOf(updated));
		}
	}

	/**
	 * Loads through ConfitApi.cachedPost; getMaterialsFromCacheFirst uses postFromCacheFirst with
	 * the same parsing.
	 */
	public final SubjectMaterials getMaterials(String subjectCode)
	{
		return getMaterials(subjectCode, false);
	}
									
	/**
	 * Returns an empty SubjectMaterials when there is no token, no result or a non-200 code, so
	 * callers never get null.
	 */
	private final SubjectMaterials getMaterials(String subjectCode,boolean cacheFirst)
	{
		SubjectMaterials materials = new SubjectMaterials();
		if(TextUtils.isEmpty(_token)){
			return materials;
		}
		
		ConfitParameter	param = ConfitParameterBuilder.getSubjectMaterialsParameter(_token, _context.getString(R.string.confit_event_code), subjectCode);
		ConfitResult result;
		
		if(cacheFirst)
			result = ConfitApi.postFromCacheFirst(param,_context);
		else
			result = ConfitApi.cachedPost(param, _context);
			
		if(result == null || result.getResponseCode() != 200){
			return materials;
		}

		JSONObject ret = result.getData();
		
		// A JSONException stops parsing where it occurs but keeps everything already added. For
		// example, a missing citations array still returns the info and all files, while a missing
		// info returns nothing at all.
		try{
			// 資料に関するお知らせ
			materials.setInfo(ret.getString("info"));
			
			// ファイル
			JSONArray files = ret.getJSONArray("files");
			for(int i=0;i<files.length();i++){
				FileCabinet file = new FileCabinet();
				file.setCode(files.getJSONObject(i).getString("code"));
				file.setTitle(files.getJSONObject(i).getString("title"));
				file.setExplanation(files.getJSONObject(i).getString("explanation"));
				file.setType(files.getJSONObject(i).getString("type"));
				materials.addFileCabinet(file);
			}
			JSONArray citations = ret.getJSONArray("citations");
			for(int i=0;i<citations.length();i++){
				Citation citation = new Citation();
				citation.setTitle(citations.getJSONObject(i).getString("title"));
				citation.setUrl(citations.getJSONObject(i).getString("url"));
				materials.addCitation(citation);
			}
		}catch (JSONException e) 
		{
			Logger.error("JSONException: " + e);
		}
		
		return materials;
	}
	
	public final SubjectMaterials getMaterialsFromCacheFirst(String subjectCode)
	{
		return getMaterials(subjectCode, true);
	}
	
	/**
	 * Asks only ConfitApi.getFromCache, with the same request parameters as getMaterials, and
	 * applies the same empty-result rules. Its parsing duplicates getMaterials, so any change to
	 * the JSON layout must be made in both places.
	 */
	public SubjectMaterials getMaterialsFromCache(String subjectCode) {
		SubjectMaterials materials = new SubjectMaterials();
		if(TextUtils.isEmpty(_token)){
			return materials;
		}
		
		ConfitParameter	param = ConfitParameterBuilder.getSubjectMaterialsParameter(_token, _context.getString(R.string.confit_event_code), subjectCode);
		ConfitResult result = ConfitApi.getFromCache(param,_context);
		if(result == null || result.getResponseCode() != 200){
			return materials;
		}

		JSONObject ret = result.getData();
		
		try{
			// 資料に関するお知らせ
			materials.setInfo(ret.getString("info"));
			
			// ファイル
			JSONArray files = ret.getJSONArray("files");
			for(int i=0;i<files.length();i++){
				FileCabinet file = new FileCabinet();
				file.setCode(files.getJSONObject(i).getString("code"));
				file.setTitle(files.getJSONObject(i).getString("title"));
				file.setExplanation(files.getJSONObject(i).getString("explanation"));
				file.setType(files.getJSONObject(i).getString("type"));
				materials.addFileCabinet(file);
			}
			JSONArray citations = ret.getJSONArray("citations");
			for(int i=0;i<citations.length();i++){
				Citation citation = new Citation();
				citation.setTitle(citations.getJSONObject(i).getString("title"));
				citation.setUrl(citations.getJSONObject(i).getString("url"));
				materials.addCitation(citation);
			}
		}catch (JSONException e) 
		{
			Logger.error("JSONException: " + e);
		}
		return materials;
	}
}
