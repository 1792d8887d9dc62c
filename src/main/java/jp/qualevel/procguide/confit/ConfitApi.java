/*
 * Wraps HttpURLConnection for the Confit server. post() and get() build the URL and hand it to
 * request(), which writes an optional form body, reads the success or error stream, and parses it
 * into a JSONObject. That object is held in a ConfitResult together with the HTTP code.
 * cachedPost() and postFromCacheFirst() add a SQLite cache, keyed by the full encoded request,
 * that either backs up or replaces the network call. Each cache access opens and closes its own
 * database.
 */
package jp.qualevel.procguide.confit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confit API の呼び出し.
 * Requests go to AppSetting.CONFIT_API_URL + action. post() sends the parameters form-encoded in
 * the body; get() sends the given action with its query as it is. No method here returns null
 * from the network: a failure gives a result whose code is not 200 (-1 when no answer came back).
 * Answers of subject materials can be kept in the request_caches table of the user DB.
 */
public final class ConfitApi {

	/**
	 * Connect and read limits in milliseconds, 30 seconds each; a timeout surfaces as an
	 * IOException in request().
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Code of a result built when no HTTP status was obtained; it differs from every real status.
	 */
	private static final int NO_RESPONSE = -1;
	private static final String CACHE_TABLE = "request_caches";

	private ConfitApi() {
	}

	public static ConfitResult post(ConfitParameter param) {
		return request(AppSetting.CONFIT_API_URL + param.getAction(), encode(param));
	}

	/**
	 * @param actionWithQuery アクション名とクエリ（例: "update_status?eventCode=E1"）
	 */
	public static ConfitResult get(String actionWithQuery) {
		return request(AppSetting.CONFIT_API_URL + actionWithQuery, null);
	}

	/**
	 * Takes a full URL, so no base URL is prefixed, and the request is always a GET.
	 */
	public static ConfitResult getByUrl(String url) {
		return request(url, null);
	}

	/**
	 * Asks the server first and keeps a 200 answer in the cache. When the server cannot answer
	 * with 200, the cached answer is returned if there is one, else the failed result.
	 */
	public static ConfitResult cachedPost(ConfitParameter param, Context context) {
		ConfitResult result = post(param);
		// Only a 200 answer is cached, so an error body never replaces a stored answer.
		if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
			saveCache(param, result, context);
			return result;
		}
		ConfitResult cached = getFromCache(param, context);
		// With no cache row, the failed result keeps its real code (for example 500 or -1), so
		// callers can tell the cause.
		return cached != null ? cached : result;
	}

	/**
	 * Returns the cached answer if there is one; otherwise asks the server and keeps a 200 answer.
	 */
	public static ConfitResult postFromCacheFirst(ConfitParameter param, Context context) {
		ConfitResult cached = getFromCache(param, context);
		if (cached != null) {
			return cached;
		}
		ConfitResult result = post(param);
		if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
			saveCache(param, result, context);
		}
		return result;
	}

	/**
	 * Reads the cache only, never the network. Returns null when nothing is cached; a hit has the
	 * code 200.
	 */
	public static ConfitResult getFromCache(ConfitParameter param, Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new UserDatabaseOpenHelper(context).getReadableDatabase();
			// The row is found by the same key saveCache writes. Only one column is requested, so
			// getString(0) is the stored JSON text.
			cursor = db.query(CACHE_TABLE, new String[] {"value"}, "url = ?", new String[] {cacheKey(param)}, null, null, null);
			if (cursor.moveToFirst()) {
				// The stored text is parsed again; text that does not parse gives an empty object,
				// still with code 200.
				return new ConfitResult(HttpURLConnection.HTTP_OK, parse(cursor.getString(0)));
			}
		} catch (Exception e) {
			// A database or cursor error is logged and treated as a miss. cachedPost then returns
			// the failed result, and postFromCacheFirst goes to the network.
			Logger.error("ConfitApi#getFromCache, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	private static void saveCache(ConfitParameter param, ConfitResult result, Context context) {
		SQLiteDatabase db = null;
		try {
			db = new UserDatabaseOpenHelper(context).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("url", cacheKey(param));
			values.put("value", result.getData().toString());
			// url is unique, so an older answer for the same request is replaced.
			db.replace(CACHE_TABLE, null, values);
		} catch (Exception e) {
			Logger.error("ConfitApi#saveCache, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * The URL with every parameter, the token included, so each user and request has its own entry.
	 */
	private static String cacheKey(ConfitParameter param) {
		// Example: action "list" with params a=1 and b="x y" gives base + "list?a=1&b=x+y". The
		// key follows the order in which getParams() iterates.
		return AppSetting.CONFIT_API_URL + param.getAction() + "?" + encode(param);
	}

	private static String encode(ConfitParameter param) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : param.getParams().entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value gives "key=" with nothing after it, not the text null.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * GET when body is null, else POST of the form-encoded body.
	 */
	private static ConfitResult request(String url, String body) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The length is the UTF-8 byte count; fixed-length mode streams the body with that
				// Content-Length instead of buffering it.
				conn.setFixedLengthStreamingMode(bytes.length);
				out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			// getResponseCode() throws IOException when no valid status arrives, which leads to
			// the NO_RESPONSE result.
			int code = conn.getResponseCode();
			in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			// For codes of 400 and up, the error stream may be null when there is no body. read()
			// then gives "" and parse() gives an empty object.
			return new ConfitResult(code, parse(read(in)));
		} catch (IOException e) {
			Logger.error("ConfitApi#request, url=" + url + ", error=" + e.getMessage());
			return new ConfitResult(NO_RESPONSE, new JSONObject());
		} finally {
			StreamUtils.close(out);
			StreamUtils.close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		// The whole body is decoded as UTF-8, whatever charset the server declares.
		return buf.toString("UTF-8");
	}

	/**
	 * A body that is not a JSON object gives an empty object, so reading a field throws
	 * JSONException at the caller.
	 */
	private static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
