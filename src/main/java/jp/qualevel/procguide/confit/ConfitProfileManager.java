/*
 * Asks Confit whether a profile exists for a user code and returns its "profileUrl", using the
 * "user_token" value read at construction. An empty string stands for every failure: no token, a
 * non-200 reply, a state other than 1, or a JSON error.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public final class ConfitProfileManager {
	private String _token;
	private Context _context;

	public ConfitProfileManager(Context context) {
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
		_context = context;
	}

	public String getUrl(String userCode) {
		ConfitResult result;
		if (TextUtils.isEmpty(_token)) {
			return "";
		}
		try {
			result = ConfitApi.post(ConfitParameterBuilder.getProfileExistParameter(_token, _context.getString(R.string.confit_event_code), userCode));
			// Both checks must pass; a missing "state" or "profileUrl" key throws JSONException
			// and ends in "".
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK && result.getData().getInt("state") == 1) {
				return result.getData().getString("profileUrl");
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return "";
	}

}
