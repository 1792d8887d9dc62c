/*
 * Lists sessions, narrowed by whichever filter extras the calling screen set, with bookmark and
 * schedule flags on each row, and opens the session screen for a tapped row. onCreate sets up the
 * list and picks a title from the extras. onResume loads the user's bookmark and schedule codes,
 * gets the filtered sessions from findSessions, and sets a new adapter each time. findSessions
 * turns the place filters into a list of place ids, then keeps each session that passes every
 * filter given.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;

/**
 * セッション一覧画面のActivityクラスです.
 * <p>
 * Every extra that is present narrows the list: category code, place code, section 2, date,
 * start time, the place of the timetable or the point of the venue map. Without any, all
 * sessions are listed.
 */
public final class SessionListActivity extends CommonMenuActivity implements AdapterView.OnItemClickListener {

	private ListView _listView;

	/**
	 * Activityの作成時に呼び出されます .
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seminar_list);

		_listView = (ListView) findViewById(R.id.seminar_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setOnItemClickListener(this);

		// 絞込条件の名前をタイトルにする
		Intent intent = getIntent();
		String title = intent.getStringExtra("strSESSION_CATEGORY");
		if (TextUtils.isEmpty(title)) {
			title = intent.getStringExtra("strSESSION_SECTION2");
		}
		// The instanceof check stops a Long place id from the timetable being used as a title;
		// only a place name from the venue map is used.
		if (TextUtils.isEmpty(title) && intent.getSerializableExtra("strSESSION_PLACE") instanceof String) {
			title = intent.getStringExtra("strSESSION_PLACE");
		}
		if (TextUtils.isEmpty(title)) {
			setTitle(R.string.dashboard_menu_sessionlist);
		} else {
			setTitle(title);
		}
	}

	/**
	 * Activityの再開時に呼び出されます。
	 * The list is built again each time, so bookmark and schedule icons follow the changes made
	 * on the session screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Bookmark and schedule codes are read from the user database, matched against the session
		// codes below.
		SessionStatusDao statusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		ArrayList<String> bookmarkList = statusDao.findBookmarkCodeList();
		ArrayList<String> scheduleList = statusDao.findScheduleCodeList();

		ArrayList<SessionListItem> items = new ArrayList<SessionListItem>();
		for (Session session : findSessions()) {
			SessionListItem item = new SessionListItem();
			item.setSession(session);
			item.setBookmarkFlg(bookmarkList.contains(session.getCode()));
			item.setScheduleFlg(scheduleList.contains(session.getCode()));
			items.add(item);
		}
		_listView.setAdapter(new SessionListAdapter(this, items));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, SessionActivity.class);
		intent.putExtra("SESSION", item.getSession());
		startActivity(intent);
	}

	/**
	 * 遷移元画面からの条件でセッションを絞り込みます.
	 */
	private ArrayList<Session> findSessions() {
		Intent intent = getIntent();
		// Each missing extra is null and filters nothing.
		String categoryCode = intent.getStringExtra("srtSESSION_CATEGORY_CODE");
		String section2 = intent.getStringExtra("strSESSION_SECTION2");
		String date = intent.getStringExtra("strSESSION_DATE");
		String startTime = intent.getStringExtra("strSESSION_START_TIME");
		String placeCode = intent.getStringExtra("strSESSION_PLACECODE");
		// "strSESSION_PLACE" is a place id (Long) from the timetable, but a place name (String)
		// from the venue map, which sends the map point with it; the name only titles the list.
		Serializable place = intent.getSerializableExtra("strSESSION_PLACE");
		boolean byPoint = intent.hasExtra("intPOINTX");

		// 会場の条件は該当する会場IDの一覧にする
		ArrayList<Long> placeIds = null;
		// A place id takes priority over the place code and the map point. Otherwise, placeIds
		// holds the places that match the place code, if one is given, and sit exactly on the map
		// point, if one is given.
		if (place instanceof Long) {
			placeIds = new ArrayList<Long>();
			placeIds.add((Long) place);
		} else if (placeCode != null || byPoint) {
			// The 0 defaults never filter anything, because the point is compared only when
			// intPOINTX is present.
			int pointX = intent.getIntExtra("intPOINTX", 0);
			int pointY = intent.getIntExtra("intPOINTY", 0);
			// If no place matches, placeIds stays empty and no session passes; the place filter is
			// not dropped.
			placeIds = new ArrayList<Long>();
			for (Place p : new PlaceDao(this).list()) {
				if ((placeCode == null || placeCode.equals(p.getPlaceCode()))
						&& (!byPoint || (p.getLx() == pointX && p.getLy() == pointY))) {
					placeIds.add(p.getId());
				}
			}
		}

		ArrayList<Session> sessions = new ArrayList<Session>();
		for (Session session : new SessionDao(this).list()) {
			// A session is kept only if it equals every filter given. With no extras at all, every
			// session from SessionDao.list() is kept, in the same order.
			if ((categoryCode == null || categoryCode.equals(session.getCategoryCode()))
					&& (section2 == null || section2.equals(session.getSection2()))
					&& (date == null || date.equals(session.getDate()))
					&& (startTime == null || startTime.equals(session.getStartTime()))
					&& (placeIds == null || placeIds.contains(session.getPlaceId()))) {
				sessions.add(session);
			}
		}
		return sessions;
	}
}
