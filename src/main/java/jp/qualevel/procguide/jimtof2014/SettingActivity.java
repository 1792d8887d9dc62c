/*
 * Builds the settings screen from stored preferences and writes each change back: reminder lead
 * time, the device calendar to copy the schedule into, font size, push notifications, and account
 * login or logout. Choosing a calendar calls deleteCalendar and then insertCalendar, which copy
 * the user's scheduled sessions or subjects into that calendar. Each created event is recorded as
 * a property keyed "cal_event_..." whose value is "eventId,reminderId", and onCheckedChanged later
 * walks those properties to add, change or remove reminders. Logout with unsynced data confirms
 * first, shows a progress dialog and binds the sync service; onServiceConnected starts the sync,
 * and onConfitSyncFinish unbinds and logs out only on success.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jimtof2014.gcm.MessageReceivingService;
import jp.qualevel.procguide.model.DeviceAccount;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 「設定」画面です
 *
 */
public final class SettingActivity extends CommonMenuActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ConfitSyncCallbackHandler.OnConfitSyncFinishListener, AdapterView.OnItemSelectedListener{
    

	/**
	 * Reminder lead-time choices; the checked button maps to 0, 5, 15, 30 or 60 minutes, or -1 for
	 * none, saved as "alarm_time".
	 */
	private RadioGroup _notificationRadioGroup;
	
	private TextView _termsLink;
	private LinearLayout _homepageLink;
	private Button _loginBtn;
	private Button _privacyBtn;
	private LinearLayout _loginFrame;
	/**
	 * Created only when the user agrees to sync before logout, and dismissed in
	 * onConfitSyncFinish.
	 */
	private ProgressDialog _progressDialog;
	private ConfitSyncService _service = null;
	/**
	 * True between onServiceConnected and the next unbind, so onPause and onConfitSyncFinish
	 * unbind at most once between them.
	 */
	private boolean _bound;
	private Spinner _calSpinner;
	/**
	 * Runs parallel to the spinner's display names: index 0 holds the "unselect" label, and each
	 * later index holds a calendar id as a string, so a spinner position maps straight to an id.
	 */
	private ArrayList<String> _calendarList;
	private RadioButton _btnFontSizeSmall;
	private RadioButton _btnFontSizeMedium;
	private RadioButton _btnFontSizeLarge;
	/**
	 * Font size key restored in onCreate, falling back to FONT_SIZE_SMALL when nothing is stored.
	 */
	private String _fontSize;
	private LinearLayout _notification;
	private CheckBox _pushNewsNotification;
    private LinearLayout _planning;
    private LinearLayout _planningHomepageLink;

	/**
	 * Used only by the sync-before-logout path; binding happens after the user confirms.
	 */
	private ServiceConnection _syncConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			_service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
			// The handler routes the service's completion report to onConfitSyncFinish on this
			// activity.
			_service.setCallbackHandler(new ConfitSyncCallbackHandler(SettingActivity.this));
			_bound = true;
			// The sync starts only after the callback handler is installed, so the finish report
			// has somewhere to go.
			sync();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Detaches the handler so the service stops calling back into this activity.
			_service.setCallbackHandler(null);
			_bound = false;
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // タイトルバーに進捗表示を使う
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.setting);
        setTitle(getString(R.string.dashboard_menu_settings));

        _notificationRadioGroup = (RadioGroup) findViewById(R.id.notification_radiogroup);
        _homepageLink = (LinearLayout) findViewById(R.id.homepage_link);
        _termsLink = (TextView) findViewById(R.id.terms_link);
        _notification = (LinearLayout) findViewById(R.id.notification_frame);
        _planning = (LinearLayout) findViewById(R.id.planning);
        _planningHomepageLink = (LinearLayout) findViewById(R.id.planning_homepage_link);
        _pushNewsNotification = (CheckBox) findViewById(R.id.setting_pushnews);

        // 2.3以下では予定リマインダーの設定を行わない。
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	_notificationRadioGroup.setVisibility(View.GONE);
        	_notification.setVisibility(View.GONE);
        }else{
	        String alarmTime = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time");
	        // Maps the stored minutes string to a radio button; an unset or unknown value,
	        // including "-1", selects "no reminder".
	        if("0".equals(alarmTime)){
	        	_notificationRadioGroup.check(R.id.notification_radio_now);
	        }else if("5".equals(alarmTime)){
	        	_notificationRadioGroup.check(R.id.notification_radio_before5);
	        }else if("15".equals(alarmTime)){
	        	_notificationRadioGroup.check(R.id.notification_radio_before15);
	        }else if("30".equals(alarmTime)){
	        	_notificationRadioGroup.check(R.id.notification_radio_before30);
	        }else if("60".equals(alarmTime)){
	        	_notificationRadioGroup.check(R.id.notification_radio_before60);
	        }else{
	        	_notificationRadioGroup.check(R.id.notificatin_radio_no);
	        }
	        
	        // The listener is attached after the selection is restored, so the check() calls above
	        // do not run onCheckedChanged and rewrite calendar reminders.
	        _notificationRadioGroup.setOnCheckedChangeListener(this);
	        _notification.setVisibility(View.VISIBLE);
        }
        
        _homepageLink.setOnClickListener(this);
        _termsLink.setOnClickListener(this);

        View view = (View) findViewById(R.id.about_link);
        view.setOnClickListener(this);
        
        // クラウド同期（設定）
        _loginBtn = (Button) findViewById(R.id.login_button);
		// A resource flag of "1" switches the button to the participant login label.
		if("1".equals(getString(R.string.app_use_participant))){
        	_loginBtn.setText(R.string.label_participant_login);
        }
		_loginBtn.setOnClickListener(this);
        findViewById(R.id.logout_button).setOnClickListener(this);
        
        // アクセス制限（設定）
        _privacyBtn = (Button) findViewById(R.id.privacy_setting_button);
        _privacyBtn.setOnClickListener(this);

        // The privacy button stays only when the share feature flag is "1".
        if (!"1".equals(getString(R.string.app_use_share))) {
			_privacyBtn.setVisibility(View.GONE);
        }
        
        // カレンダー登録設定
        String calID = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");
        
        // This overrides the visibility set above: the reminder frame shows only when a calendar
        // is registered and the device is on API 14 or later.
        if(!TextUtils.isEmpty(calID)){
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        	_notification.setVisibility(View.GONE);
	        }else{
	        	_notification.setVisibility(View.VISIBLE);
	        }
        }else{
        	_notification.setVisibility(View.GONE);
        }
        
        ArrayList<DeviceAccount> calendars = DeviceCalendarUtils.getCalendars(getApplicationContext());
        _calendarList = new ArrayList<String>();
        ArrayList<String> calendarNameList = new ArrayList<String>();
        // Both lists start with the placeholder so their positions line up with the spinner's.
        _calendarList.add(getString(R.string.label_calendar_unselect));
        calendarNameList.add(getString(R.string.label_calendar_unselect));
        for (DeviceAccount deviceAccount : calendars) {
        	// Ids are stored as decimal strings so they can be compared with the "regist_calendar"
        	// preference.
        	_calendarList.add(Long.toString(deviceAccount.getCalID()));
        	calendarNameList.add(deviceAccount.getDisplayName());
		}

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,calendarNameList );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _calSpinner = (Spinner)findViewById(R.id.cal_spinner);
        _calSpinner.setAdapter(adapter);
        _calSpinner.setOnItemSelectedListener(this);
        
        // 現在設定しているカレンダーのスピナーをセットアップ
        if(!TextUtils.isEmpty(calID)){
        	// Selects the position whose id string matches the stored one. For example, stored "3"
        	// with _calendarList ["unselect", "1", "3"] selects position 2.
        	_calSpinner.setSelection(_calendarList.indexOf(calID));
        }
        
        // フォントサイズ選択ラジオボタン
        _btnFontSizeSmall = (RadioButton)findViewById(R.id.btn_font_size_small);
        _btnFontSizeMedium = (RadioButton)findViewById(R.id.btn_font_size_medium);
        _btnFontSizeLarge = (RadioButton)findViewById(R.id.btn_font_size_large);
        
        // 現在のフォントサイズをラジオボタンに反映
		String savedFontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", null);
		// compareTo returning 0 means the strings are equal. With no stored size, the small button
		// is checked.
		if( savedFontSize != null){
			if( savedFontSize.compareTo("FONT_SIZE_SMALL") == 0){
				_fontSize = "FONT_SIZE_SMALL";
				((RadioButton)findViewById(R.id.btn_font_size_small)).setChecked(true);
			}
			else if( savedFontSize.compareTo("FONT_SIZE_MEDIUM") == 0){
				_fontSize = "FONT_SIZE_MEDIUM";
				((RadioButton)findViewById(R.id.btn_font_size_medium)).setChecked(true);
			}
			else if( savedFontSize.compareTo("FONT_SIZE_LARGE") == 0){
				((RadioButton)findViewById(R.id.btn_font_size_large)).setChecked(true);
				_fontSize = "FONT_SIZE_LARGE";
			}
		}else{
			((RadioButton)findViewById(R.id.btn_font_size_small)).setChecked(true);
			_fontSize = "FONT_SIZE_SMALL";
		}

		// 企画会議設定
		if(!TextUtils.isEmpty(getString(R.string.setting_planner_name))){
            _planning.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(getString(R.string.setting_planning_url))){
            	_planningHomepageLink.setOnClickListener(this);
                findViewById(R.id.planning_next_arrow).setVisibility(View.VISIBLE);
                findViewById(R.id.planner_homepage_label).setVisibility(View.VISIBLE);
            }
		}
		
		// このアプリの概要
		((TextView)findViewById(R.id.homepage_link_label)).setText(R.string.app_development_url);

		// A confitweb flag of "0" hides the terms row and the separator below it.
		if( getString(R.string.app_use_confitweb).equals("0")){
			findViewById(R.id.terms).setVisibility(View.GONE);
	        findViewById(R.id.separator_below_terms).setVisibility(View.GONE);
		}
		
		
		// プッシュ通知設定
		String token = getBaseContext().getSharedPreferences("com.google.android.c2dm", MODE_PRIVATE).getString("gcm_token_key", null);
		
		if(!TextUtils.isEmpty(token)){
			_pushNewsNotification.setChecked(true);
		}

		
		// Attached after the initial setChecked, so restoring the state does not start the
		// service.
		_pushNewsNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking starts MessageReceivingService and unchecking stops it; the stored
				// token is not touched here.
				if( isChecked == true){
					Intent intent = new Intent(SettingActivity.this, MessageReceivingService.class);
					startService(intent);
				}else{
					Intent intent = new Intent(SettingActivity.this, MessageReceivingService.class);
					stopService(intent);
				}
			}
		});
		
		// バージョン設定	
		String versionName = "";
		try {
			PackageInfo packageInfo;
			// Reads the version name from this app's own package info; on NameNotFoundException it
			// stays "".
			packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		((TextView)findViewById(R.id.app_version)).setText(versionName);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the account state is current when returning from LoginActivity.
        reloadLayout();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Unbinding on pause keeps the connection from outliving the visible activity; clearing
    	// _bound stops onConfitSyncFinish from unbinding again.
    	if (_bound) {
    		unbindService(_syncConnection);
    		_bound = false;
    	}
    }

	/**
	 * Applies the chosen lead time to every calendar event this screen created. Each "cal_event_"
	 * value splits into an event id and a reminder id. With no reminder id, one is inserted and
	 * saved. With a reminder and the "none" choice (-1), the reminder is deleted and the value cut
	 * to "eventId,". Otherwise the reminder is updated in place. For example, "42," with 15
	 * minutes inserts a reminder for event 42; if it returns "7", the value becomes "42,7".
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// DeviceCalendarに登録されている情報を更新する。
		PropertyDao propDao = new PropertyDao(SettingActivity.this);
		Property[] properties = propDao.getProperties("cal_event_");
		// Stays -1, meaning no reminder, for the "no" button or any id outside the five branches.
		int alarmTime = -1;
        if(checkedId == R.id.notification_radio_now ){
    		alarmTime = 0;
        }else if(checkedId == R.id.notification_radio_before5 ){
    		alarmTime = 5;
        }else if(checkedId == R.id.notification_radio_before15 ){
    		alarmTime = 15;
        }else if(checkedId == R.id.notification_radio_before30 ){
    		alarmTime = 30;
        }else if(checkedId == R.id.notification_radio_before60 ){
    		alarmTime = 60;
        }
        
        if(properties != null){
        	for (Property property : properties) {
				// Asked for two parts; ids[1] is read as the reminder id and is empty when none
				// was recorded.
				String[] ids = StringUtils.splitAndPad(property.getValue(),",",2);
				// アラーム設定の更新か、登録かで処理を分ける。
				if(TextUtils.isEmpty(ids[1])){
					// アラームの登録処理
					String id = DeviceCalendarUtils.insertAlarm(getApplicationContext(), Long.parseLong(ids[0]), alarmTime);
					// The value is saved only when an id comes back; otherwise it stays "eventId,"
					// and the next change tries again.
					if(!TextUtils.isEmpty(id)){
						property.setValue(ids[0]+","+id);
						propDao.save(property);
					}
				}else{
					if(alarmTime < 0){
						// アラーム設定の削除
						DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
						property.setValue(ids[0]+",");
						propDao.save(property);
					}else{
						// アラーム設定の更新
						DeviceCalendarUtils.updateAlarm(getApplicationContext(), Long.parseLong(ids[1]), alarmTime);
					}
				}
			}
        }
        
		// 設定した情報を保存しておく。
		GlobalPreferences.getInstance(getApplicationContext()).setAttribute("alarm_time", Integer.toString(alarmTime));
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the link rows open their URL with ACTION_VIEW.
		if(v.getId() == R.id.homepage_link){
			Uri uri = Uri.parse(getString(R.string.app_development_url));
			Intent intent = new Intent (Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}else if(v.getId() == R.id.terms_link){
			Uri uri = Uri.parse(getString(R.string.app_terms_url));
			Intent intent = new Intent (Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}else if(v.getId() == R.id.about_link){
			Uri uri = Uri.parse("http://about.example/");
			Intent intent = new Intent (Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}else if(v.getId() == R.id.login_button){
			Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.logout_button){
		    // Logout asks for confirmation first; OK calls logout(), which may ask a second time
		    // about syncing.
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(R.string.label_logout);
		    builder.setMessage(R.string.msg_logout_confit);
		    
		    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// ログアウト処理
					logout();
				}
			});
		    
		    builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// 何もしない。
				}
			});
		    
		    builder.create();
		    
		    builder.show();
		} else if (v.getId() == R.id.privacy_setting_button) {
			Intent intent = new Intent(this, PrivacySettingActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.planning_homepage_link){
			Uri uri = Uri.parse(getString(R.string.setting_planning_url));
			Intent intent = new Intent (Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

    /**
     * Switches between the login and account frames by login state, and when logged in fetches
     * user info through GetUserInfoTask.
     */
    private void reloadLayout() {
        ConfitAccountManager accountManager = new ConfitAccountManager(this);
        boolean isOn = accountManager.isLogin();
        findViewById(R.id.login_frame).setVisibility(isOn ? View.GONE : View.VISIBLE);
        findViewById(R.id.account_frame).setVisibility(isOn ? View.VISIBLE : View.GONE);
        if (isOn) {
            GetUserInfoTask task = new GetUserInfoTask();
            task.execute();
        }
		// The login frame is also hidden when the confitweb flag is not "1", even while logged
		// out.
		_loginFrame = (LinearLayout)findViewById(R.id.login_frame);
        if(!"1".equals(getString(R.string.app_use_confitweb))){
        	_loginFrame.setVisibility(View.GONE);
        }
    }

    /**
     * getUserInfo runs in doInBackground, off the UI thread; onPostExecute runs on the UI thread
     * and fills the views.
     */
    private class GetUserInfoTask extends AsyncTask<Void, Void, ConfitUserInfo> {
        @Override
        protected ConfitUserInfo doInBackground(Void... params) {
            ConfitAccountManager accountManager = new ConfitAccountManager(SettingActivity.this);
            return accountManager.getUserInfo();
        };
        @Override
        protected void onPostExecute(ConfitUserInfo result) {
            reloadUserInfo(result);
        }
    }

    /**
     * A null result leaves the name and image views unchanged.
     */
    private void reloadUserInfo(ConfitUserInfo userInfo) {
        if (userInfo != null) {
            TextView nameText = (TextView) findViewById(R.id.user_name);
            ImageView imageView = (ImageView) findViewById(R.id.user_image);
            nameText.setText(userInfo.getName());
            imageView.setImageDrawable(userInfo.getImage());
        }
    }

    /** 同期処理 */
    private void sync() {
        Intent intent = new Intent(this, ConfitSyncService.class);
        // Passes true under this extra key so the service reports the sync result.
        intent.putExtra("booleanSHOW_SYNC_RESULT", true);
        startService(intent);
    }

    /**
     * With unsynced data, OK shows a progress dialog and binds the sync service; the sync and the
     * logout then continue in onServiceConnected and onConfitSyncFinish. Cancel leaves the user
     * logged in. With nothing unsynced, it logs out at once, refreshes the frames and clears
     * WebView cookies.
     */
    private void logout() {
        // ローカルに未同期のセッション等があったら同期する。
    	if(isNoSync()){
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(R.string.label_logout);
		    builder.setMessage(R.string.msg_queue_synchronous);
		    
		    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 同期処理をする。
			        _progressDialog = new ProgressDialog(SettingActivity.this);
			        _progressDialog.setMessage(getResources().getText(R.string.label_synchronous));
			        _progressDialog.setIndeterminate(true);
			        _progressDialog.show();
					Intent intent = new Intent(SettingActivity.this, ConfitSyncService.class);
					// BIND_AUTO_CREATE creates the service if it is not already running.
					bindService(intent, _syncConnection, Context.BIND_AUTO_CREATE);
				}
			});
		    
		    builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// 何もしない。
				}
			});
		    
		    builder.create();
		    
		    builder.show();
    	}else{
    		// ログアウト処理
            ConfitAccountManager accountManager = new ConfitAccountManager(this);
            accountManager.logout();
            reloadLayout();
            CookieManager cm = CookieManager.getInstance();
            // Clears every WebView cookie, so web pages opened afterwards carry no login session.
            cm.removeAllCookie();

    	}
    }

	/**
	 * Dismisses the dialog and unbinds. Only when isFinished is true does it log out; otherwise
	 * the user stays logged in and the unsynced data is kept.
	 */
	@Override
	public void onConfitSyncFinish(boolean isFinished) {
		// 同期処理終了後に同期が無事すめばアカウントをログアウトする。
		_progressDialog.dismiss();

		// 同期プロセスが終了
		if (_bound) {
			unbindService(_syncConnection);
			_bound = false;
		}

		if(isFinished){
			// ログアウト処理
            ConfitAccountManager accountManager = new ConfitAccountManager(this);
            accountManager.logout();
            reloadLayout();
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
		}
	}

	// 未同期の情報があればtrueを返す。
	private boolean isNoSync(){
		SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		
		if( sessionStatusDao.bookmark_no_sync_list().size() > 0 ||
			sessionStatusDao.schedule_no_sync_list().size() > 0 ||
			subjectStatusDao.bookmarkNoSyncList().size() > 0 ||
			subjectStatusDao.scheduleNoSyncList().size() > 0 ||
			exhibitorStatusDao.getNoSyncBookmarkList().size() > 0
		){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Compares the spinner's id with the stored one, read as "" when absent, and does nothing when
	 * they match. The placeholder branch removes every created event, clears both preferences and
	 * saves "". Any other id moves the events to the new calendar and resets the reminder radio to
	 * "none". When that reset changes the selection, onCheckedChanged runs, removes the reminders
	 * insertCalendar just added from the stored alarm_time, and saves "-1". For example, nothing
	 * stored plus position 0 gives the placeholder, which differs from "", so the placeholder
	 * branch runs.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position,
			long id) {
		String orgCalID = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar","");
		String newCalID = _calendarList.get(_calSpinner.getSelectedItemPosition());
		
		if(!orgCalID.equals(newCalID)){
			if(getString(R.string.label_calendar_unselect).equals(newCalID)){
				// カレンダー登録をキャンセルし、登録済みのイベントを削除する。
				deleteCalendar();
				newCalID = "";
				_notification.setVisibility(View.GONE);
				deleteCalendar();
				GlobalPreferences.getInstance(getApplicationContext()).deleteAttribute("regist_calendar");
				GlobalPreferences.getInstance(getApplicationContext()).deleteAttribute("alarm_time");
			}else{
				// カレンダーに登録する。
				deleteCalendar();
				insertCalendar(newCalID);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// 2.3以下の場合には、何もしない。
					_notification.setVisibility(View.GONE);
				}else{
					// Ver4.0以上の場合にはアラーム情報を初期化する。
					_notification.setVisibility(View.VISIBLE);
					_notificationRadioGroup.check(R.id.notificatin_radio_no);
				}
			}
			// 設定値を保存する。
			GlobalPreferences.getInstance(this).setAttribute("regist_calendar", newCalID);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// 何もしない
	}

	// ローカルに保存されている自分の各種予定をカレンダーに登録する。
	private void insertCalendar(String calID){
		// Defaults to "-1"; a negative value turns into hasAlarm 0 and a positive or zero value
		// into 1.
		String alarmTime = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time", "-1");
		int alarmFlg = 1;
		// アラーム設定をtrue(1)かfalse(0)に変換する。
		int alarmTime_i = Integer.parseInt(alarmTime);
		if(alarmTime_i < 0){
			alarmFlg = 0;
		}
		
		SubjectDao subDao = new SubjectDao(getApplicationContext());
		SessionDao sesDao = new SessionDao(getApplicationContext());
		PlaceDao plaDao = new PlaceDao(getApplicationContext());
		PropertyDao propDao = new PropertyDao(getApplicationContext());
		
		// セッションの情報を取得してくる。
		ArrayList<Session> sesList = sesDao.scheduleList();
		for (Session ses : sesList) {
			Place place = plaDao.findById(ses.getPlaceId());
			// DeviceCalendarInfoをまず作っておく。
			DeviceCalendarInfo info = new DeviceCalendarInfo();
			// Session dates are parsed in the "yyyy/MM/dd" form.
			Date eventDate = DateUtils.string2Date(ses.getDate(),"yyyy/MM/dd");
			info.setEventDate(eventDate);
			// Parsed as an int; the placeholder label never gets here, because onItemSelected
			// sends it to the delete branch.
			info.setCalID(Integer.parseInt(calID));
			info.setHasAlarm(alarmFlg);
			// A session without a place gets an empty location.
			info.setEventLocation(place != null ? place.getScreenPlace() : "");
			info.setDescription(getString(R.string.app_full_name));
			// このセッションに紐づいている発表を取得してくる。
			ArrayList<Subject> subList = subDao.scheduleList(ses.getId());
			// Events are made per subject only when the first scheduled subject has both a start
			// and an end time; otherwise one event covers the whole session.
			if(subList.size() > 0 && !TextUtils.isEmpty(subList.get(0).getStartTime()) && !TextUtils.isEmpty(subList.get(0).getEndTime())){
				// 発表単位での予定を入れる。
				for (Subject sub : subList) {
					// An existing property means the event was already created, so running this
					// again adds no duplicates.
					Property prop = propDao.findByKey("cal_event_subject_"+sub.getCode());
					if(prop == null){
						// リストで取得した発表の情報を設定し、カレンダーへ追加。
						info.setTitle(StringUtils.stripHtmlTag(sub.getTitle()));
						info.setStartTime(sub.getStartTime());
						info.setEndTime(sub.getEndTime());
						long eventID = DeviceCalendarUtils.insertEvent(getApplicationContext(), info);
						String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventID, alarmTime_i);
						// 追加した情報を登録する。
						prop = new Property();
						prop.setKey("cal_event_subject_"+sub.getCode());
						// Stored as "eventId,reminderId", the form that onCheckedChanged and
						// deleteCalendar split.
						prop.setValue(Long.toString(eventID)+","+rmID);
						propDao.save(prop);
					}	
				}
			}else{
				// Session-level events are keyed by session code, apart from the subject keys.
				Property prop = propDao.findByKey("cal_event_session_"+ses.getCode());
				if(prop == null){
					// セッション単位での予定を入れる。
					info.setTitle(StringUtils.stripHtmlTag(ses.getTitle()));
					info.setStartTime(ses.getStartTime());
					info.setEndTime(ses.getEndTime());
					long eventID = DeviceCalendarUtils.insertEvent(getApplicationContext(), info);
					String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventID, alarmTime_i);

					// 追加した情報を登録する。
					prop = new Property();
					prop.setKey("cal_event_session_"+ses.getCode());
					prop.setValue(Long.toString(eventID)+","+rmID);
					propDao.save(prop);
				}
			}	
		}
	}
	
	// 登録されている情報を消す。
	private void deleteCalendar(){
		// Removes the reminder, the event and the property for each "cal_event_" entry. Once it
		// has run, no such properties remain, so a second call finds nothing to do.
		PropertyDao propDao = new PropertyDao(getApplicationContext());
		Property[] properties = propDao.getProperties("cal_event_");
		
		if(properties != null){
			for (Property property : properties) {
				String[] ids = StringUtils.splitAndPad(property.getValue(),",", 2);
				// アラーム削除処理
				DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
				// イベント削除処理
				DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(ids[0]));
				// プロパティ情報削除処理
				propDao.delete(property);
			}
		}

	}

	public void onFontSizeBtnClick(View v)
	{
		v.setPressed(true);
		
		// Matches the clicked view against the three radio fields by reference and stores that
		// size key; any other view changes nothing.
		if(v == _btnFontSizeSmall)
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
		else if(v == _btnFontSizeMedium)
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
		else if(v == _btnFontSizeLarge)
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
	}
	
}
