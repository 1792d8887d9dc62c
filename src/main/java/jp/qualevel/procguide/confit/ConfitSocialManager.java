/*
 * Reads bookmark, schedule-entry, comment and exhibitor-bookmark counters with GET requests, and
 * posts or deletes subject comments with POST requests built by ConfitParameterBuilder. Every
 * method turns failure into a plain value (0, false or ERROR) instead of throwing, and logs only
 * JSON errors.
 */
package jp.qualevel.procguide.confit;

import java.net.HttpURLConnection;
import java.text.MessageFormat;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public class ConfitSocialManager {

	public enum SocialType {Bookmark, Schedule, Comment}
	public enum PostCommentResultState{
		SUCCESS,
		ERROR,
		NOT_SHARE
	}

	// ソーシャル件数取得
	public int getSocialCount(SocialType type, String subjectCode, String eventCode) {
		int ret = 0;
		try {

			ConfitResult result = ConfitApi.get(getAction(type, subjectCode, eventCode));
			
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ret = result.getData().getInt("count");
			}
		} catch (JSONException e) {
            Logger.error("Unknown error=" + e);
		}
		
		return ret;
	}
	
	/**
	 * Builds a relative action. For example, Comment with subject S1 and event E1 gives
	 * subject_comment_count?subjectCode=S1&eventCode=E1, with the codes inserted exactly as given.
	 */
	private String getAction(SocialType type, String subjectCode, String eventCode) {
		
		String action = "";
		
		switch (type) {
		case Bookmark:
			action = "subject_bookmark_count";
			break;
		case Schedule:
			action = "subject_entry_count";
			break;
		case Comment:
			action = "subject_comment_count";
			break;
		}
		
		return MessageFormat.format("{0}?subjectCode={1}&eventCode={2}", action, subjectCode, eventCode);
	}
	
	/**
	 * Same contract as getSocialCount, but against the exhibitor bookmark counter.
	 */
	public int getExhibitorCount(String exhibitorCode, String eventCode) {
		int ret = 0;
		try {
			String argStr = "exhibitor_bookmark_count?exhibitorCode={0}&eventCode={1}";
			String action = MessageFormat.format(argStr, exhibitorCode, eventCode);
			ConfitResult result = ConfitApi.get(action);
			
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ret = result.getData().getInt("count");
			}
		} catch (JSONException e) {
            Logger.error("Unknown error=" + e);
		}
		
		return ret;
	}
	
	// コメント削除
	public final boolean deleteSubjectComment(String token, String eventCode, String commentID){
		// True only when the server answers HTTP 200 with state "1". Any other reply, or a JSON
		// error, gives false.
		boolean ret = false;
	    try {
			ConfitParameter param = ConfitParameterBuilder.getPostDeleteSubjectCommentParameter(
					token, eventCode, commentID);
			ConfitResult result = ConfitApi.post(param);
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {			
				ret = result.getData().getString("state").equals("1");
			}
	    }catch (JSONException e) {
	        Logger.error("Unknown error=" + e);
	    }
		return ret;
	}

	public final PostCommentResultState postSubjectComment(String token, String eventCode, String subjectCode, String comment) {
		PostCommentResultState ret = PostCommentResultState.ERROR;
	    
		try {
			ConfitParameter param = ConfitParameterBuilder.getPostSubjectCommentParameter(
					token, subjectCode, comment, eventCode);
			ConfitResult result = ConfitApi.post(param);
			
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getInt also accepts a numeric string, so state may arrive as 1 or "1". Any state
				// other than 1 and 9, and any non-200 response, gives ERROR.
				switch(result.getData().getInt("state")){
                	case 1:		// コメント登録OK
                		ret = PostCommentResultState.SUCCESS;
                		break;
                	case 9:		// 性と氏名の公開OFF
                		ret = PostCommentResultState.NOT_SHARE;
                		break;
	                default:
	                	ret = PostCommentResultState.ERROR;
	                	break;
                }
			}
	    }catch (JSONException e) {
	        Logger.error("Unknown error=" + e);
            ret = PostCommentResultState.ERROR;
	    }
		return ret;
	}
}
