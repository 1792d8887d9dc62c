/*
 * Base class for the list activities placed in tabs. A subclass passes its layout and list ids to
 * the constructor and supplies createAdapter. onCreate binds the ListView, its empty view and the
 * click listener once; onResume then replaces the adapter with a fresh one each time. Two row
 * builders turn sessions or subjects into rows flagged from the user database's bookmark and
 * schedule codes, and onItemClick maps each row type back to the session or subject screen.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jimtof2014.AnalyticsTrackingBaseActivity;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.jimtof2014.SessionActivity;
import jp.qualevel.procguide.jimtof2014.SubjectActivity;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.model.SubjectListItem;

/**
 * タブ内に置くセッション/演題一覧の基底クラス.
 * <p>
 * The host tab activity owns the options menu. The rows are built again on every resume, because
 * the detail screens change the bookmark and schedule state they show.
 */
abstract class RefineListBaseActivity extends AnalyticsTrackingBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Both ids are fixed per subclass by the constructor and read only in onCreate.
	 */
	private final int _layoutId;
	private final int _listId;

	/**
	 * Set in onCreate and reused by onResume, which the lifecycle always calls after onCreate.
	 */
	private ListView _listView;

	/**
	 * @param layoutId 一覧のレイアウト
	 * @param listId レイアウト内のListViewのID
	 */
	RefineListBaseActivity(int layoutId, int listId) {
		_layoutId = layoutId;
		_listId = listId;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_layoutId);

		// The layout must contain a ListView with this id; otherwise findViewById returns null and
		// the next call throws.
		_listView = (ListView) findViewById(_listId);
		_listView.setScrollingCacheEnabled(false);
		// 一覧が空の時のメッセージ (a layout without list_empty shows an empty list)
		_listView.setEmptyView(findViewById(R.id.list_empty));
		_listView.setOnItemClickListener(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Setting a new adapter, rather than notifying the old one, rereads every row and every
		// status code on each resume.
		_listView.setAdapter(createAdapter());
	}

	/**
	 * 一覧のアダプタを作成します.
	 */
	protected abstract ListAdapter createAdapter();

	/**
	 * リストをクリックした際の処理. A session row opens the session, a subject row the subject;
	 * separators and the "nothing" row do nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		Intent intent = null;

		// A row is either a SessionListItem or, in every other case, a SessionDetailItem; any
		// other item type would fail the cast below.
		if (item instanceof SessionListItem) {
			SessionListItem sessionItem = (SessionListItem) item;
			if (!sessionItem.getSepFlg()) {
				intent = new Intent(this, SessionActivity.class);
				intent.putExtra("SESSION", sessionItem.getSession());
			}
		} else {
			SessionDetailItem detailItem = (SessionDetailItem) item;
			// A subject row opens its subject and a header row opens its session. The placeholder
			// header has no session, so it opens nothing.
			if (!detailItem.isSwichFlg()) {
				intent = new Intent(this, SubjectActivity.class);
				intent.putExtra("SUBJECT", detailItem.getSubjectItem().getSeminarDetail());
			} else if (detailItem.getSession() != null) {
				intent = new Intent(this, SessionActivity.class);
				intent.putExtra("SESSION", detailItem.getSession());
			}
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * セッション一覧の行を作成します. Each row carries the session's bookmark and schedule state.
	 */
	protected final ArrayList<SessionListItem> toSessionItems(List<Session> sessions) {
		// The codes are read once per call, so n sessions cost two status queries rather than 2n.
		// Each contains is a linear scan of an ArrayList.
		SessionStatusDao statusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		ArrayList<String> bookmarkList = statusDao.findBookmarkCodeList();
		ArrayList<String> scheduleList = statusDao.findScheduleCodeList();

		ArrayList<SessionListItem> items = new ArrayList<SessionListItem>();
		for (Session session : sessions) {
			SessionListItem item = new SessionListItem();
			item.setSession(session);
			item.setBookmarkFlg(bookmarkList.contains(session.getCode()));
			item.setScheduleFlg(scheduleList.contains(session.getCode()));
			items.add(item);
		}
		return items;
	}

	/**
	 * 演題一覧の行を作成します.
	 * <p>
	 * A session header row goes before each run of subjects of one session, so subjects should
	 * arrive grouped by session. The header also carries the first subject of the run.
	 */
	protected final ArrayList<SessionDetailItem> toSubjectItems(List<Subject> subjects) {
		SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		ArrayList<String> bookmarkList = statusDao.findBookmarkCodeList();
		ArrayList<String> scheduleList = statusDao.findScheduleCodeList();
		SessionDao sessionDao = new SessionDao(this);
		PlaceDao placeDao = new PlaceDao(this);

		ArrayList<SessionDetailItem> items = new ArrayList<SessionDetailItem>();
		Session session = null;
		Place place = null;
		for (Subject subject : subjects) {
			// セッションが前回と異なれば、セッション行を挿入する
			if (session == null || !session.getId().equals(subject.getSessionId())) {
				// The session and place found here are reused for every following subject of the
				// same session, so each run costs one lookup of each.
				session = sessionDao.findById(subject.getSessionId());
				place = placeDao.findById(session.getPlaceId());
				// The adapters show the header's place without a null check.
				if (place == null) {
					place = new Place();
				}
				SessionDetailItem header = new SessionDetailItem();
				header.setSwichFlg(true);
				header.setSession(session);
				header.setPlace(place);
				header.setSubject(subject);
				items.add(header);
			}

			SubjectListItem subjectItem = new SubjectListItem();
			subjectItem.setSeminarDetail(subject);
			subjectItem.setBookmarkFlg(bookmarkList.contains(subject.getCode()));
			subjectItem.setScheduleFlg(scheduleList.contains(subject.getCode()));

			// Every subject row carries the session and place of its header, so the adapter can
			// read them from any row.
			SessionDetailItem row = new SessionDetailItem();
			row.setSession(session);
			row.setPlace(place);
			row.setSubjectItem(subjectItem);
			items.add(row);
		}
		return items;
	}
}
