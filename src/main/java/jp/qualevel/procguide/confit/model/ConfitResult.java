/*
 * Immutable pair of a response code and a JSON object for one Confit API answer; the constructor
 * stores both exactly as given and checks neither.
 */
package jp.qualevel.procguide.confit.model;

import org.json.JSONObject;

/**
 * Confit API のレスポンス.
 * The code is the HTTP status, or -1 when no answer was received. The data is never null: a body
 * that is not a JSON object gives an empty object.
 */
public final class ConfitResult {

	private final int _responseCode;
	private final JSONObject _data;

	public ConfitResult(int responseCode, JSONObject data) {
		_responseCode = responseCode;
		_data = data;
	}

	public int getResponseCode() {
		return _responseCode;
	}

	public JSONObject getData() {
		return _data;
	}
}
