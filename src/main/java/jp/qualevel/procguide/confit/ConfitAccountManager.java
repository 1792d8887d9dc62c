/*
 * Keeps the Confit user token: it loads the stored "user_token" preference at construction, and
 * login, participant login, setToken and logout write it back, so later instances see the same
 * login state. The login, password-reset, user-info and author-schedule methods each build a
 * ConfitParameter, post it through ConfitApi and act only on HTTP 200 replies. Logout also empties
 * the subject, session and exhibitor status tables in both the user and the Confit database.
 * Methods that need a token return early when none is held: getUserInfo with null,
 * getUserAuthorSchedule with an empty result.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Confitユーザーアカウントの管理.
 */
public final class ConfitAccountManager {

	/**
	 * Preference store; "user_token" and "last_login" are the keys this class writes.
	 */
	private GlobalPreferences _preferences;
	/**
	 * Copy of the "user_token" preference, read once in the constructor; null or empty means
	 * logged out. Later changes other classes make to the preference are not seen by this field.
	 */
	private String _token;
	private Context _context;

	public ConfitAccountManager(Context context) {
		_preferences = GlobalPreferences.getInstance(context);
		_token = _preferences.getAttribute("user_token", null);
		_context = context;
	}

	/**
	 * ログイン状態かどうか.
	 *
	 * @return true ログイン中 / false ログアウト中
	 */
	public boolean isLogin() {
		// TextUtils.isEmpty treats both null and "" as logged out, so an empty token from the
		// server never counts as a login.
		return !TextUtils.isEmpty(_token);
	}

	/**
	 * ログイン中のユーザートークンをセットする
	 *
	 * @param token 渡すトークン
	 */
	public void setToken(String token) {
		// Updates the field and the preference together, so a ConfitAccountManager created later
		// sees the same token; passing null logs out without touching any database.
		_token = token;
		_preferences.setAttribute("user_token", _token);
	}

	/**
	 * ユーザートークンを返す.
	 *
	 * @return ユーザートークン
	 */
	public String getToken() {
		return _token;
	}

	/**
	 * メールアドレスとパスワードでログインする.
	 *
	 * @param email    メールアドレス
	 * @param password パスワード
	 * @return true ログイン成功やログイン済み / false ログイン失敗
	 */
	public boolean login(String email, String password) {
		// A held token returns true at once, and these credentials are not sent to the server.
		if (isLogin()) {
			return true;
		}

		try {
			ConfitParameter param = getLoginParam(email, password);
			ConfitResult result = ConfitApi.post(param);
			// On any other status the field keeps its earlier empty value, so the method falls
			// through and returns false.
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				_token = result.getData().getString("token");
				// An empty token stays in the field but is not stored; isLogin still reports
				// false.
				if (TextUtils.isEmpty(_token)) {
					return false;
				}
				_preferences.setAttribute("user_token", _token);
			}
		} catch (JSONException e) {
			// A reply without a "token" key ends here, and the method returns false.
			Logger.error("Unknown error=" + e);
		}
		// The result comes from the field: true only when a non-empty token was received above.
		return isLogin();
	}

	private ConfitParameter getLoginParam(String email, String password) {
		return ConfitParameterBuilder.getLoginParameter(email, password, _context.getString(R.string.confit_event_code));
	}

	/**
	 * 参加者ログイン.
	 *
	 * @param loginName ログイン名
	 * @param password  パスワード
	 * @return true ログイン成功 / false ログイン失敗
	 */
	public boolean particLogin(String loginName, String password) {
		// Same flow as login, but a successful participant login also stores the server's
		// "lastLogin" value.
		if (isLogin()) {
			return true;
		}

		try {
			ConfitParameter param = getParticLoginParam(loginName, password);
			ConfitResult result = ConfitApi.post(param);
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Both values are read before _token and either preference are set, so a missing
				// "lastLogin" fails the login and leaves the stored preferences unchanged.
				String lastLogin = result.getData().getString("lastLogin");
				_token = result.getData().getString("token");
				if (TextUtils.isEmpty(_token)) {
					return false;
				}
				_preferences.setAttribute("user_token", _token);
				_preferences.setAttribute("last_login", lastLogin);
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return isLogin();
	}

	private ConfitParameter getParticLoginParam(String loginName, String password) {
		return ConfitParameterBuilder.getParticLoginParameter(loginName, password, _context.getString(R.string.confit_event_code));
	}

	/**
	 * ログアウト.
	 *
	 * @return true ログアウト成功 / false ログアウト失敗
	 */
	public boolean logout() {
		// The token is cleared before the tables, so if a deletion below throws, the user is
		// already logged out in memory and in preferences.
		_token = null;
		_preferences.setAttribute("user_token", null);

		// データベースを初期化
		SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		dao.deleteAll(); // ユーザーDBの講演ステータスを初期化

		SubjectStatusDao daoConfit = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
		daoConfit.deleteAll(); // ConfitDBの講演ステータスを初期化

		SessionStatusDao sessionStatusDao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		sessionStatusDao.deleteAll(); // ユーザーDBのセッションステータスを初期化

		SessionStatusDao sessionStatusDaoConfit = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
		sessionStatusDaoConfit.deleteAll(); // ConfitDBのセッションステータスを初期化

		ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		exhibitorStatusDao.deleteAll(); // ユーザーDBの出展社ステータスを初期化

		ExhibitorStatusDao exhibitorStatusDaoConfit = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
		exhibitorStatusDaoConfit.deleteAll(); // ConfitDBの出展社ステータスを初期化
		// Always true here, because _token was set to null above.
		return !isLogin();
	}

	/**
	 * パスワードリセット.
	 *
	 * @param email メールアドレス
	 * @return true リセット成功 / false リセット失敗
	 */
	public boolean resetPassword(String email) {
		try {
			String locale;
			// Only a default locale equal to Locale.JAPAN (ja_JP) selects "ja"; every other
			// locale, plain ja included, is sent as "en".
			if (Locale.JAPAN.equals(Locale.getDefault())) {
				locale = "ja";
			} else {
				locale = "en";
			}
			ConfitParameter param = ConfitParameterBuilder.getResetPasswordParameter(email, locale, _context.getString(R.string.confit_event_code));
			ConfitResult result = ConfitApi.post(param);
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String state = result.getData().getString("state");
				// Success needs both HTTP 200 and the exact state "sended"; any other state gives
				// false.
				return "sended".equals(state);
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return false;
	}

	/**
	 * ユーザー情報取得.
	 *
	 * @return ユーザー情報
	 */
	public ConfitUserInfo getUserInfo() {
		// Without a token no request is made and null is returned.
		if (isLogin()) {
			try {
				String locale;
				// Here both ja_JP and plain ja select "ja".
				if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
					locale = "ja";
				} else {
					locale = "en";
				}
				ConfitParameter param = ConfitParameterBuilder.getUserDataParameter(_token, _context.getString(R.string.confit_event_code), locale);
				ConfitResult result = ConfitApi.post(param);
				if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
					String name = result.getData().getString("name");
					String image_url = result.getData().getString("image");
					// The image is downloaded within the same call, so this method waits on two
					// network requests; a null drawable is passed on when the image request is not
					// 200.
					return new ConfitUserInfo(name, getUserImage(image_url));
				}
			} catch (Exception e) {
				Logger.error("Unknown error=" + e);
			}
		}
		return null;
	}

	/**
	 * Returns null when the image request is not 200, and lets IOException reach the caller. The
	 * stream is closed only after the drawable has been decoded from it. HttpURLConnection is used
	 * because the platform's own org.apache.http.conn classes clash with a bundled Apache client.
	 */
	private Drawable getUserImage(String image_url) throws IOException {
		// 画像のURL
		HttpURLConnection hc = (HttpURLConnection) new URL(image_url).openConnection();
		InputStream is = null;
		BitmapDrawable bd;
		try {
			// A non-200 reply returns null, and the finally block still disconnects.
			if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = hc.getInputStream();
				bd = new BitmapDrawable(_context.getResources(), is);
			} else {
				return null;
			}
		} finally {
			// is stays null when the reply was not 200 or getInputStream threw, so only an opened
			// stream is closed.
			if (is != null) {
				is.close();
			}
			hc.disconnect();
		}
		return bd;
	}

	/**
	 * ユーザーの出演する講演/セッション取得.
	 *
	 * @return 講演/セッション
	 */
	public UserSchedules getUserAuthorSchedule() {
		// Returned empty when logged out or on a non-200 reply, and partly filled if the JSON
		// breaks midway.
		UserSchedules result = new UserSchedules();
		if (isLogin()) {
			ConfitParameter param = ConfitParameterBuilder.getUserAuthorScheduleParameter(_token, _context.getString(R.string.confit_event_code));
			ConfitResult jsonResult = ConfitApi.post(param);
			if (jsonResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try {
					// Sessions are looked up one code at a time and added in the order the server
					// sent them.
					JSONArray sessionCodes = jsonResult.getData().getJSONArray("sessions");
					SessionDao sessionDao = new SessionDao(_context);
					for (int i = 0; i < sessionCodes.length(); i++) {
						result.addSession(sessionDao.findByCode(sessionCodes.getJSONObject(i).getString("code")));
					}
					JSONArray subjectsArray = jsonResult.getData().getJSONArray("subjects");
					// Subject codes are gathered first and loaded in one DAO call, so their order
					// comes from listByCodesOrderByDates, not from the server.
					List<String> subjectCodes = new ArrayList<String>();
					for (int i = 0; i < subjectsArray.length(); i++) {
						subjectCodes.add(subjectsArray.getJSONObject(i).getString("code"));
					}
					SubjectDao subjectDao = new SubjectDao(_context);
					List<Subject> subjects = subjectDao.listByCodesOrderByDates(subjectCodes);
					for (int i = 0; i < subjects.size(); i++) {
						result.addSubject(subjects.get(i));
					}
				} catch (JSONException e) {
					Logger.error("" + e);
				}
			}
		}
		return result;
	}

}
