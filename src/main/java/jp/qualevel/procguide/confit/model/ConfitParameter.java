/*
 * Collects a Confit API request as an action name plus parameters kept in a LinkedHashMap, so
 * iteration follows insertion order; putting a key again replaces its value but keeps its first
 * position.
 */
package jp.qualevel.procguide.confit.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Confit API へのリクエスト（アクション名とパラメータ）.
 * パラメータは追加した順に送信され、同じ順でキャッシュのキーにもなる。
 */
public final class ConfitParameter {

	private String _action;
	private final Map<String, String> _params = new LinkedHashMap<String, String>();

	public void setAction(String action) {
		_action = action;
	}

	public String getAction() {
		return _action;
	}

	/**
	 * The value may be null; it is then sent as an empty value.
	 */
	public ConfitParameter put(String key, String value) {
		_params.put(key, value);
		return this;
	}

	public Map<String, String> getParams() {
		return _params;
	}
}
