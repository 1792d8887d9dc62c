/*
 * Builds the app's top menu screen: a list of grouped menu rows with counts of schedules,
 * bookmarks, notes and withdrawals read from local DAOs, plus an optional rotating advertisement
 * image. onCreate wires the views and offers a data update when started with an UPDATE_STATUS
 * extra whose flag is set. onResume rebuilds the menu, starts background tasks for author
 * schedules and news counts, and binds the sync service; onPause stops the ad rotation and
 * unbinds. Every task stores its result in a field and then calls makeMenu, which rebuilds the
 * whole list from those fields and the databases. DataUpdateTask downloads and unpacks a zip of
 * event data and stores the publish time, so an unchanged update isn't applied again.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.adapter.TopGridMenuListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler.OnConfitSyncFinishListener;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.confit.model.UpdateStatus;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jimtof2014.tab.ScheduleListSessionRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.SeminarNoteListActivity;
import jp.qualevel.procguide.jimtof2014.tab.SpecialExhibitionCategoryActivity;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * Implements OnItemClickListener to start the intent of a tapped entry, and
 * OnConfitSyncFinishListener so that a sync finished by the bound service rebuilds the menu.
 */
public final class TopMenuActivity extends AnalyticsTrackingBaseActivity implements
		OnItemClickListener, OnConfitSyncFinishListener {
	/**
	 * Holds the menu rows; only makeMenu clears and refills it, so every call replaces the list
	 * with a full rebuild.
	 */
	private ArrayAdapter<TopMenuListItem> _adapter;
	private EditText _passwordEditText;
	private ListView _listView;
	private View _updateNotificationArea;
	private Button _updateNotification;
	/**
	 * Taken from the UPDATE_STATUS intent extra; DataUpdateTask reads the published update time
	 * from it.
	 */
	private UpdateStatus _updateStatus;
	/**
	 * Event code plus ".zip" (code ABC gives ABC.zip); used as the download file name and as the
	 * file that is then unzipped.
	 */
	private String _zipFileName;
	/**
	 * Set from the binder in onServiceConnected.
	 */
	private ConfitSyncService _service = null;
	/**
	 * True while a binding is held; it guards unbindService so that onPause and onConfitSyncFinish
	 * unbind at most once per bind.
	 */
	private boolean _bound;

	/**
	 * Filled by GetUserAuthorScheduleTask only with a non-empty result; makeMenu shows the
	 * performer schedule row only when logged in and this has entries.
	 */
	private UserSchedules _userSchedules;
	
	/**
	 * Unread counts written by the news count tasks just before they call makeMenu.
	 */
	private int _newsCount;
	private int _exhibitorNewsCount;

	private ImageView _adImage;
	/**
	 * Recreated on every onResume and cancelled in onPause.
	 */
	private Timer _timer;
	/**
	 * Created in onResume on the main thread, so runnables posted from the timer thread change the
	 * image on the UI thread.
	 */
	private Handler _handler;

	/**
	 * Preference key that keeps the index of the last shown ad, so the rotation resumes from it
	 * when the view has no index yet.
	 */
	private static final String ADVERTISE_NUM = "ADVERTISE_NUM";

	/**
	 * Result codes of DataUpdateTask.doInBackground; onPostExecute maps each to a toast or to no
	 * action.
	 */
	private static final int UPDATE_FAILED = 0;
	private static final int UPDATE_SUCCESS = 1;
	private static final int ALREADY_LATEST = 2;
	private static final int DO_NOTHING = 3;
	
	/**
	 * Pairs a drawable id with the intent started when the ad is tapped; a null intent makes the
	 * tap do nothing.
	 */
	private static class Advertise {
		int _imageResourceId = 0;
		Intent _intent;
		public Advertise(int imageResourceId, Intent intent) {
			_imageResourceId = imageResourceId;
			_intent = intent;
		}
	}
	
	/**
	 * All ad handling (click listener, rotation timer, saving the index) runs only while this list
	 * has entries; the ad view's content description holds an index into it.
	 */
	private static final ArrayList<Advertise> ADVERTISES = new ArrayList<Advertise>() {
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.top_menu);

		_zipFileName = getString(R.string.confit_event_code) + ".zip";

		_listView = (ListView) findViewById(R.id.topmenu_list);
		// Added before setAdapter; the header sits at list position 0 and carries no data item,
		// which is why onItemClick null-checks the item.
		_listView.addHeaderView(makeHeaderView());
		
		// Starts empty; the first fill happens in onResume through makeMenu.
		_adapter = new TopGridMenuListAdapter(this, new ArrayList<TopMenuListItem>());
		_listView.setClickable(false);
		_listView.setAdapter(_adapter);
		_passwordEditText = new EditText(this);
		_passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		_updateNotificationArea = findViewById(R.id.update_notification_area);
		_updateNotification = (Button) findViewById(R.id.update_notification);
		_updateNotification.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDataUpdateDialog();
			}
		});

		if (getIntent() != null) {
			_updateStatus = (UpdateStatus) getIntent().getSerializableExtra("UPDATE_STATUS");
			// With the update flag set, the dialog is offered at once, and the notification bar
			// below lets the user start it later after cancelling.
			if (_updateStatus != null && _updateStatus.isUpdateFlg()) {
				showDataUpdateDialog();
			}
		}

		if (_updateStatus != null && _updateStatus.isUpdateFlg()) {
			_updateNotificationArea.setVisibility(View.VISIBLE);
		}

		if (ADVERTISES.size() > 0) {
			_adImage = (ImageView) findViewById(R.id.ad_image);
			_adImage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The content description holds the index of the ad on screen, written as a
					// string by the rotation runnable in onResume.
					Advertise advertise = ADVERTISES.get(Integer.parseInt((String)_adImage.getContentDescription()));
					Intent intent = advertise._intent;
					if (intent != null) {
						// Analytics view name is the AdvertiseIntent string, followed by a space
						// and the intent's data URI when it has one.
						String viewName = getString(R.string.AdvertiseIntent);
						if(intent.getData() != null ){
							viewName = viewName + " " + intent.getData().toString();
						}
						// Analytics is sent only when ANALYTICS_FLG is on; the intent starts
						// either way.
						if (AppSetting.ANALYTICS_FLG) {
							getTracker().sendView(viewName);
						}
						
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * OK starts a new DataUpdateTask; cancel closes the dialog and leaves the notification bar as
	 * it is.
	 */
	private void showDataUpdateDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.label_dataupdate);
		ab.setMessage(R.string.msg_dataupdate);
		ab.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DataUpdateTask task = new DataUpdateTask();
				task.execute();
			}
		});
		ab.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 処理なし
			}
		});
		ab.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Builds the list right away from the current fields; the task below calls makeMenu again
		// once author schedules arrive.
		makeMenu();
		GetUserAuthorScheduleTask task = new GetUserAuthorScheduleTask();
		task.execute();


		//////////////////////////////////////////////////////////////////////////////
		/**
		 * TOP画面の広告表示を切り替え
		 *
		 */
		//////////////////////////////////////////////////////////////////////////////
		if (ADVERTISES.size() > 0) {
			// A Timer can't be reused once cancelled, so each resume makes a new one; true makes
			// its thread a daemon.
			_handler = new Handler();
			_timer = new Timer(true);
			// First tick after 1000 ms, then every 2000 ms; each tick only posts work to the
			// handler.
			_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					_handler.post(new Runnable() {
						@Override
						public void run() {
							int advertiseNum;
							// Advances from the index on screen with wrap-around: with 3 ads and
							// "2" shown, (2 + 1) % 3 gives 0, the first ad.
							if (!TextUtils.isEmpty(_adImage.getContentDescription())) {
								advertiseNum = (Integer.parseInt((String)_adImage.getContentDescription()) + 1) % ADVERTISES.size();
							} else {
								// With no index on the view yet, the rotation starts from the
								// saved ADVERTISE_NUM, or from 0 when nothing was saved.
								String advertiseNumString = GlobalPreferences.getInstance(TopMenuActivity.this).getAttribute(ADVERTISE_NUM);
								if (TextUtils.isEmpty(advertiseNumString)) {
									advertiseNum = 0;
								} else {
									advertiseNum = Integer.parseInt(advertiseNumString);
								}
							}
							_adImage.setImageResource(ADVERTISES.get(advertiseNum)._imageResourceId);
							// Stores the new index as a string so the click listener and the next
							// tick can parse it back.
							_adImage.setContentDescription(String.valueOf(advertiseNum));
						}
					});
				}
			}, 1000, 2000);
		}
		//////////////////////////////////////////////////////////////////////////////


		// organizer news
		//
		if ("1".equals(getString(R.string.app_use_news_organizer))) {
			// Each news task runs only when its resource flag is exactly "1".
			new GetNewsCountTask().execute();
		}
		if ("1".equals(getString(R.string.app_use_news_exhibitor))) {
			new GetExhibitorNewsCountTask().execute();
		}
		
		// Binds on every resume; BIND_AUTO_CREATE creates the service if needed, and the return
		// value records whether the bind was accepted.
		Intent intent = new Intent(this, ConfitSyncService.class);
		_bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//////////////////////////////////////////////////////////////////////////////
		/**
		 * TOP画面の広告表示を切り替え
		 *
		 */
		//////////////////////////////////////////////////////////////////////////////
		if (ADVERTISES.size() > 0 && _timer != null) {
			// Stops the ticks before saving the index, so the saved value is the ad last on
			// screen.
			_timer.cancel();
			if (!TextUtils.isEmpty(_adImage.getContentDescription())) {
				// Saved only when an index exists, so an empty value never overwrites a stored
				// one.
				GlobalPreferences.getInstance(this).setAttribute(ADVERTISE_NUM, (String)_adImage.getContentDescription());
			}
		}
		//////////////////////////////////////////////////////////////////////////////
		
		if (_bound) {
			// Unbinds only while bound, since onConfitSyncFinish may already have unbound.
			unbindService(_connection);
			_bound = false;
		}
	}

	/**
	 * Rebuilds every row in display order: a group header (first argument true) followed by its
	 * entries (false). Counts come from DAO queries run on the calling thread, so every rebuild
	 * picks up the latest database state.
	 */
	private void makeMenu() {
		_adapter.clear();




		//////////////////////////////////////////////////////////////////////////////
		/**
		 * TOP画面メニュー表示を編集
		 *
		 */
		//////////////////////////////////////////////////////////////////////////////




		////////////// START グループ イベント情報ここから///////////////////

		/**
		 * イベント情報
		 */
		if (true) {

			// START イベント情報グループ
			if (true) {
				// Header rows carry an intent back to this activity, but onItemClick ignores rows
				// whose flag is true, so it is never started.
				_adapter.add(new TopMenuListItem(true,
						R.drawable.icon, R.string.dashboard_sec_eventinfo, new Intent(
								this, TopMenuActivity.class)));
			}

			// START イベント情報 主催者法人略称
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_committee_btn, R.string.dashboard_menu_outline, new Intent(
								this, OutlineActivity.class)));
			}

			// START イベント情報 会場地図
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_map_btn, R.string.eventinfo_accessmap, new Intent(
								this, AccessMapActivity.class)));
			}
			// END イベント情報 会場地図

			// START イベント情報 シャトルバス
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_map_btn, R.string.dashboard_menu_shuttle_bus, new Intent(
								this, ShuttleBusCategoryActivity.class)));
			}
			// END イベント情報 シャトルバス

			// START イベント情報 周辺ガイド
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_gourmet_button, R.string.dashboard_menu_guidance, new Intent(
								this, GuidanceCategoryActivity.class)));
			}
			// END イベント情報 周辺ガイド


			// START イベント情報 アンケートのお願い
			if (true) {
				// Opens the questionnaire URL from a string resource with ACTION_VIEW, which lets
				// the system pick a handler such as a browser.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.questionnaire_url)));
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_questionnaire_btn, R.string.dashboard_menu_questionnaire, intent));
			}
			// END イベント情報 アンケートのお願い

			// START イベント情報 出展者お知らせ（進呈者への通知）
			if (true) {
				// The booth news row also opens a URL taken from a string resource, not an
				// activity in the app.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dashboard_menu_exhibit_information)));
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_news_btn, R.string.dashboard_menu_boothnews, intent));
			}
			// END イベント情報 出展者お知らせ（進呈者への通知）

		} // END グループ イベント情報


		////////////// START グループ マイメニュー ここから///////////////////

		// START マイメニューグループ
		if (true) {
			// The sync listener stays null when not logged in; when logged in, the header gets a
			// listener that runs ConfitDataTask.
			View.OnClickListener webSyncListener = null;
			boolean isLogin = new ConfitAccountManager(this).isLogin();
			if (isLogin) {
				webSyncListener = new View.OnClickListener() {
					public void onClick(View v) {
						ConfitDataTask task = new ConfitDataTask();
						task.execute();
					}
				};
			}

			_adapter.add(new TopMenuListItem(true,
					R.drawable.icon, R.string.dashboard_sec_mymenu,
					new Intent(this, TopMenuActivity.class), webSyncListener));

			// The UserDb type selects the database that holds the user's schedule and bookmark
			// status.
			SubjectStatusDao ssDao = new SubjectStatusDao(getApplicationContext(),
					ConfitDatabaseOpenHelper.DbType.UserDb);

			// START マイスケジュール
			if (true) {
				int count = ssDao.getScheduleCount();
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_schedulelist_btn,
						R.string.dashboard_menu_schedule, new Intent(this,
										ScheduleListSessionRefineActivity.class), count, Color.GRAY));
			}
			// END マイスケジュール

			// START マイメニュー 自身のスケジュール
			if (isLogin && _userSchedules != null && _userSchedules.size() > 0) {
				Intent intent = new Intent(this, UserAuthorScheduleListActivity.class);
				// Passes the schedules in the intent, so the target screen gets the same list the
				// count shows.
				intent.putExtra("USER_SCHEDULES", _userSchedules);
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_performer_btn,
						R.string.dashboard_menu_performer_schedule, intent, _userSchedules.size(), Color.GRAY));
			}
			// END マイメニュー 自身のスケジュール

			// START ブックマークリスト
			if (true) {
				// Any value other than "0" shows the bookmark row.
				if (!"0".equals(getString(R.string.app_use_goodlist))) {
					int count = ssDao.getBookmarkCount();
					_adapter.add(new TopMenuListItem(
							false, R.drawable.top_good_btn,
							R.string.dashboard_menu_bookmark, new Intent(this,
											BookmarkListActivity.class), count, Color.GRAY));
				}
			}
			// END ブックマークリスト

			// START 出展者ブックマークリスト
			if (true) {
				ExhibitorStatusDao esDao = new ExhibitorStatusDao(getApplicationContext());
				int count = esDao.getBookmarkCount();
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_good_btn,
						R.string.dashboard_menu_exhibit_bookmark, new Intent(this,
										ExhibitorBookmarkListActivity.class), count, Color.GRAY));
			}
			// END 出展者ブックマークリスト

			NoteDao noteDao = new NoteDao(this);

			// START マイノート セッションノート
			if (true) {
				Intent intent = new Intent(this, SeminarNoteListActivity.class).putExtra("intNOTE_TARGET", 0);
				// The note count sums getNoteCount for 2, 0 and 3 (1, 4 and 2 notes give 7); type
				// 3 is also counted in the exhibitor note row.
				int subjectNoteCount = noteDao.getNoteCount(2);
				int sessionNoteCount = noteDao.getNoteCount(0);
				Intent noteIntent = new Intent(this, NoteTabActivity.class);
				noteIntent.putExtra("intNOTE_TARGET", 2);

				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_note_btn,
						R.string.dashboard_menu_note, intent, subjectNoteCount + sessionNoteCount + noteDao.getNoteCount(3), Color.GRAY));
			}
			// END マイノート セッションノート

			// START マイノート 出展者ノート
			if (true) {
				// Exhibitor note count adds types 1 and 3.
				int exhibitorNoteCount = noteDao.getNoteCount(1) + noteDao.getNoteCount(3);
				Intent intent = new Intent(this, ExhibitorNoteListActivity.class);
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_note_btn, R.string.dashboard_menu_exhibitor_note, intent, exhibitorNoteCount, Color.GRAY));
			}
			// END マイノート 出展者ノート

		} // END マイメニュー グループ

		////////////// END グループ マイメニュー ここまで ///////////////////




		////////////// START グループ 出展・関連団体 ここから///////////////////

		// START 出展・関連団体グループ
		if (true) {
			// START 出展関連グループ
			_adapter.add(new TopMenuListItem(true,
					R.drawable.icon, R.string.dashboard_sec_exhibitor, new Intent(
							this, TopMenuActivity.class)));

			// START 出展・関連団体 出展一覧
			if (true) {
				// An empty category list, or one holding only the "all" entry, opens the exhibitor
				// list directly; any other list opens the category chooser first.
				if (AppSetting.EXHIBITOR_CATEGORY_MENU_LIST.length <= 0
						|| (AppSetting.EXHIBITOR_CATEGORY_MENU_LIST.length == 1
								&& AppSetting.EXHIBITOR_CATEGORY_MENU_LIST[0] == R.string.exhibitor_exhibition_all)) {
					_adapter.add(new TopMenuListItem(
							false, R.drawable.top_seminars_btn,
							R.string.dashboard_menu_booth, new Intent(this,
									ExhibitorListActivity.class)));
				} else {
					_adapter.add(new TopMenuListItem(
							false, R.drawable.top_seminars_btn,
							R.string.dashboard_menu_booth, new Intent(this,
									ExhibitorCategoryActivity.class)));
				}
			}
			// END 出展・関連団体 出展一覧

			// START 出展・関連団体 復興支援特設展
			if (true) {
				_adapter.add(new TopMenuListItem(
						false,
						R.drawable.top_seminars_btn, R.string.dashboard_special_exhibition_reconstruction_assistance, new Intent(
								this, SpecialExhibitionCategoryActivity.class)));
			}
			// END 出展・関連団体 復興支援特設展

			// START 出展・関連団体 出展検索
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_search_btn,R.string.dashboard_menu_boothsearch, new Intent(
								this, SearchExhibitorActivity.class)));
			}
			// END 出展・関連団体 出展検索

			// START 出展・関連団体 出展者地図
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_map_btn, R.string.dashboard_menu_exhibitor_map, new Intent(
								this, BoothCategoryActivity.class)));
			}
			// END 出展・関連団体 出展者地図

		} // END グループ 出展・関連団体


		////////////// START グループ プログラム ここから///////////////////
		/**
		 * プログラム
		 */

		// START プログラムグループ
		if (true) {
			_adapter.add(new TopMenuListItem(true,
					R.drawable.icon, R.string.dashboard_sec_program, new Intent(
							this, TopMenuActivity.class)));

			// START プログラム タイムテーブル
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_timetable_btn,
						R.string.dashboard_menu_timetable, new Intent(this,
								TimeTableActivity.class)));
			}
			// END プログラム タイムテーブル

			// START プログラム セッション一覧
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_seminars_btn,
						R.string.dashboard_menu_sessionlist, new Intent(this,
								SessionCategoryActivity.class)));
			}
			// END プログラム セッション一覧

			// START プログラム 企画検索
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_search_btn,
						R.string.dashboard_menu_programsearch, new Intent(this,
								SearchActivity.class)));
			}
			// END プログラム 企画検索

			// START プログラム 会場地図
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_map_btn,
						R.string.eventinfo_programmap, new Intent(this,
								SessionBoothActivity.class)));
			}
			// END プログラム 会場地図

			// START プログラム ポスター発表
			if ("1".equals(getString(R.string.app_use_postermap))) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_postersession_btn,
						R.string.eventinfo_postermap, new Intent(this,
								PosterMapActivity.class)));
			}
			// END プログラム ポスター発表

			// START プログラム 辞退リスト
			if (true) {
				// Withdrawal counts add sessions and subjects.
				SessionDao sessionDao = new SessionDao(this);
				SubjectDao subjectDao = new SubjectDao(this);
				int sessionWithdrawListCount = sessionDao
						.getWithdrawListCount(true);
				int subjectWithdrawListCount = subjectDao
						.getWithdrawListCount(true);
				int count = sessionWithdrawListCount + subjectWithdrawListCount;
				// The row appears only when app_use_confitweb is "1" and the sum is positive; 0
				// plus 0 hides it.
				if ("1".equals(getString(R.string.app_use_confitweb)) && count > 0) {
					_adapter.add(new TopMenuListItem(
							false, R.drawable.top_decline_btn,
							R.string.dashboard_menu_withdraw, new Intent(this,
									WithdrawListActivity.class), count, Color.GRAY));
				}
			}
			// END プログラム 辞退リスト

		} // END プログラムグループ


		////////////// START グループ その他 ここから///////////////////

		// START その他グループ
		if (true) {
			_adapter.add(new TopMenuListItem(true,
					R.drawable.icon, R.string.dashboard_sec_others, new Intent(
							this, TopMenuActivity.class)));

			// START その他 設定
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_setting_btn,
						R.string.dashboard_menu_settings, new Intent(this,
								SettingActivity.class)));
			}
			// END その他 設定

			// START その他 アプリの使い方
			if (true) {
				_adapter.add(new TopMenuListItem(
						false, R.drawable.top_userguide_btn,
						R.string.dashboard_menu_userguide, new Intent(this,
								UserGuideActivity.class)));
			}
			// END その他 アプリの使い方

		} // END グループ その他







		//////////////////////////////////////////////////////////////////////////////
		/**
		 * TOP画面メニュー表示を編集 ここまで
		 *
		 */
		//////////////////////////////////////////////////////////////////////////////



		_adapter.notifyDataSetChanged();
		
		
	}
	
	/**
	 * Inflated with a null parent, so the ListView, not the layout root, sets the header's layout
	 * params.
	 */
	public View makeHeaderView() {
		return ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.top_header, null);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Returns null for the header row, which has no data item.
		TopMenuListItem topListItem = (TopMenuListItem) parent.getItemAtPosition(position);
		// getInitialflg returns an object compared by equals, so only rows built with false
		// (entries, not headers) start an intent.
		if (topListItem != null && topListItem.getInitialflg().equals(false)) {
			// Questionnaire and booth news taps send their own analytics view names before the
			// intent starts.
			if (AppSetting.ANALYTICS_FLG && topListItem.getMenuName() == R.string.dashboard_menu_questionnaire){
				getTracker().sendView(getString(R.string.QuestionnareIntent));
			} else if (AppSetting.ANALYTICS_FLG && topListItem.getMenuName() == R.string.dashboard_menu_boothnews) {
				getTracker().sendView("出展者お知らせ");
			}
			startActivity(topListItem.getIntent());
		}
	}

	////////////////////////////////////////////////////////////
	// 内部非同期クラス
	private class ConfitDataTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user can't interact with the screen until the sync ends.
			progressDialog = new ProgressDialog(TopMenuActivity.this);
			progressDialog.setMessage(getString(R.string.label_transmitting));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Steps run in order: bookmark status, schedule status, calendar sync, materials for
			// scheduled subjects, exhibitor status; each group runs unless its resource flag is
			// "0".
			ConfitSyncManager manager = new ConfitSyncManager(getApplicationContext());
			try {
				if (!"0".equals(getString(R.string.app_use_goodlist))) {
					// The integer arguments are passed as they stand to ConfitSyncManager.
					manager.updateStatusDb(1, 2);
				}
				if (!"0".equals(getString(R.string.app_use_schedulelist))) {
					manager.updateStatusDb(2, 2);
					manager.syncCalendar();
					
					// スケジュール登録済みの演題の資料を取得
					SubjectStatusDao subjectStatusDao = new SubjectStatusDao(TopMenuActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
					ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.scheduleList();
					for (SubjectStatus status : subjectStatuses) {
						// Materials are fetched only for subjects whose schedule flag is TRUE,
						// from the cache first.
						if (status.getScheduleFlg() == SubjectStatus.TRUE) {
							ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(TopMenuActivity.this);
							confitSubjectManager.getMaterialsFromCacheFirst(status.getSubjectCode());
						}
					}
				}
				if (!"0".equals(getString(R.string.app_use_exhibookmarklist))) {
					manager.updateExhibitorStatusDb(2);
				}
			} catch (JSONException e) {
				// A JSONException skips the remaining steps and returns false; steps already done
				// keep their results.
				Logger.error("ERROR: " + e);
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null) {
				// Dismissed before any toast so the failure message isn't hidden behind the
				// dialog.
				progressDialog.dismiss();
			}
			if (!result) {
				Toast.makeText(TopMenuActivity.this, R.string.msg_synchronous_ng, Toast.LENGTH_SHORT).show();
			}

			// Rebuilds even after a failure, so counts show whatever part of the sync was written.
			makeMenu();
		}

	}

	/**
	 * Confit DBデータ更新処理
	 */
	private class DataUpdateTask extends AsyncTask<Object, Integer, Integer> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(TopMenuActivity.this);
			progressDialog.setMessage(getString(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			// This dialog stays cancelable, and cancelling it finishes the activity; the task
			// itself isn't cancelled.
			progressDialog.show();
			progressDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Published update time from the status that started the update.
			String pubDate = _updateStatus.getUpdateTime(); // 公開日
			String propertyPubDate = "";
			PropertyDao pdao = new PropertyDao(TopMenuActivity.this);
			// Compared with the stored web_update_date; when no property exists the stored value
			// is "", so any non-null publish time triggers a download.
			Property updateProperty = pdao.findByKey("web_update_date");
			if (updateProperty != null) {
				propertyPubDate = updateProperty.getValue();
			}

			Integer loadFlg;
			// Three outcomes: a null publish time gives DO_NOTHING, a different one downloads, and
			// an equal one gives ALREADY_LATEST.
			if (pubDate == null) {
				// 公開日の値が取れていない場合
				loadFlg = DO_NOTHING; // 照会のみに終わり何もしない状態
			} else if (pubDate != null && !propertyPubDate.equals(pubDate)) {
				try {
					// The download source depends on app_use_confitweb being "1"; both branches
					// then unzip and replace the data the same way.
					if (getString(R.string.app_use_confitweb).equals("1")) {
						// 公開日が値をもっており、かつ、
						// プロパティの値と異なる（新しい）場合はデータ転送を実行
						String confitUpdateUrl = "https://guide-updates.example/guide/event-img/updateZipfile/" + getString(R.string.confit_event_code);
						// Order matters: download into the files directory, unzip, then replace
						// the SQLite data; a failure at any step returns before the data is
						// replaced.
						CustomHttpClient.downloadFile(confitUpdateUrl, _zipFileName, getFilesDir().toString());
						FileUtils.unzipDataFile(_zipFileName, getApplicationContext());
						ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(getApplicationContext());
						updateHelper.replaceSQLiteData();
					} else {
						// 公開日が値をもっており、かつ、プロパティの値と異なる（新しい）場合はデータ転送を実行
						String updateUrl = "https://proc-updates.example/proc/download/updatezip/" + _zipFileName;
						CustomHttpClient.downloadFile(updateUrl, _zipFileName, getFilesDir().toString());
						FileUtils.unzipDataFile(_zipFileName, getApplicationContext());
						ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(getApplicationContext());
						updateHelper.replaceSQLiteData();
					}
				} catch (IOException e) {
					// Returns before the property is written, so the same publish time is
					// attempted again next time.
					return UPDATE_FAILED;
				} catch (URISyntaxException e) {
					return UPDATE_FAILED;
				}

				// The new publish time is recorded only after the replacement succeeded, updating
				// the existing property or creating one.
				if (updateProperty != null) {
					updateProperty.setValue(pubDate);
					pdao.save(updateProperty);
				} else {
					Property property = new Property();
					property.setKey("web_update_date");
					property.setValue(pubDate);
					pdao.save(property);
				}
				loadFlg = UPDATE_SUCCESS;
			} else {
				// 公開日が値をもっているが、 プロパティの値と同じ（かわっていない）場合はなにもしない
				loadFlg = ALREADY_LATEST;
			}
			return loadFlg;
		}

		@Override
		protected void onPostExecute(Integer loadFlg) {
			progressDialog.dismiss();

			if (loadFlg == UPDATE_FAILED) {
				Toast.makeText(TopMenuActivity.this, R.string.msg_error_dataupdate, Toast.LENGTH_SHORT).show();
			} else if (loadFlg == UPDATE_SUCCESS) {
				// Hides the update bar and rebuilds the menu, since the counts may change with the
				// new data.
				_updateNotificationArea.setVisibility(View.GONE);
				makeMenu();
				Toast.makeText(TopMenuActivity.this, R.string.msg_success_dataupdate, Toast.LENGTH_SHORT).show();
			} else if (loadFlg == ALREADY_LATEST) {
				Toast.makeText(TopMenuActivity.this, R.string.msg_latest_dataupdate, Toast.LENGTH_SHORT).show();
			} else if (loadFlg == DO_NOTHING) {
				// 照会のみで終わりなにもしないパターン
			}
		}
	}

	/**
	 * On connect it takes the service from the binder and gives it a callback handler wrapping
	 * this activity, so the service's sync finish reaches onConfitSyncFinish; on disconnect the
	 * handler is cleared.
	 */
	private ServiceConnection _connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
            _service = ((ConfitSyncService.ConfitSyncBinder)service).getService();
            // Set here as well as from bindService's return value.
            _bound = true;
            _service.setCallbackHandler(new ConfitSyncCallbackHandler(TopMenuActivity.this));
		}

		public void onServiceDisconnected(ComponentName className) {
			_service.setCallbackHandler(null);
			_bound = false;
		}
	};

	/**
	 * Rebuilds the menu whatever isFinished holds, then unbinds so the callback isn't delivered
	 * again; onPause's guard then skips a second unbind.
	 */
	public void onConfitSyncFinish(boolean isFinished) {
		makeMenu();

		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}

	private class GetUserAuthorScheduleTask extends AsyncTask<Void, Void, UserSchedules> {
		@Override
		protected UserSchedules doInBackground(Void... params) {
			ConfitAccountManager manager = new ConfitAccountManager(getApplicationContext());
			return manager.getUserAuthorSchedule();
		}

		@Override
		protected void onPostExecute(UserSchedules result) {
			// An empty result leaves the previous _userSchedules and the menu as they were.
			if (result.size() > 0) {
				_userSchedules = result;
				makeMenu();
			}
		}

	}

	private class GetNewsCountTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			ConfitNewsManager newsManager = new ConfitNewsManager();
			// When either web flag is "1" the event code is set with setEventCode; otherwise the
			// same code goes to setConference.
			if ("1".equals(getString(R.string.app_use_confitweb)) || "1".equals(getString(R.string.app_use_organizernews_from_web))) {
				newsManager.setEventCode(getString(R.string.confit_event_code));
			} else {
				newsManager.setConference(getString(R.string.confit_event_code));
			}
			NewsInfoDao newsInfoDao = new NewsInfoDao(getApplicationContext());
			// Unread count is computed against the already-read list stored by NewsInfoDao.
			return newsManager.getCountUnread(newsInfoDao.getAlreadyReadList());
		}

		@Override
		protected void onPostExecute(Integer result) {
			_newsCount = result;
			makeMenu();
		}
	}

	private class GetExhibitorNewsCountTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			ConfitExhibitorNewsManager manager = new ConfitExhibitorNewsManager();
			manager.setConference(getString(R.string.confit_event_code));
			NewsInfoDao newsInfoDao = new NewsInfoDao(getApplicationContext());
			// Passes 1 to getAlreadyReadList, unlike the organizer task's call with no argument.
			return manager.getCountUnread(newsInfoDao.getAlreadyReadList(1));
		}

		@Override
		protected void onPostExecute(Integer result) {
			_exhibitorNewsCount = result;
			makeMenu();
		}
	}

}
