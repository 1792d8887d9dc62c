/*
 * Lists sessions grouped under their large section (section1); tapping a session row opens
 * SessionListActivity for that row's middle section (section2). onCreate turns the DAO's rows into
 * SessionListItem entries and adds a separator item each time section1 changes. The click listener
 * ignores separator rows.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionSection2ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jimtof2014.AnalyticsTrackingBaseActivity;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.jimtof2014.SessionListActivity;
import jp.qualevel.procguide.model.SessionListItem;

/**
 * セミナーを絞り込む.
 * 
 */
public final class SessionSectionRefineActivity extends AnalyticsTrackingBaseActivity {

	/**
	 * アダプタ.
	 */
	private ArrayAdapter<SessionListItem> _adapter;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seminar_section_list);

		// アダプタ定義
		_adapter = new SessionSection2ListAdapter(this,
				new ArrayList<SessionListItem>());

		// 大セクション用リンクアダプタ定義
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		SessionDao dao = new SessionDao(getApplicationContext());
		ArrayList<Session> sessions = dao.uniqueSmallDeps();
		// Starting from "" makes the first session open a group unless its own section1 is empty.
		// Example: sessions A1, A2, B1 with section1 values A, A, B give separator A, A1, A2,
		// separator B, B1. The grouping relies on the DAO returning equal section1 values next to
		// each other; otherwise a heading appears more than once.
		String preLargeSection = "";
		for (Session session : sessions) {
			// 大セクションが前回と異なれば、セパレータを挿入する
			if (!preLargeSection.equals(session.getSection1())) {
				SessionListItem sessionItem = new SessionListItem();
				sessionItem.setSepFlg(true);
				sessionItem.setSepItem(session.getSection1());
				_adapter.add(sessionItem);
				preLargeSection = session.getSection1();
			}
			// アダプタにセッションを追加
			SessionListItem sessionItem = new SessionListItem();
			sessionItem.setSession(session);
			_adapter.add(sessionItem);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// リストをクリックした際の処理
				SessionListItem sessionItem = (SessionListItem) parent.getItemAtPosition(position);
				// セパレータ以外をクリックした場合のみ
				if (sessionItem.getSession() != null) {
					// Only the tapped session's section2 is sent, as strSESSION_SECTION2; no
					// session code goes with it.
					Intent intent = new Intent(SessionSectionRefineActivity.this, SessionListActivity.class);
					// 中セクションを次画面に渡す
					intent.putExtra("strSESSION_SECTION2", sessionItem.getSession().getSection2());
					startActivity(intent);
				}
			}
		});
	}
}
