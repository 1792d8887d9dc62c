/*
 * Shows one subject's detail page in a WebView and lets the user step to neighbouring subjects,
 * toggle bookmark and schedule state, and open related screens. onCreate reads the SUBJECT extra,
 * loads its session and works out previous and next subjects from one of three orderings. onStart
 * first passes the password gate and then binds ConfitSyncService. The connection callback calls
 * loadWebViewContent, which loads the subject's status row and fills the asset template. Page
 * links use custom schemes that SubjectWebViewClient routes to the click handlers; these save
 * status to the user database and start a sync, whose finish callback reloads the page and
 * refetches the counts.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectLocationDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.task.GetSubjectAttachedInfoTask;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * Lint is silenced here because onCreate turns JavaScript on; the page's script functions
 * (setBookmarkCount, setScheduleCount, setCommentCount, supplementInsert) are called later through
 * javascript: URLs.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SubjectActivity extends CommonMenuActivity implements ConfitSyncCallbackHandler.OnConfitSyncFinishListener, SubjectMaterialsHandler {
	/**
	 * Kept so the previous/next handlers can copy every original extra into the next instance,
	 * which keeps the same ordering source (ID list, note list or session list).
	 */
	private Intent _intent;
	private Session _session;
	private Subject _subject;
	/**
	 * Set only in loadWebViewContent; the bookmark and schedule handlers dereference it, and the
	 * links that reach them exist only in HTML built after it is set.
	 */
	private SubjectStatus _subjectStatus;
	/**
	 * Neighbours in the ordering chosen in onCreate; null at either end of the list, and a null
	 * neighbour disables its button.
	 */
	private Subject _previousSubject;
	private Subject _nextSubject;
	private WebView _webView;
	private Button _previousBtn;
	private Button _nextBtn;
	/**
	 * True only when the poster-map flag is "1" and a location row exists for this subject code.
	 * It chooses between PosterMapActivity and SessionBoothActivity and keeps the booth button
	 * visible.
	 */
	private boolean _isVisibleNaviButtonForPoster;
	/**
	 * Written by the Comment count task. It stays 0 until that task returns, so an early tap on
	 * the comment count opens comment entry rather than the list.
	 */
	private int _commentCount = 0;
	private ConfitSyncService _service = null;
	/**
	 * Set from the bindService return value and by the connection callbacks; onStop unbinds only
	 * while it is true.
	 */
	private boolean _bound;
	/**
	 * The first page load happens only in onServiceConnected. If binding is never attempted
	 * (password gate) or never completes, the WebView stays empty.
	 */
	private ServiceConnection _connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The sync callback handler is registered only when the web feature flag is "1";
			// otherwise _service stays null and onConfitSyncFinish is never triggered.
			if ("1".equals(getString(R.string.app_use_confitweb))) {
				// コールバックハンドラを設定
				_service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
				_service.setCallbackHandler(new ConfitSyncCallbackHandler(SubjectActivity.this));
			}
			_bound = true;
			// Builds and loads the page now that the binding exists. Running it on every connect
			// also refreshes the page when the user returns to the screen and onStart rebinds.
			loadWebViewContent();
		}

		public void onServiceDisconnected(ComponentName className) {
			if ("1".equals(getString(R.string.app_use_confitweb))) {
				// コールバックハンドラを削除
				_service.setCallbackHandler(null);
			}
			_bound = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, or
		// the custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.seminar_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.subject_window_title);

		// インテントの取得
		_intent = getIntent();

		// The subject arrives serialized in the SUBJECT extra. Its session id loads _session,
		// which the place lookup, the HTML builder and the calendar code all read later.
		if (_intent != null) {
			// 演題情報の取得
			_subject = (Subject) _intent.getSerializableExtra("SUBJECT");

			// セッション情報の取得
			SessionDao sessionDao = new SessionDao(this);
			_session = sessionDao.findById(_subject.getSessionId());
			// 演題詳細の取得
			_webView = (WebView) this.findViewById(R.id.seminar_detail);
			_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// Needed so the count and materials results can be pushed into the page through
			// javascript: URLs.
			_webView.getSettings().setJavaScriptEnabled(true);
			// Web内容をズーム可能にする
			_webView.getSettings().setBuiltInZoomControls(true);
			_webView.getSettings().setSupportZoom(true);
			_webView.setWebViewClient(new SubjectWebViewClient());

			// 演題一覧の取得
			SubjectDao subjectDao = new SubjectDao(this);
			// listIndex ends as the 1-based position of the current subject, and listLength as the
			// list size; together they form the title text.
			ArrayList<Subject> subjectList = null;
			int listIndex = 0;
			int listLength = 0;
			if (_intent.hasExtra("SUBJECT_ID_CONCATINATED_STRING") && _intent.getStringExtra("SUBJECT_ID_CONCATINATED_STRING") != null) {
				String strConcatinateString = _intent.getStringExtra("SUBJECT_ID_CONCATINATED_STRING");
				// Example: "12,15,20" with current id 15. The loop stops at index 1, the previous
				// subject loads id 12 and the next loads id 20, then listIndex becomes 2 and the
				// title shows "2 / 3".
				String[] subjectIdStringList = strConcatinateString.split(",");
				for (listIndex = 0; listIndex < subjectIdStringList.length; listIndex++) {
					// Long.parseLong throws NumberFormatException on a non-numeric piece,
					// including an empty one from ",,". If the id is absent, the loop ends at the
					// list length, so the last id becomes the previous subject and the title reads
					// one past the count.
					if (_subject.getId().equals(Long.parseLong(subjectIdStringList[listIndex]))) {
						break;
					}
				}
				if (listIndex > 0) {
					_previousSubject = subjectDao.findById(Long.parseLong(subjectIdStringList[listIndex - 1]));
				}
				if (listIndex < subjectIdStringList.length - 1) {
					_nextSubject = subjectDao.findById(Long.parseLong(subjectIdStringList[listIndex + 1]));
				}
				listIndex++;
				listLength = subjectIdStringList.length;

			} else if (_intent.hasExtra("strPREVIOUS") && _intent.getSerializableExtra("strPREVIOUS").equals("NOTE")) {
				NoteDao noteDao = new NoteDao(this);
				ArrayList<Note> noteList = noteDao.listSortByTarget(2);
				for (listIndex = 0; listIndex < noteList.size(); listIndex++) {
					if (noteList.get(listIndex).getTargetCode().equals(_subject.getCode())) {
						break;
					}
				}
				if (listIndex > 0) {
					_previousSubject = subjectDao.findByCode(noteList.get(listIndex - 1).getTargetCode());
				}
				if (listIndex < noteList.size() - 1) {
					_nextSubject = subjectDao.findByCode(noteList.get(listIndex + 1).getTargetCode());
				}
				listIndex++;
				listLength = noteList.size();
			} else {
				// セッションIDを指定
				subjectList = subjectDao.listBySeminarIdWithoutClassification9(_subject.getSessionId());
			}

			if (subjectList != null) {
				for (listIndex = 0; listIndex < subjectList.size(); listIndex++) {
					// Matching by code; neighbours come straight from the list with no further
					// queries.
					if (subjectList.get(listIndex).getCode().equals(_subject.getCode())) {
						break;
					}
				}
				if (listIndex > 0) {
					_previousSubject = subjectList.get(listIndex - 1);
				}
				if (listIndex < subjectList.size() - 1) {
					_nextSubject = subjectList.get(listIndex + 1);
				}
				listLength = subjectList.size();
				listIndex++;
			}

			// タイトルバーの処理
			TextView windowTitle = (TextView) this.findViewById(R.id.window_title);
			// For example "3 / 10"; with no extras matched it shows the position in the session
			// list.
			windowTitle.setText(listIndex + " / " + listLength);

			_previousBtn = (Button) findViewById(R.id.previous_btn);
			_nextBtn = (Button) findViewById(R.id.next_btn);
			// The backgrounds are drawn at runtime so the icon tint follows base_color. A disabled
			// button shows the gray variant when its neighbour is null.
			_previousBtn.setBackgroundDrawable(getPreviousNextButtonBackground(R.drawable.icon_up));
			_nextBtn.setBackgroundDrawable(getPreviousNextButtonBackground(R.drawable.icon_down));
			if (_previousSubject == null) {
				_previousBtn.setEnabled(false);
			}
			if (_nextSubject == null) {
				_nextBtn.setEnabled(false);
			}

			ImageView imageView = (ImageView) this.findViewById(R.id.detail_list_btn_sep);
			ImageButton imageButton = (ImageButton) this.findViewById(R.id.detail_list_btn);
			// The list button and its separator are shown only when the caller marked strPREVIOUS
			// as SEARCH; otherwise they keep the layout's visibility.
			if (_intent.hasExtra("strPREVIOUS") && _intent.getSerializableExtra("strPREVIOUS").equals("SEARCH")) {
				imageView.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.VISIBLE);
			}

			// 場所情報を取得
			PlaceDao placeDao = new PlaceDao(this);
			Place place = placeDao.findById(_session.getPlaceId());

			// ポスター移動ボタンのpostermap表示判定
			SubjectLocationDao slDao = new SubjectLocationDao(this);
			// Depends on the app flag and a database lookup, so it is computed once here and
			// reused by onBoothBtnClick.
			_isVisibleNaviButtonForPoster = ("1".equals(getString(R.string.app_use_postermap)) && slDao.existsBySubjectCode(_subject.getCode()));

			// 施設設備ボタンの表示判定
			if (!_isVisibleNaviButtonForPoster && (place == null || (place.getLx() == 0 && place.getLy() == 0))) {
				findViewById(R.id.booth_btn).setVisibility(View.GONE);
			}
		}

		if (_subject != null) {
			// Appends the subject code to the screen name inherited from CommonMenuActivity; it is
			// guarded because the intent branch above may not have run.
			setScreenName(getScreenName() + " " + _subject.getCode());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When the password gate shows its dialog it returns false, so nothing is bound and
		// nothing loads; the dialog relaunches the activity on success.
		if (checkSummaryPassword()) {
			// ConfitSyncServiceにバインド
			Intent intent = new Intent(this, ConfitSyncService.class);
			// Records whether the bind request was accepted, so onStop only unbinds what was
			// actually bound.
			_bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onStop() {
		// Unbinding here pairs with the bind in onStart; each return to the foreground rebinds and
		// reloads the page through onServiceConnected.
		super.onStop();
		// ConfitSyncServiceのバインドを解除
		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}

	/**
	 * Toggles the subject's bookmark, then derives the session's bookmark from all its subjects
	 * and starts ConfitSyncService. When the web feature is off it works without login; otherwise
	 * it needs a login and sends the user to LoginActivity.
	 */
	private void onClickSubjectBookmark() {
		if (isLogin() || !"1".equals(getString(R.string.app_use_confitweb))) {
			// 演題のブックマーク情報の更新
			if (SubjectStatus.TRUE.equals(_subjectStatus.getBookmarkFlg())) {
				_subjectStatus.setBookmarkFlg(SubjectStatus.FALSE);
				Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
			} else {
				_subjectStatus.setBookmarkFlg(SubjectStatus.TRUE);
				Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
			}
			// The epoch milliseconds as text, shared by the subject and session save stamps so
			// both record the same moment.
			String now = String.valueOf(new Date().getTime());
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
			// The send flag is reset to FALSE on every change, so the record is marked unsent
			// before ConfitSyncService starts.
			_subjectStatus.setBookmarkSendFlg(SubjectStatus.FALSE);
			_subjectStatus.setBookmarkLastSave(now);
			// The saved object replaces the field, so later toggles work on what the DAO returned.
			_subjectStatus = subjectStatusDao.save(_subjectStatus);

			// セッションのブックマーク情報の更新
			ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.bookmarkListBySessionCode(_session.getCode());
			Integer sessionBookmarkFlg = SessionStatus.FALSE;
			for (SubjectStatus subjectStatus : subjectStatuses) {
				if (SubjectStatus.TRUE.equals(subjectStatus.getBookmarkFlg())) {
					sessionBookmarkFlg = SessionStatus.TRUE;
					break;
				}
			}

			// アプリの各リストへのブックマーク表示を反映させるため、セッションのブックマーク情報も更新しておく
			SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
			SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
			// Saved only on change, so the session's last-save time moves only when its derived
			// flag actually flips.
			if (!sessionBookmarkFlg.equals(sessionStatus.getBookmarkFlg())) {
				sessionStatus.setBookmarkFlg(sessionBookmarkFlg);
				sessionStatus.setBookmarkLastSave(now);
				sessionStatusDao.save(sessionStatus);
			}

			// Confit同期
			Intent intent = new Intent(this, ConfitSyncService.class);
			startService(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
		}
	}

	/**
	 * Same flow as the bookmark toggle, applied to the schedule flags, with one addition: the
	 * device calendar is updated to match the new state.
	 */
	private void onClickSubjectSchedule() {
		if (isLogin() || !"1".equals(getString(R.string.app_use_confitweb))) {
			// 演題のスケジュール情報の更新
			boolean calOnOffFlg;
			// calOnOffFlg records the direction of the toggle, so later steps know whether to add
			// or remove the calendar event.
			if (SubjectStatus.TRUE.equals(_subjectStatus.getScheduleFlg())) {
				_subjectStatus.setScheduleFlg(SubjectStatus.FALSE);
				Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_SHORT).show();
				calOnOffFlg = false;
			} else {
				_subjectStatus.setScheduleFlg(SubjectStatus.TRUE);
				Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_SHORT).show();
				calOnOffFlg = true;
			}

			String now = String.valueOf(new Date().getTime());
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
			_subjectStatus.setScheduleSendFlg(SubjectStatus.FALSE);
			_subjectStatus.setScheduleLastSave(now);
			_subjectStatus = subjectStatusDao.save(_subjectStatus);

			// セッションのスケジュール情報の更新
			ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.scheduleListBySessionCode(_session.getCode());
			Integer sessionScheduleFlg = SessionStatus.FALSE;
			for (SubjectStatus subjectStatus : subjectStatuses) {
				if (SubjectStatus.TRUE.equals(subjectStatus.getScheduleFlg())) {
					sessionScheduleFlg = SessionStatus.TRUE;
					break;
				}
			}

			// アプリの各リストへのスケジュール表示を反映させるため、セッションのスケジュール情報も更新しておく
			SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
			SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
			if (!sessionScheduleFlg.equals(sessionStatus.getScheduleFlg())) {
				sessionStatus.setScheduleFlg(sessionScheduleFlg);
				sessionStatus.setScheduleLastSave(now);
				sessionStatusDao.save(sessionStatus);
			}

			// The calendar is updated only when a calendar id is stored under regist_calendar; a
			// missing or empty value skips both saveCalendar and deleteCalendar.
			String calID = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");
			if (!TextUtils.isEmpty(calID)) {
				if (calOnOffFlg) {
					saveCalendar(calID);
				} else {
					deleteCalendar(calID);
				}
			}

			// Confit同期
			Intent intent = new Intent(this, ConfitSyncService.class);
			startService(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
		}
	}

	private void onClickScheduleUserList() {
		startConfitSocialActivity("entries");
	}

	private void onClickBookmarkUserList() {
		startConfitSocialActivity("bookmarks");
	}

	/**
	 * A count of 0, which includes the time before the Comment count task returns, sends the user
	 * to comment entry instead of an empty list.
	 */
	private void onClickCommentList() {
		if (_commentCount == 0) {
			// コメントが無い場合はコメントを送信できるようにする。
			onClickComment();
		} else {
			// コメントが1つ以上ある場合はコメントリストを表示する。
			startConfitSocialActivity("comment");
		}
	}

	/**
	 * Unlike startConfitSocialActivity, this adds strOPEN_COMMENT_WINDOW and always needs a login,
	 * whatever the web feature flag is.
	 */
	private void onClickComment() {
		Intent intent;
		if (isLogin()) {
			intent = new Intent(this, ConfitSocialActivity.class);
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "comment");
			intent.putExtra("strSubjectCode", _subject.getCode());
			intent.putExtra("strOPEN_COMMENT_WINDOW", true);
		} else {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
		}
		startActivity(intent);
	}

	/**
	 * Presenter and author links reach the same activity; strOPEN_TAB is 0 here and 1 in
	 * onClickAuthor.
	 */
	private void onClickPresenter(String userCode, String userName) {
		Intent intent = new Intent(this, PerformerScheduleListActivity.class);
		intent.putExtra("strPERFORMER_USER_CODE", userCode);
		intent.putExtra("strPERFORMER_NAME", userName);
		intent.putExtra("strOPEN_TAB", 0);
		startActivity(intent);
	}

	private void onClickAuthor(String userCode, String userName) {
		Intent intent = new Intent(this, PerformerScheduleListActivity.class);
		intent.putExtra("strPERFORMER_USER_CODE", userCode);
		intent.putExtra("strPERFORMER_NAME", userName);
		intent.putExtra("strOPEN_TAB", 1);
		startActivity(intent);
	}

	/**
	 * Any link scheme that SubjectWebViewClient does not recognise ends up here and is handed to
	 * the system as ACTION_VIEW.
	 */
	private void onClickUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void onClickSupplement() {
		Intent intent = new Intent(this, SupplementActivity.class);
		intent.putExtra("strSubjectCode", _subject.getCode());
		startActivity(intent);
	}

	/**
	 * Shared by the schedule-user, bookmark-user and comment lists; socialType picks the list, and
	 * users who are not logged in get LoginActivity instead.
	 */
	private void startConfitSocialActivity(String socialType) {
		Intent intent;
		if (isLogin()) {
			intent = new Intent(this, ConfitSocialActivity.class);
			intent.putExtra("strCONFIT_SOCIAL_TYPE", socialType);
			intent.putExtra("strSubjectCode", _subject.getCode());
		} else {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
		}
		startActivity(intent);
	}

	/*********************************************************************************************
	* OnConfitSyncFinishListener
	*********************************************************************************************/
	@Override
	public void onConfitSyncFinish(boolean isFinished) {
		// isFinished is ignored, so every sync completion rebuilds the page. That reload fires
		// onPageFinished again, which restarts the count tasks.
		loadWebViewContent();
	}

	/**
	 * Reloads the status row before building the HTML because the bookmark and schedule classes in
	 * the page come from it. A missing session code is filled only in memory and is stored on the
	 * next save from a click handler.
	 */
	private void loadWebViewContent() {
		SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		_subjectStatus = statusDao.findByCodeOrCreate(_subject.getCode());
		if (TextUtils.isEmpty(_subjectStatus.getSessionCode())) {
			_subjectStatus.setSessionCode(_session.getCode());
		}
		String html = buildSeminarDetailHTML(_subject);
		// The asset folder is the base URL, so relative paths in the template resolve inside
		// assets/html_files.
		_webView.loadDataWithBaseURL("file:///android_asset/html_files/", html, "text/html", "utf-8", null);
	}

	/**
	 * Fills $_NAME_$ placeholders in the subject.html asset with session data, then puts the
	 * generated subject block into $_CONTENTS_$. If reading fails, the IOException is only logged
	 * and the replacements run on whatever text was read.
	 */
	private String buildSeminarDetailHTML(Subject subject) {
		AssetManager manager = getResources().getAssets();
		InputStream file = null;
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			file = manager.open("html_files/subject.html");
			reader = new BufferedReader(new InputStreamReader(file));
			for (String line = ""; (line = reader.readLine()) != null;) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Logger.error(e.getMessage());
		} finally {
			StreamUtils.close(reader);
			StreamUtils.close(file);
		}
		String initialScale = "";
		String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", null);

		// Font-size setting to viewport scale: small gives 1.0, medium 1.1, large 1.18, and no
		// setting gives 1.0. Any other stored value leaves the placeholder empty.
		if (fontSize != null) {
			if (fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
				initialScale = "initial-scale=1.0,";
			} else if (fontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
				initialScale = "initial-scale=1.1,";
			} else if (fontSize.compareTo("FONT_SIZE_LARGE") == 0) {
				initialScale = "initial-scale=1.18,";
			}
		} else{
			initialScale = "initial-scale=1.0,";
		}

		String template = sb.toString();
		// The mask drops the alpha byte; for example 0xFF336699 becomes "#336699".
		template = template.replaceAll("\\$_BASE_COLOR_\\$", String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.base_color))));
		template = template.replaceAll("\\$_INITIAL_SCALE_\\$", initialScale);

		if ("1".equals(getString(R.string.session_id_display))) {
			template = template.replaceAll("\\$_CDSESSION_\\$", "[" + _session.getCode() + "]");
		} else {
			template = template.replaceAll("\\$_CDSESSION_\\$", "");
		}

		// quoteReplacement is needed because replaceAll reads $ and \ in the replacement as group
		// references; a title containing "$1" would otherwise be mangled or throw.
		template = template.replaceAll("\\$_SESSION_TITLE_\\$", Matcher.quoteReplacement(_session.getTitle()));
		template = template.replaceAll("\\$_SESSION_SUB_TITLE_\\$", Matcher.quoteReplacement(_session.getSubTitle()));
		// The session date is stored as yyyy/MM/dd text and is formatted for display together with
		// the start and end times.
		Date date = DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd");

		template = template.replaceAll("\\$_SESSION_SCHEDULE_\\$", DateUtils.getScreenDate(date) + " " + _session.getScreenStartTime() + " - "
				+ _session.getScreenEndTime());

		PlaceDao placeDao = new PlaceDao(this);
		Place place = placeDao.findById(_session.getPlaceId());
		// With no place, both hall placeholders become empty. A place name is wrapped in
		// parentheses only when it is non-empty.
		if (place != null) {
			template = template.replaceAll("\\$_SESSION_HALL_\\$", Matcher.quoteReplacement(place.getHall()));

			if (!TextUtils.isEmpty(place.getPlace())) {
				template = template.replaceAll("\\$_SESSION_HALLNAME_\\$", Matcher.quoteReplacement("(" + place.getPlace() + ")"));
			} else {
				template = template.replaceAll("\\$_SESSION_HALLNAME_\\$", "");
			}
		} else {
			template = template.replaceAll("\\$_SESSION_HALL_\\$", "");
			template = template.replaceAll("\\$_SESSION_HALLNAME_\\$", "");
		}

		// 登壇者リンクを使用する場合は、プレゼンターごとのリンクを作成する。
		if(getString(R.string.app_use_performerlink).equals("1")){
			PresenterDao pDao = new PresenterDao(this);
			List<Presenter> preseneters = pDao.listBySessionId(_session.getId());

			StringBuilder sb2 = new StringBuilder(200);
			sb2.append("<ul>");

			for(Presenter pre: preseneters){
				sb2.append("<li class=\"ss-person\">");
				if (!TextUtils.isEmpty(pre.getTitle())) {
					sb2.append(pre.getTitle()).append(":");
				}

				if(pre.getClassification().equals("1")){
					sb2.append("○");
				}

				sb2.append("<a href=\"presenter://")
				 .append(pre.getUserCode()).append("/")
				 .append(pre.getName())
				 .append("\"  style=\"text-decoration: underline\">");

				sb2.append(pre.getName());

				sb2.append("&gt;</a>");

				// 所属情報を取得して表示
				if(!TextUtils.isEmpty(pre.getAff1())){
					sb2.append("(");

					sb2.append(pre.getAff1());
					if(!TextUtils.isEmpty(pre.getAff2())){
						sb2.append(",").append(pre.getAff2());
					}
					if(!TextUtils.isEmpty(pre.getAff3())){
						sb2.append(",").append(pre.getAff3());
					}
					if(!TextUtils.isEmpty(pre.getAff4())){
						sb2.append(",").append(pre.getAff4());
					}
					if(!TextUtils.isEmpty(pre.getAff5())){
						sb2.append(",").append(pre.getAff5());
					}
					if(!TextUtils.isEmpty(pre.getAff6())){
						sb2.append(",").append(pre.getAff6());
					}

					sb2.append(")");
				}
				sb2.append("</li>");
			}
			sb2.append("</ul>");
			template = template.replaceAll("\\$_SESSION_ORGANIZER_\\$", Matcher.quoteReplacement(sb2.toString()));
		} else {
			// Without performer links, the session's plain presenter text goes in as it is.
			template = template.replaceAll("\\$_SESSION_ORGANIZER_\\$", Matcher.quoteReplacement(_session.getPresenter()));
		}

		template = template.replaceAll("\\$_SESSION_LIST_OTHER_\\$", Matcher.quoteReplacement(_session.getListOther()));
		template = template.replaceAll("\\$_SESSION_OTHER1_\\$", Matcher.quoteReplacement(_session.getOther()));

		String tmpCategory = "";

		// The category text is used only when category display is on; otherwise it stays empty and
		// also drives the separator logic below.
		if (getString(R.string.category_name_display).equals("1")) {
			tmpCategory = StringUtils.fillNull(_session.getCategory());
		}

		template = template.replaceAll("\\$_SESSION_CATEGORY_\\$", Matcher.quoteReplacement(tmpCategory));
		template = template.replaceAll("\\$_CONTENS_KEYWORD_\\$", Matcher.quoteReplacement(StringUtils.fillNull(subject.getKeyword())));

		// "/ " separators go only after a non-empty earlier part. For example, category "X",
		// section1 null and section2 "Z" give "" and "/ Z"; with no category, a section1 "Y" stays
		// "Y".
		String largeSecion = _session.getSection1();
		if (largeSecion == null) {
			largeSecion = "";
		} else {
			if (!TextUtils.isEmpty(tmpCategory)) {
				largeSecion = "/ " + largeSecion;
			}
		}
		template = template.replaceAll("\\$_SESSION_LARGE_SECTION_\\$", Matcher.quoteReplacement(largeSecion));

		String smallSecion = _session.getSection2();
		if (smallSecion == null) {
			smallSecion = "";
		} else {
			if (!TextUtils.isEmpty(tmpCategory) || !TextUtils.isEmpty(largeSecion)) {
				smallSecion = "/ " + smallSecion;
			}
		}
		template = template.replaceAll("\\$_SESSION_SMALL_SECTION_\\$", Matcher.quoteReplacement(smallSecion));

		StringBuilder content = new StringBuilder();

		// The leading space lets " active" append to an existing class, producing class='sche
		// active' or class='bkm active'.
		String subjectBookmarkState = "";
		if (_subjectStatus != null && SubjectStatus.TRUE.equals(_subjectStatus.getBookmarkFlg())) {
			subjectBookmarkState = " active";
		}
		String subjectScheduleState = "";
		if (_subjectStatus != null && SubjectStatus.TRUE.equals(_subjectStatus.getScheduleFlg())) {
			subjectScheduleState = " active";
		}
		content.append("<ul class='sb-tool clear'>");

		// スケジュール登録
		content.append("<li><a class='sche" + subjectScheduleState);
		content.append("' href='schedule://subject'>");
		content.append("<span class='spimg sp-sche'></span>");
		content.append(getString(R.string.program_list_schedule) + "</a></li>");

		// ブックマーク登録
		if ("1".equals(getString(R.string.app_use_goodlist)) || "2".equals(getString(R.string.app_use_goodlist))) {
			content.append("<li><a class='bkm" +  subjectBookmarkState);
			content.append("' href='bookmark://subject'>");
			content.append("<span class='spimg sp-like'></span>");
			content.append(getString(R.string.program_timetable_bookmark) + "</a></li>");
		}

		// コメント
		if ("1".equals(getString(R.string.app_use_confitweb)) && "1".equals(getString(R.string.app_use_commentlist))) {
			content.append("<li><a class='sb-cmnt' href='comment://subject'>");
			content.append("<span class='spimg sp-cmnt'></span>" + getString(R.string.label_comment));
			content.append("</a></li>");
		}

		content.append("</ul>");

		// The count row leaves empty spans with ids sc_count, bk_count and com_count.
		// GetSocialCountTask later delivers the numbers through the page's setScheduleCount,
		// setBookmarkCount and setCommentCount.
		if ("1".equals(getString(R.string.app_use_confitweb))) {
			content.append("<ul class='tool-cunt clear'>");
			// 予定ユーザー
			if( "1".equals(getString(R.string.app_use_schedulelist)) ){
				content.append("<li><p>");
				content.append("<a class='sche-cnt cntbox'");
				content.append(" href='schedule-user-list://schedule.userlist'>");
				content.append("<span class='cntnum'>");
				content.append("<span id='sc_count'></span>" + getString(R.string.label_person));
				content.append("</span>");
				content.append(getString(R.string.label_schedule_person) + "</a>");
				content.append("</p></li>");
			} else if ("2".endsWith(getString(R.string.app_use_schedulelist))){
				content.append("<li><p>");
				content.append("<span class='sche-cnt cntbox'>");
				content.append("<span class='cntnum'>");
				content.append("<span id='sc_count'></span>" + getString(R.string.label_person));
				content.append("</span>");
				content.append(getString(R.string.label_schedule_person) + "</span>");
				content.append("</p></li>");
			}

			// 良いね！ユーザー
			if ("1".equals(getString(R.string.app_use_goodlist))) {
				content.append("<li><p>");
				content.append("<a class='like-cnt cntbox' href='bookmark-user-list://bookmark.userlist'>");
				content.append("<span class='cntnum'><span id='bk_count'></span>" + getString(R.string.label_person) + "</span>");
				content.append(getString(R.string.label_bookmark_person) + "</a>");
				content.append("</p></li>");
			} else if ("2".equals(getString(R.string.app_use_goodlist))){
				content.append("<li><p>");
				content.append("<span class='like-cnt cntbox' >");
				content.append("<span class='cntnum'><span id='bk_count'></span>" + getString(R.string.label_person) + "</span>");
				content.append(getString(R.string.label_bookmark_person) + "</a>");
				content.append("</p></li>");
			}
			// コメント
			if ("1".equals(getString(R.string.app_use_commentlist))) {
				content.append("<li><p>");
				content.append("<a class='cmnt-cnt cntbox'");
				content.append(" href='comment-list://comment.list'>");
				content.append("<span class='cntnum'>");
				content.append("<span id='com_count'></span>" + getString(R.string.label_number));
				content.append("</span>");
				content.append(getString(R.string.label_comment_count) + "</a>");
				content.append("</p></li>");
			}
			content.append("</ul>");
		}

		content.append("<div class='sb-finr'>");
		// The time line is shown if either the start or the end time is set.
		if (!TextUtils.isEmpty(subject.getStartTime()) || !TextUtils.isEmpty(subject.getEndTime())) {
			content.append("<p class='sb-time'>" + subject.getScreenStartEndTime() + "</p>");
		}

		content.append("<div class='sb-ttl'>");
		content.append("<h1>");
		if (getString(R.string.subject_id_display).equals("1")) {
			content.append("<span class='ss-nom'>[" + subject.getCode() + "]</span>");
		}
		// Classifications 1 to 3 put a label before the title; any other value adds nothing.
		if (1 == subject.getClassification()) {
			content.append(getString(R.string.program_subject_classification1));
		} else if (2 == subject.getClassification()) {
			content.append(getString(R.string.program_subject_classification2));
		} else if (3 == subject.getClassification()) {
			content.append(getString(R.string.program_subject_classification3));
		}
		content.append(subject.getTitle());
		content.append("</h1>");
		if (!TextUtils.isEmpty(subject.getSubtitle())) {
			content.append("<h2>" + subject.getSubtitle() + "</h2>");
		}
		content.append("</div>");

		content.append("<p class='sb-autr'>");
		content.append("<span>");
		if (getString(R.string.app_use_performerlink).equals("1")) {
			AuthorDao aDao = new AuthorDao(this);
			List<Author> authors = aDao.listBySubjectId(subject.getId());

			for (Author aut : authors) {
				if(aut.getClassification().equals("1")){
					content.append("○");
				}

				content.append("<a href=\"author://")
				.append(aut.getUserCode()).append("/")
				.append(aut.getName())
				.append("\"  style=\"text-decoration: underline\">");

				content.append(aut.getName());
				content.append("</a>&nbsp;");

				if (!TextUtils.isEmpty(aut.getAffNumbers())) {
					content.append("<sup>").append(aut.getAffNumbers()).append("</sup>");
				}
			}
		} else {
			content.append(subject.getSpeaker());
		}
		content.append("</span>");
		if (!TextUtils.isEmpty(subject.getAffiliation())) {
			content.append("<span>（" + subject.getAffiliation() + "）</span>");
		}
		content.append("</p>");

		if (!TextUtils.isEmpty(subject.getKeyword())) {
			content.append("<p class='sb-key'>" + getString(R.string.program_subject_keyword));
			content.append(subject.getKeyword() + "</p>");
		}
		if (!TextUtils.isEmpty(subject.getOther())) {
			content.append("<p class='sb-otr'>" + subject.getOther() + "</p>");
		}

		if (!TextUtils.isEmpty(subject.getSummary())) {
			content.append("<div class='abst'>" + subject.getSummary() + "</div>");
		}

		if (!TextUtils.isEmpty(subject.getOutline())) {
			content.append("<p>" + subject.getOutline() + "</p>");
		}
		content.append("</div>");

		// Filled last, once the whole block is built; quoteReplacement protects any $ or \ in the
		// subject text.
		return template.replaceAll("\\$_CONTENTS_\\$", Matcher.quoteReplacement(content.toString()));
	}

	/**
	 * Copies the original extras so the new instance rebuilds the same ordering; only SUBJECT is
	 * replaced. finish() keeps the back stack from growing per step, and the transition override
	 * follows startActivity and finish so the up-slide animation applies.
	 */
	public void onPreviousBtnClick(View v) {
		Intent intent = new Intent(this, SubjectActivity.class);
		intent.putExtras(_intent.getExtras());
		intent.putExtra("SUBJECT", _previousSubject);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
	}

	/**
	 * Mirror of the previous handler, using _nextSubject and the down-slide animation.
	 */
	public void onNextBtnClick(View v) {
		Intent intent = new Intent(this, SubjectActivity.class);
		intent.putExtras(_intent.getExtras());
		intent.putExtra("SUBJECT", _nextSubject);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
	}

	/**
	 * Builds the share text from the app URL, the app name, " / ", an optional [code], the
	 * plain-text title and the hashtag. Concatenating the Spanned from Html.fromHtml turns it into
	 * text without the markup.
	 */
	public void onShareBtnClick(View v) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		StringBuilder text = new StringBuilder();
		text.append(getString(R.string.app_fb_url) + " " + getString(R.string.app_full_name) + " / ");
		if (getString(R.string.subject_id_display).equals("1") && !TextUtils.isEmpty(_subject.getCode())) {
			text.append("[" + _subject.getCode() + "]");
		}
		text.append(Html.fromHtml(_subject.getTitle()) + " " + getString(R.string.twitter_hashtag));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(shareIntent, getString(R.string.label_share)));
	}

	public void onNoteBtnClick(View v) {
		Intent intent = new Intent(this, NoteActivity.class);
		intent.putExtra("SUBJECT", _subject);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * Poster map or booth screen according to the flag computed in onCreate; both screens receive
	 * the session and the subject.
	 */
	public void onBoothBtnClick(View v) {
		Intent intent;
		if (_isVisibleNaviButtonForPoster) {
			intent = new Intent(this, PosterMapActivity.class);
		} else {
			intent = new Intent(this, SessionBoothActivity.class);
		}
		intent.putExtra("SESSION", _session);
		intent.putExtra("SUBJECT", _subject);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	public void onSeminarBtnClick(View v) {
		Intent intent = new Intent(this, SessionActivity.class);
		intent.putExtra("SESSION", _session);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * Returns true at once when certification is off or was already passed. Otherwise it shows a
	 * dialog that cannot be cancelled and returns false. A correct password stores the unlock flag
	 * and relaunches with only SUBJECT, so the neighbour order falls back to the session list; a
	 * wrong one shows a toast and closes the screen.
	 */
	private boolean checkSummaryPassword() {
		boolean flg = false;
		if ("1".equals(getString(R.string.app_abstract_certification))) {
			if (TextUtils.isEmpty(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final EditText passwordEditText = new EditText(this);
				passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				builder.setTitle(getString(R.string.msg_inputpw_title));
				if (!TextUtils.isEmpty(getString(R.string.msg_inputpw))) {
					builder.setMessage(getString(R.string.msg_inputpw));
				}
				builder.setView(passwordEditText);
				builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The entered text must equal the abstract_password string resource
						// exactly.
						if (getString(R.string.abstract_password).equals(passwordEditText.getText().toString())) {
							GlobalPreferences.getInstance(SubjectActivity.this).setAttribute("detail_password_configured", "true");
							Intent intent = new Intent(SubjectActivity.this, SubjectActivity.class);
							intent.putExtra("SUBJECT", _subject);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(SubjectActivity.this, getString(R.string.msg_errorpw), Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			} else {
				flg = true;
			}
		} else {
			flg = true;
		}
		return flg;
	}

	/**
	 * Subjects with both start and end times get their own event keyed cal_event_subject_<code>.
	 * Otherwise one event per session is keyed by the session code and skipped if it already
	 * exists, so several untimed subjects share it. The property value stores "eventId,reminderId"
	 * for deleteCalendar.
	 */
	private void saveCalendar(String calID) {
		int alarmTime;
		int alarnFlg = 1;

		// The default "-1" means no alarm setting, so hasAlarm becomes 0; a non-numeric stored
		// value makes parseInt throw.
		alarmTime = Integer.parseInt(GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time", "-1"));
		if (alarmTime < 0) {
			alarnFlg = 0;
		}
		DeviceCalendarInfo calInfo = new DeviceCalendarInfo();

		PropertyDao propDao = new PropertyDao(getApplicationContext());
		Property prop = new Property();
		if (!TextUtils.isEmpty(_subject.getStartTime()) && !TextUtils.isEmpty(_subject.getEndTime())) {
			calInfo.setTitle(StringUtils.stripHtmlTag(_subject.getTitle()));
			calInfo.setStartTime(_subject.getStartTime());
			calInfo.setEndTime(_subject.getEndTime());
			prop.setKey("cal_event_subject_" + _subject.getCode());
		} else {
			// セッション単位の予定が登録済みなら何もしない
			if (propDao.findByKey("cal_event_session_" + _session.getCode()) != null) {
				return;
			} else {
				calInfo.setTitle(StringUtils.stripHtmlTag(_session.getTitle()));
				calInfo.setStartTime(_session.getStartTime());
				calInfo.setEndTime(_session.getEndTime());
				prop.setKey("cal_event_session_" + _session.getCode());
			}
		}

		PlaceDao placeDao = new PlaceDao(getApplicationContext());
		Place place = placeDao.findById(_session.getPlaceId());

		calInfo.setEventDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd"));
		// calID comes from the regist_calendar preference and must parse as an int.
		calInfo.setCalID(Integer.parseInt(calID));
		calInfo.setHasAlarm(alarnFlg);
		calInfo.setEventLocation(place != null ? place.getScreenPlace() : "");
		calInfo.setDescription(getString(R.string.app_full_name));

		long eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(), calInfo);
		String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, alarmTime);
		prop.setValue(Long.toString(eventId) + "," + rmID);

		propDao.save(prop);
	}

	/**
	 * Removes the subject-level event if one was stored. Otherwise it removes the session-level
	 * event, but only when no scheduled subjects remain in the session; this runs after the status
	 * save, so the subject just unscheduled is no longer counted.
	 */
	private void deleteCalendar(String calID) {
		PropertyDao propDao = new PropertyDao(getApplicationContext());
		Property prop = propDao.findByKey("cal_event_subject_" + _subject.getCode());
		if (prop != null) {
			// The value was written by saveCalendar as "eventId,reminderId"; index 1 is the
			// reminder and index 0 is parsed as the event id.
			String[] param = StringUtils.splitAndPad(prop.getValue(), ",", 2);
			DeviceCalendarUtils.deleteAlarm(getApplicationContext(), param[1]);
			DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(param[0]));
			propDao.delete(prop);
		} else {
			SubjectStatusDao statusDao = new SubjectStatusDao(getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> list = statusDao.findScheduleCodeListBySessionCode(_session.getCode());
			if (list.size() == 0) {
				prop = propDao.findByKey("cal_event_session_" + _session.getCode());
				if (prop != null) {
					String[] param = StringUtils.splitAndPad(prop.getValue(), ",", 2);
					DeviceCalendarUtils.deleteAlarm(getApplicationContext(), param[1]);
					DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(param[0]));
					propDao.delete(prop);
				}
			}
		}
	}

	/**
	 * 「次へ」「戻る」ボタンのセレクター状態毎の背景ドロアブルを取得します。
	 *
	 * @param iconResId アイコン画像のリソースID
	 * @return StateListDrawable
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private StateListDrawable getPreviousNextButtonBackground(int iconResId) {
		// Builds three bitmaps of the same icon for the normal, pressed and disabled states. Each
		// one is filled with a background colour and then overdrawn with the icon tinted through a
		// colour filter.
		StateListDrawable background = new StateListDrawable();

		Paint paint = new Paint();

		// 通常ステート（背景：白、アイコン：base_color）
		paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_IN));

		Bitmap itemNormalBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
		// The decoded bitmap is copied into a mutable ARGB_8888 bitmap so a Canvas can draw on it.
		// The original is drawn onto the filled copy and then recycled, because only the copy is
		// kept.
		Bitmap mutableItemNormalBitmap = itemNormalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas normalCanvas = new Canvas(mutableItemNormalBitmap);
		normalCanvas.drawColor(getResources().getColor(android.R.color.white));
		normalCanvas.drawBitmap(itemNormalBitmap, 0, 0, paint);
		itemNormalBitmap.recycle();

		BitmapDrawable itemNormal = new BitmapDrawable(getResources(), mutableItemNormalBitmap);

		// 押下時ステート（背景：base_color、アイコン：白）
		paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN));

		Bitmap itemPressedBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
		Bitmap mutableItemPressedBitmap = itemPressedBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas pressedCanvas = new Canvas(mutableItemPressedBitmap);
		pressedCanvas.drawColor(getResources().getColor(R.color.base_color));
		pressedCanvas.drawBitmap(itemPressedBitmap, 0, 0, paint);
		itemPressedBitmap.recycle();

		BitmapDrawable itemPressed = new BitmapDrawable(getResources(), mutableItemPressedBitmap);

		// 押下無効時ステート（背景：白、アイコン：GRAY）
		paint.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));

		Bitmap itemDisabledBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
		Bitmap mutableItemDisabledBitmap = itemDisabledBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas disabledCanvas = new Canvas(mutableItemDisabledBitmap);
		disabledCanvas.drawColor(getResources().getColor(android.R.color.white));
		disabledCanvas.drawBitmap(itemDisabledBitmap, 0, 0, paint);
		itemDisabledBitmap.recycle();

		BitmapDrawable itemDisabled = new BitmapDrawable(getResources(), mutableItemDisabledBitmap);

		// The first matching entry wins. Both enabled entries require state_enabled, so a disabled
		// button always reaches the gray entry.
		background.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled }, itemNormal);
		background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, itemPressed);
		background.addState(new int[] { -android.R.attr.state_enabled }, itemDisabled);

		return background;
	}

	/**
	 * Callback of SubjectMaterialsHandler; onPageFinished passes this activity to
	 * GetSubjectAttachedInfoTask. String.valueOf turns a null result into the text "null".
	 */
	@Override
	public void setSubjectMaterials(String subjectMaterials) {
		if (_webView != null) {
			_webView.loadUrl("javascript:supplementInsert(" + toJavaScriptStringLiteral(String.valueOf(subjectMaterials)) + ")");
		}
	}

	private static String toJavaScriptStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() * 2 + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/*********************************************************************************************
	* AsyncTask
	*********************************************************************************************/

	private class GetSocialCountTask extends AsyncTask<ConfitSocialManager.SocialType, Void, Integer> {

		/**
		 * Stored in doInBackground and read in onPostExecute; each instance handles a single type,
		 * which is why onPageFinished starts three tasks.
		 */
		private ConfitSocialManager.SocialType _type;

		@Override
		protected Integer doInBackground(ConfitSocialManager.SocialType... params) {
			_type = params[0];
			// Runs off the UI thread and asks ConfitSocialManager for the count of this subject
			// code under the event code resource.
			return new ConfitSocialManager().getSocialCount(_type, SubjectActivity.this._subject.getCode(),
					SubjectActivity.this.getString(R.string.confit_event_code));
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (_type) {
			case Bookmark:
				// The flag value is passed as a second argument, matching the link or plain-span
				// markup that the HTML builder chose for the same flag.
				_webView.loadUrl("javascript:setBookmarkCount(" + result + "," + getString(R.string.app_use_goodlist) + ")");
				break;
			case Schedule:
				_webView.loadUrl("javascript:setScheduleCount(" + result + "," + getString(R.string.app_use_schedulelist) + ")");
				break;
			case Comment:
				_webView.loadUrl("javascript:setCommentCount(" + result + ")");
				// Also stored so that onClickCommentList can choose between comment entry and the
				// list.
				_commentCount = result;
				break;
			default:
				break;
			}
		}
	}

	/*********************************************************************************************
	* WebViewClient
	*********************************************************************************************/

	private class SubjectWebViewClient extends WebViewClient {
		/**
		 * Runs after every load, including the reloads from onConfitSyncFinish, so the counts and
		 * attached materials are refetched each time the web feature is on.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if ("1".equals(getString(R.string.app_use_confitweb))) {
				// ブックマーク数・スケジュール数・コメント数を取得するタスクを生成
				new GetSocialCountTask().execute(ConfitSocialManager.SocialType.Bookmark);
				new GetSocialCountTask().execute(ConfitSocialManager.SocialType.Schedule);

				new GetSocialCountTask().execute(ConfitSocialManager.SocialType.Comment);

				if ("1".equals(getString(R.string.app_use_materials))) {
					GetSubjectAttachedInfoTask getSubjectAttachedInfoTask = new GetSubjectAttachedInfoTask(getApplicationContext(), SubjectActivity.this);
					getSubjectAttachedInfoTask.execute(_subject.getCode());
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri url_param = Uri.parse(url);
			if (url_param.getScheme().equals("bookmark")) {
				onClickSubjectBookmark();
			} else if (url_param.getScheme().equals("schedule")) {
				onClickSubjectSchedule();
			} else if (url_param.getScheme().equals("schedule-user-list")) {
				onClickScheduleUserList();
			} else if (url_param.getScheme().equals("bookmark-user-list")) {
				onClickBookmarkUserList();
			} else if (url_param.getScheme().equals("comment-list")) {
				onClickCommentList();
			} else if (url_param.getScheme().equals("comment")) {
				onClickComment();
			} else if (url_param.getScheme().equals("presenter")) {
				String userCode = Uri.parse(url).getAuthority();
				String userName = Uri.parse(url).getLastPathSegment();
				onClickPresenter(userCode, userName);
			} else if (url_param.getScheme().equals("author")) {
				String userCode = Uri.parse(url).getAuthority();
				String userName = Uri.parse(url).getLastPathSegment();
				onClickAuthor(userCode, userName);
			} else if (url_param.getScheme().equals("supplement")) {
				onClickSupplement();
			} else if (url.startsWith("https://confit.qualevel.jp/guide/event-img/" + getString(R.string.confit_event_code) + "/attachedfile/")) {
				// PDFの場合はPDFビューアで開く
				if (url.endsWith(".pdf")) {
					// The split cuts at the first ".pdf", and the event code and the stored
					// user_token are then added as query parameters. For example
					// ".../attachedfile/x.pdf" becomes
					// ".../attachedfile/x?eventCode=<code>&token=<token>".
					String tempurl = url.split("\\.pdf")[0];
					tempurl += "?eventCode=" + getString(R.string.confit_event_code);
					GlobalPreferences globalPreferences = GlobalPreferences.getInstance(SubjectActivity.this.getApplicationContext());
					String token = globalPreferences.getAttribute("user_token", null);
					tempurl += "&token=" + token;

					Intent intent = new Intent(SubjectActivity.this, OnlinePdfViewActivity.class);
					intent.putExtra("strPDF_URL", tempurl);
					startActivity(intent);
				}
				else {
					// 「マイファイルキャビネット」に遷移
					Intent intent = new Intent(SubjectActivity.this, ConfitSocialActivity.class);
					intent.putExtra("strCONFIT_SOCIAL_TYPE", "filecabinet");
					intent.putExtra("strFILECABINET_URL", url);
					startActivity(intent);
				}
			} else {
				onClickUrl(url);
			}
			return true;
		}
	}
}
