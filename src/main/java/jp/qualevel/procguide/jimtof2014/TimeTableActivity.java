/*
 * Shows one day's sessions as a grid: one column per place, with time running downward from 6:00.
 * The user can switch days, toggle the schedule filter, and open a session. onCreate sizes the
 * sidebars so their heights divide evenly into hourly rows, builds the day labels for the date
 * picker, and picks the date from the intent or from today. onResume picks the session list for
 * that date and mode and starts CreateLayoutTask, which builds header, column-background and item
 * views in doInBackground and adds them in onPostExecute. Every day change or filter toggle starts
 * a fresh instance through intent extras and finishes this one.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.ui.HorizontalScrollViewListener;
import jp.qualevel.procguide.ui.ObservableHorizontalScrollView;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * Also listens to the timetable's horizontal scrolling so the place header can follow it, and
 * handles clicks on items and the schedule checkbox.
 */
public final class TimeTableActivity extends CommonMenuActivity implements View.OnClickListener, HorizontalScrollViewListener {

	/**
	 * START_TIME is this hour in minutes (6 * 60 = 360), the offset subtracted from every session
	 * time before it becomes a pixel offset.
	 */
	private static final int START_HOUR = 6;
	private static final int START_TIME = START_HOUR * 60;
	/** 縦方向の行数 */
	private static final int COLUMN_VERTICAL_NUM = 19;
	
	/**
	 * Minutes per row. A minute offset is multiplied by _columnHeight and divided by this, so one
	 * row of _columnHeight pixels spans 60 minutes.
	 */
	private static final int HEIGHT_REGULATION = 60;

	/**
	 * True when the poster dates are shown instead of session dates; read from the "booleanPOSTER"
	 * extra and passed on to every new instance.
	 */
	private boolean _showPoster = false;

	/**
	 * Last touch point of a drag on the vertical scroll view; 0 means no drag is in progress.
	 */
	private float oldX = 0;
	private float oldY = 0;
	 
	private HorizontalScrollView _headerScrollView;
	private ObservableHorizontalScrollView _timetableHScrollView;
	private ScrollView _timetableVScrollView;
	private LinearLayout _headerLayout;
	private RelativeLayout _timetable;
	private ImageView _nowTimeView;
	private Handler _handler;
	
	/** 一覧画面にて選択された日程 */
	private String _screenDate;
	/** システム日期 */
	private String _today;
	/** 全ての開催日を格納するためのArrayList */
	private ArrayList<String> _screenDates = new ArrayList<String>();
	/** 重複を省いたArrayList */
	private ArrayList<String> _uniqueDates = new ArrayList<String>();
	/**
	 * Poster dates, in the order the DAO returns them; their labels follow the session dates in
	 * _screenDates, which the date dialog relies on.
	 */
	private ArrayList<String> _uniquePosterDates = new ArrayList<String>();
	private CheckBox _scheduleCheckbox;
	/**
	 * Session codes the user has bookmarked or scheduled, loaded in
	 * CreateLayoutTask.doInBackground before any item view is built, because createTableItemLayout
	 * reads them.
	 */
	private ArrayList<String> _bookmarkSessionCodes;
	
	/**
	 * Created in onResume only when today is shown, and cancelled in onPause.
	 */
	private Timer _timer;
	
	/** Btnの縦方向に関する情報 */
	private int _columnHeight;  // ×時間ごと（1時間の高さ）
	/** Btnの横方向に関する情報 */
	private int _columnWidth;	// ×場所の数（Btn1つの中身の横の長さ）
	private ArrayList<Session> _seminars;
	/**
	 * Pixel heights of the two sidebar parts, each rounded down to a multiple of
	 * COLUMN_VERTICAL_NUM in onCreate.
	 */
	private int _lineUpperHeight;
	private int _lineLowerHeight;
	
	/**
	 * Limits the scroll to the earliest session to the first layout of this instance.
	 */
	private boolean _first = true;
	/**
	 * Smallest hour index among the built items, starting at 24; multiplied by _columnHeight to
	 * get the initial scroll offset.
	 */
	private int _SeminarEarliestTime = 24;
	private ImageButton _preBtn, _nextBtn;
	private ArrayList<String> _scheduleSessionCodes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// タイトルバー表示
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.timetable);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.timetable_window_title);

		// dp to px
		_lineUpperHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_upper_height);
		_lineLowerHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_lower_height);
		// Rounding both heights down to multiples of 19 keeps the division below exact. For
		// example, 400 px becomes 399 and 800 px becomes 798, so _columnHeight = (399 + 798) / 19
		// = 63.
		_lineUpperHeight -= _lineUpperHeight % COLUMN_VERTICAL_NUM;
		_lineLowerHeight -= _lineLowerHeight % COLUMN_VERTICAL_NUM;
		
		
		_columnHeight = (_lineLowerHeight + _lineUpperHeight) / COLUMN_VERTICAL_NUM;
		_columnWidth = getResources().getDimensionPixelSize(R.dimen.timetable_line_width);

		// onCreate 1度だけresize
		View upperSidebar = findViewById(R.id.timetable_sidebar_upper);
		LinearLayout.LayoutParams upperParams = (LinearLayout.LayoutParams) upperSidebar.getLayoutParams();
		upperParams.height = _lineUpperHeight;
		upperSidebar.setLayoutParams(upperParams);
		
		// lower
		View lowerSidebar = findViewById(R.id.timetable_sidebar_lower);
		LinearLayout.LayoutParams lowerParams = (LinearLayout.LayoutParams) lowerSidebar.getLayoutParams();
		lowerParams.height = _lineLowerHeight;
		lowerSidebar.setLayoutParams(lowerParams);
		
		// 全ての開催日
		SessionDao dao = new SessionDao(this);
		// The code below expects at least one date: with an empty list, uniqueDates().get(0) and
		// the first/last checks throw IndexOutOfBoundsException.
		_uniqueDates = dao.uniqueDates();

		for (int i = 0; i < _uniqueDates.size(); i++) {
			Date date = DateUtils.string2Date(_uniqueDates.get(i), "yyyy/MM/dd");
			_screenDates.add(DateUtils.getScreenDate(date));
		}
		
		_uniquePosterDates = dao.uniquePosterDates();
		// Poster labels are appended after all session labels and carry a suffix. With 3 session
		// days and 2 poster days the dialog lists 5 entries, and indexes 3 and 4 are posters.
		for (String posterDate : _uniquePosterDates) {
			Date date = DateUtils.string2Date(posterDate, "yyyy/MM/dd");
			_screenDates.add(DateUtils.getScreenDate(date) + " " + getString(R.string.program_timetable_poster));
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		Calendar now = Calendar.getInstance();
		// _today uses the same "yyyy/MM/dd" form as the DAO dates, so onResume can compare it with
		// _screenDate as a string.
		_today = sdf.format(now.getTime());

		// 一覧からの遷移を判断
		_showPoster = getIntent().getBooleanExtra("booleanPOSTER", false);
		if (getIntent().hasExtra("strDATE")) 	_screenDate = getIntent().getStringExtra("strDATE");
		else {
			// Opens on today only when today is one of the listed days; otherwise it falls back to
			// the first session date.
			if (_screenDates.contains(DateUtils.getScreenDate(now.getTime()))) _screenDate = _today;
			else _screenDate = _uniqueDates.get(0);
		}
		
		// 日程変更ボタン
		Button dateChangeButton = (Button) findViewById(R.id.date_change_btn);
		Date date = DateUtils.string2Date(_screenDate, "yyyy/MM/dd");
		// ポスターフレグ
		if (!_showPoster) {
			dateChangeButton.setText(DateUtils.getScreenDate(date));
		} else {
			dateChangeButton.setText(DateUtils.getScreenDate(date) + " " + getString(R.string.program_timetable_poster));
		}
		
		_timetable = (RelativeLayout) findViewById(R.id.btn_frame);
		_headerScrollView = (HorizontalScrollView) findViewById(R.id.header_scroll_view);
		_timetableHScrollView = (ObservableHorizontalScrollView) findViewById(R.id.timeline_hscroll_view);
		_timetableVScrollView = (ScrollView) findViewById(R.id.timeline_vscroll_view);
		_headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		_nowTimeView = (ImageView) findViewById(R.id.nowbar_separator);
		_scheduleCheckbox = (CheckBox) findViewById(R.id.schedule_checkbox);
		_preBtn = (ImageButton) findViewById(R.id.pre_btn);
		_nextBtn = (ImageButton) findViewById(R.id.next_btn);
		
		// ポスターか否か
		if ((_showPoster && _screenDate.equals(_uniquePosterDates.get(_uniquePosterDates.size() - 1))) || (!_showPoster && _screenDate.equals(_uniqueDates.get(_uniqueDates.size() - 1)))) {
			_nextBtn.setVisibility(View.INVISIBLE);
		}
		if ((_showPoster && _screenDate.equals(_uniquePosterDates.get(0))) || (!_showPoster && _screenDate.equals(_uniqueDates.get(0)))) {
			_preBtn.setVisibility(View.INVISIBLE);
		}
		_scheduleCheckbox.setOnClickListener(this);

		// Consumes every touch so the header can't be scrolled by hand; it moves only through
		// onHorizontalScrollChanged.
		_headerScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The vertical ScrollView scrolls only vertically, so this listener pans the inner
		// horizontal view by the finger's horizontal movement. Both offsets are the previous point
		// minus the current one: dragging left by 20 px scrolls right by 20 px.
		_timetableVScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (oldX == 0 || oldY == 0) {
					oldX = event.getX();
					oldY = event.getY();
				}

				int moveX = (int) (oldX - event.getX());
				int moveY = (int) (oldY - event.getY());
				// Scrolls only when both coordinates changed, so a purely vertical or purely
				// horizontal move is left to the ScrollView's own handling.
				if (oldX != event.getX() && oldY != event.getY()) {

					_timetableHScrollView.scrollBy(moveX, 0);
					_timetableVScrollView.scrollBy(0, moveY);

					oldX = event.getX();
					oldY = event.getY();
				}
				// Resetting to 0 marks the drag as finished, so the next touch starts from its own
				// point instead of jumping.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					oldX = 0;
					oldY = 0;
				}
				// Returning false lets the ScrollView still handle the event itself.
				return false;
			}
		});
		
		_timetableHScrollView.setHorizontalScrollViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The now bar is only meaningful on the current day; on any other date it is hidden.
		boolean show = _screenDate.equals(_today);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
		if (show) {
			_nowTimeView.setLayoutParams(params);
			
			_handler = new Handler();
			// The Timer runs on a daemon thread, so each tick posts to the Handler to move the
			// view on the UI thread. The first tick comes after 1 second, then one every 60
			// seconds.
			_timer = new Timer(true);
			_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					_handler.post(new Runnable() {
						public void run() {
							Calendar now = Calendar.getInstance();
							int nowtime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
							// Same conversion as the items. At 14:05 on the example grid, nowtime
							// = 845, giving (845 - 360) * 63 / 60 = 509 px from the top.
							params.setMargins(0, (nowtime - START_TIME) * _columnHeight / HEIGHT_REGULATION, 0, 0);
							_nowTimeView.setLayoutParams(params);
						}
					});
				}
			}, 1000, 60 * 1000);
		} else {
			_nowTimeView.setVisibility(View.INVISIBLE);
		}

		SessionDao dao = new SessionDao(this);

		// 表示されているスケジュールを判断
		if (getIntent().hasExtra("booleanBOOKMARK") && getIntent().getBooleanExtra("booleanBOOKMARK", false)) {
			_scheduleCheckbox.setChecked(false);
			_seminars = dao.bookmarkListByDateSortPlace(_screenDate);
		} else if (getIntent().hasExtra("booleanSCHEDULE") && getIntent().getBooleanExtra("booleanSCHEDULE", false)) {
			_scheduleCheckbox.setChecked(true);
			if (!_showPoster)	_seminars = dao.scheduleListByDateSortPlace(_screenDate);
			else _seminars = dao.schedulePosterListByDateSortPlace(_screenDate);
		} else if (!_showPoster) {
			_seminars = dao.listByDateForTimeTable(_screenDate);
		} else {
			_seminars = dao.listPosterByDateForTimeTable(_screenDate);
		}

		// Runs after _seminars is set, because doInBackground reads it to build the grid.
		new CreateLayoutTask().execute();
		
		// Confitを使う場合、未ログインならチェックボックスを隠す
		if ("1".equals(getString(R.string.app_use_confitweb))) {
			if (!isLogin()) {
				_scheduleCheckbox.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A new Timer is created on each resume when today is shown, so cancelling here stops the
		// old one from running on in the background.
		if (_timer != null) {
			_timer.cancel();
		}
	}

	/**
	 * Converts "HH:mm" into minutes after START_TIME: "10:30" gives 630 - 360 = 270. A non-numeric
	 * part leaves 0 and returns -360. A string without ":" throws ArrayIndexOutOfBoundsException,
	 * which is not caught.
	 */
	private int getMinutes(String time) {
		int minutes = 0;
		try {
			minutes = Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
		} catch (NumberFormatException e) {}
		
		minutes -= START_TIME; // 6時 360
		return minutes;
	}

	/**
	 * Returns the text after the first colon, e.g. "09:45" gives "45".
	 */
	private String getStringMinutes(String time) {		
		return time.split(":")[1];
	}
	
	// ボタン動作
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timetable_item_layout:
			Intent intent = new Intent(this, SessionActivity.class);
			// Item views carry their session code as the tag, set when they are built.
			intent.putExtra("strSESSION_CODE", (String) v.getTag());
			startActivity(intent);
			break;
		case R.id.timetable_poster_layout:
			Intent pIntent = new Intent(this, SessionListActivity.class);

			// Looks the session up again by its tag code to pass its place, date and start time to
			// the list screen.
			Session session = new SessionDao(this).findByCode((String) v.getTag());
			pIntent.putExtra("strSESSION_PLACE", session.getPlaceId());
			pIntent.putExtra("strSESSION_DATE", session.getDate());
			pIntent.putExtra("strSESSION_START_TIME", session.getStartTime());
			pIntent.putExtra("strPOSTER", true);
			startActivity(pIntent);
			break;
		case R.id.schedule_checkbox:
			// Reopens this screen for the same date, with the filter taken from the checkbox's new
			// state. A checked box selects the scheduled list in onResume; unchecked falls through
			// to the full list.
			Intent checkScheduleIntent = new Intent(this, TimeTableActivity.class);
			checkScheduleIntent.putExtra("strDATE", _screenDate);
			checkScheduleIntent.putExtra("booleanSCHEDULE", _scheduleCheckbox.isChecked());
			checkScheduleIntent.putExtra("booleanPOSTER", _showPoster);
			startActivity(checkScheduleIntent);
			finish();
			
			if(_scheduleCheckbox.isChecked()){
				Toast.makeText(this, getString(R.string.program_timetable_schedule),Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, getString(R.string.msg_show_all),Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHorizontalScrollChanged(ObservableHorizontalScrollView hScrollView, int x, int y, int oldx, int oldy) {
		// Copies only the x offset so the place header stays aligned with the columns below it.
		_headerScrollView.scrollTo(x, 0);
	}

	// 日程切替
	public void onDateChangeBtnClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_date);
		String[] availableDates = _screenDates.toArray(new String[0]);
		builder.setItems(availableDates, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(TimeTableActivity.this, TimeTableActivity.class);
				// Maps the picked row back to a list using the order built in onCreate: rows
				// before _uniqueDates.size() are session dates. Later rows are posters, offset by
				// that size, so with 3 session dates row 4 picks poster date 1.
				if (which < _uniqueDates.size()) {
					intent.putExtra("strDATE", _uniqueDates.get(which));
				}
		// ポスターグループの場合
				else{
					intent.putExtra("strDATE", _uniquePosterDates.get(which - _uniqueDates.size()));
					intent.putExtra("booleanPOSTER", true);
				}
				
				startActivity(intent);
				finish();
			}
		});
		builder.show();
	}
    
    // PREボタン
	public void onPreBtnClick(View v){
    	Intent intent= new Intent(this, TimeTableActivity.class);
    	// Looks up the current date's position in the list for the current mode and opens the one
    	// before it. The previous button is hidden on the first date, so index 0 is never
    	// decremented here.
    	if(!_showPoster)	intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate)-1));
    	else{
    		intent.putExtra("strDATE", _uniquePosterDates.get(_uniquePosterDates.indexOf(_screenDate)-1));
    		intent.putExtra("booleanPOSTER", true);
    	}
    	
    	startActivity(intent);
    	finish();
    	overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);   	 
    }
    
    // NEXTボタン
    public void onNextBtnClick(View v){
    	Intent intent= new Intent(this, TimeTableActivity.class);
    	// Opens the date after the current one in the active list; the next button is hidden on
    	// the last date.
    	if(!_showPoster)    	intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate)+1));
    	else{
    		intent.putExtra("strDATE", _uniquePosterDates.get(_uniquePosterDates.indexOf(_screenDate)+1));
    		intent.putExtra("booleanPOSTER", true);
    	}

    	startActivity(intent);
    	finish();
    	overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);   	 
    }
    
    // 場所
	private LinearLayout createHeaderLayout(String placeCode, String name) {
		// timetable_header_item.xmlで作成したviewを読み込む
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout headerItemLayout = (LinearLayout) inflater.inflate(R.layout.timetable_header_item, null);

		// The column whose name matches the my-schedule label gets its own header background.
		if (getString(R.string.program_timetable_myschedule).equals(name)) {
			headerItemLayout.setBackgroundResource(R.drawable.timetable_mys_header_background);
		} else {
			headerItemLayout.setBackgroundResource(R.color.timetable_header_background);
		}

		TextView headerPlace = (TextView) headerItemLayout.findViewById(R.id.header_place);
		// One pixel narrower than the column width.
		headerPlace.setWidth(_columnWidth - 1);
		headerPlace.setText(name);
		headerItemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return headerItemLayout;
	}
	
	 //trackベタ色を作成
	 //上レイアウト
	private View createColumnUpperBackground(int tableXColumn) {
		View bgImageView = new View(this);
		bgImageView.setBackgroundResource(R.drawable.timetable_line_background_upper);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineUpperHeight);
		// Columns are numbered from 1, so column 1 sits at x = 0 and column 3 at 2 * _columnWidth.
		params.setMargins(_columnWidth * (tableXColumn - 1), 0, 0, 0);

		bgImageView.setLayoutParams(params);
		return bgImageView;
	}

	//下レイアウト
	private View createColumnLowerBackground(int tableXColumn) {
		View bgImageView = new View(this);
		bgImageView.setBackgroundResource(R.drawable.timetable_line_background_lower);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineLowerHeight);
		// The lower band starts right below the upper band, at _lineUpperHeight.
		params.setMargins(_columnWidth * (tableXColumn - 1), _lineUpperHeight, 0, 0);

		bgImageView.setLayoutParams(params);

		return bgImageView;
	}

	// 通常のアイテム
	@SuppressLint("NewApi")
	private LinearLayout createTableItemLayout(Session seminar, int tableXColumn) {
		// timetable_item.xmlで作成したviewを読み込む
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.timetable_item, null);
		// カテゴリーコードに応じた背景
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			itemLayout.setBackground(createItemBackground(seminar.getCategoryCode()));
		} else {
			itemLayout.setBackgroundDrawable(createItemBackground(seminar.getCategoryCode()));
		}

		// 時間
		TextView sessionTime = (TextView) itemLayout.findViewById(R.id.timetable_item_time);
		sessionTime.setText(seminar.getScreenStartTime() + " - " + seminar.getScreenEndTime());

		// タイトル
		String code = "";
		// Prefixes the session code in brackets when the session_id_display setting is "1". The
		// title is then rendered as HTML, so markup in titles is shown formatted.
		if ("1".equals(getString(R.string.session_id_display))) {
			code = "[" + seminar.getCode() + "] ";
		}
		TextView sessionTitle = (TextView) itemLayout.findViewById(R.id.timetable_item_title);
		sessionTitle.setText(Html.fromHtml(code + seminar.getTitle()));

		// サブタイトル
		TextView sessionSubtitle = (TextView) itemLayout.findViewById(R.id.timetable_item_subtitle);
		if (!TextUtils.isEmpty(seminar.getSubTitle())) {
			sessionSubtitle.setText(Html.fromHtml(seminar.getSubTitle()));
		} else {
			sessionSubtitle.setVisibility(View.GONE);
		}

		// カテゴリ名
		TextView seminarCategory = (TextView) itemLayout.findViewById(R.id.timetable_item_category);
		if (getString(R.string.category_name_display).equals("1")) {
			if (!TextUtils.isEmpty(seminar.getCategory())) {
				seminarCategory.setText(seminar.getCategory());
			} else {
				seminarCategory.setVisibility(View.GONE);
			}
		} else {
			seminarCategory.setVisibility(View.GONE);
		}
		
		// 追加表示欄
		TextView seminarOther = (TextView) itemLayout.findViewById(R.id.timetable_item_other);
		if (!TextUtils.isEmpty(seminar.getListOther())) {
			seminarOther.setText(seminar.getListOther());
		} else {
			seminarOther.setVisibility(View.GONE);
		}
		
		// Reads the lists filled in doInBackground; calling this method before they are loaded
		// throws NullPointerException.
		if (_bookmarkSessionCodes.contains(seminar.getCode()))
			itemLayout.findViewById(R.id.bookmark_icon).setVisibility(View.VISIBLE);
		else
			itemLayout.findViewById(R.id.bookmark_icon).setVisibility(View.GONE);
		
		if (_scheduleSessionCodes.contains(seminar.getCode()))
			itemLayout.findViewById(R.id.schedule_icon).setVisibility(View.VISIBLE);
		else
			itemLayout.findViewById(R.id.schedule_icon).setVisibility(View.GONE);
		// trackごとにbooth配置場所のmargin,height配置
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The +1 offsets and the -2 in height and width inset the item by one pixel on each side.
		// With the 63 px rows, 10:30–12:00 starts at 270 * 63 / 60 + 1 = 284 px and is 90 * 63 /
		// 60 - 2 = 92 px tall.
		params.setMargins((_columnWidth * (tableXColumn - 1) + 1), (getMinutes(seminar.getStartTime()) * _columnHeight / HEIGHT_REGULATION + 1), 1, 1);
		// 高さ _columnHeightはX時間ごとの縦の長さ
		params.height = (getMinutes(seminar.getEndTime()) - getMinutes(seminar.getStartTime())) * _columnHeight / HEIGHT_REGULATION - 2;
		// 左右トラック
		params.width = (_columnWidth - 2);
		itemLayout.setLayoutParams(params);

		// ブースクリックイベント登録
		itemLayout.setOnClickListener(this);
		itemLayout.setTag(seminar.getCode());

		// Tracks the smallest hour index of any start time, used in onPostExecute for the first
		// scroll position.
		int numberInHour = DateUtils.getNumberInHour(seminar.getStartTime(), START_HOUR);
		if (numberInHour < _SeminarEarliestTime) {
			_SeminarEarliestTime = numberInHour;
		}
		return itemLayout;
	}

	//ポスタートピック用アイテム
	@SuppressLint("NewApi")
	private View createTableItemLayoutAsPoster(Session seminar, int tableXColumn) {
		// timetable_poster_item.xmlで作成したviewを読み込む
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.timetable_poster_item, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			itemLayout.setBackground(createItemBackground(seminar.getCategoryCode()));
		} else {
			itemLayout.setBackgroundDrawable(createItemBackground(seminar.getCategoryCode()));
		}

		// 時間
		TextView sessionTime = (TextView) itemLayout.findViewById(R.id.timetable_item_time);
		sessionTime.setText(seminar.getScreenStartTime() + " - " + seminar.getScreenEndTime());

		// タイトル
		TextView sessionTitle = (TextView) itemLayout.findViewById(R.id.timetable_item_title);
		// Poster items show a fixed label instead of the session title.
		sessionTitle.setText(R.string.program_timetable_poster);

		// trackごとにbooth配置場所のmargin,height配置
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((_columnWidth * (tableXColumn - 1) + 1), (getMinutes(seminar.getStartTime()) * _columnHeight / HEIGHT_REGULATION + 1), 1, 1);
		params.height = (getMinutes(seminar.getEndTime()) - getMinutes(seminar.getStartTime())) * _columnHeight / HEIGHT_REGULATION - 2;
		params.width = (_columnWidth - 2);
		itemLayout.setLayoutParams(params);

		// ブースクリックイベント登録
		itemLayout.setOnClickListener(this);
		itemLayout.setTag(seminar.getCode());
		return itemLayout;
	}

	// アイテムのlayoutのbackground
	private Drawable createItemBackground(String categoryCode) {
		StateListDrawable backgroundSelector = new StateListDrawable();
		// ノーマル時の色
		int normalColorId = this.getResources().getIdentifier("timetable_bg_normal_category_" + StringUtils.fillNull(categoryCode).replace("-", "_"), "color", getPackageName());
		if (normalColorId == 0) normalColorId = R.color.timetable_bg_normal_category_default;
		GradientDrawable itemNormal = new GradientDrawable();
		itemNormal.setStroke(1, getResources().getColor(R.color.grey));// 枠線_=1px
		itemNormal.setColor(getResources().getColor(normalColorId));
		// The not-pressed state is added first, and the pressed drawable below covers the touched
		// state.
		backgroundSelector.addState(new int[] { -android.R.attr.state_pressed }, itemNormal);

		// クリック時の色
		int pressedColorId = this.getResources().getIdentifier("timetable_bg_pressed_category_" + StringUtils.fillNull(categoryCode).replace("-", "_"), "color", getPackageName());
		if (pressedColorId == 0) pressedColorId = R.color.timetable_bg_pressed_category_default;
		GradientDrawable itemPressed = new GradientDrawable();
		itemPressed.setStroke(1, getResources().getColor(R.color.grey));
		itemPressed.setColor(getResources().getColor(pressedColorId));
		backgroundSelector.addState(new int[] { android.R.attr.state_pressed }, itemPressed);
		return backgroundSelector;
	}

	/**
	 * Carries the views built in doInBackground to onPostExecute.
	 */
	private static class LayoutContainer {
		ArrayList<View> headerLayouts;
		ArrayList<View> tableItemLayouts;
	}

	private class CreateLayoutTask extends AsyncTask<Void, Void, LayoutContainer> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(TimeTableActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			// 両方のレイアウトをクリアする
			_headerLayout.removeAllViews();
			_timetable.removeAllViews();
		}

		@Override
		protected LayoutContainer doInBackground(Void... params) {
			ArrayList<View> headerLayouts = new ArrayList<View>();
			ArrayList<View> tableItemLayouts = new ArrayList<View>();

			SessionStatusDao ssDao = new SessionStatusDao(TimeTableActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
			_bookmarkSessionCodes = ssDao.findBookmarkCodeList();
			_scheduleSessionCodes = ssDao.findScheduleCodeList();

			// A new column starts whenever the place id differs from the previous session's.
			// Sessions of one place must therefore come next to each other, or that place gets
			// more than one column.
			Long prePlaceId = null;
			int tableXColumn = 0; // シフト
			if (_seminars != null) {
				for (int i = 0; i < _seminars.size(); i++) {
					Session seminar = _seminars.get(i);
					if (prePlaceId == null || prePlaceId.compareTo(seminar.getPlaceId()) != 0) {
						PlaceDao placeDao = new PlaceDao(TimeTableActivity.this);
						Place place = placeDao.findById(seminar.getPlaceId());
						prePlaceId = seminar.getPlaceId();

						tableXColumn++;
						if (place != null) {
							// A place that can't be found still gets an empty header, so header
							// and column counts stay equal.
							headerLayouts.add(createHeaderLayout(place.getPlaceCode(), place.getScreenPlace()));
						} else {
							headerLayouts.add(createHeaderLayout("", ""));
						}

						//上下track背景ベタ色追加
						tableItemLayouts.add(createColumnUpperBackground(tableXColumn));
						tableItemLayouts.add(createColumnLowerBackground(tableXColumn));
					}
					//ポスターのグループの処理  今は無し
					if (!TextUtils.isEmpty("") && "".equals(seminar.getCategoryCode())) {
						View itemLayout = createTableItemLayoutAsPoster(seminar, tableXColumn);
						tableItemLayouts.add(itemLayout);
					} else {
						LinearLayout itemLayout = createTableItemLayout(seminar, tableXColumn);
						tableItemLayouts.add(itemLayout);
					}
				}
			}
			LayoutContainer layoutContainer = new LayoutContainer();
			layoutContainer.headerLayouts = headerLayouts;
			layoutContainer.tableItemLayouts = tableItemLayouts;
			return layoutContainer;
		}
		// callback
		@Override
		protected void onPostExecute(LayoutContainer result) {
			// Headers and items are added in build order, so header n lines up with column n.
			for (View headerLayout : result.headerLayouts) {
				_headerLayout.addView(headerLayout);
			}

			for (View tableItemLayout : result.tableItemLayouts) {
				_timetable.addView(tableItemLayout);
			}
			
			// 通知からの遷移の場合は現在時刻の位置へスクロールする
			if (getIntent() != null && getIntent().getBooleanExtra("booleanFROMNOTIFICATION", false)) {
				// Posting defers the scroll until the views added above have been laid out. The
				// now bar is then brought to 300 px below the top edge.
				_timetableVScrollView.post(new Runnable() {
					@Override
					public void run() {
						Rect corners = new Rect(0, 0, 0, 0);
						Point offset = new Point(0, 0);
						_timetableVScrollView.getChildVisibleRect(_nowTimeView, corners, offset);
						_timetableVScrollView.scrollTo(0, corners.top - 300);
					}
				});
			} else if (_first) {
				_timetableVScrollView.post(new Runnable() {
					@Override
					public void run() {
						_timetableVScrollView.scrollTo(0, _SeminarEarliestTime * _columnHeight);
					}
				});
				_first = false;
			}
		
			// Dismissed only after all views are added, so the dialog covers the whole rebuild.
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 背景画像をきれいに表示させるために必要
		getWindow().setFormat(android.graphics.PixelFormat.RGBA_8888);
	}
}
