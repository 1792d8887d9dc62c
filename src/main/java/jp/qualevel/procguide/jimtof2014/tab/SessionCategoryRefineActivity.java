/*
 * Lists the distinct session categories, leaving out those whose code starts with "Z", and opens
 * SessionListActivity for the tapped category. The list is filled once in onCreate from
 * SessionDao.uniqueCategories, and the click listener passes on the category's code and name.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.jimtof2014.AnalyticsTrackingBaseActivity;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.jimtof2014.SessionListActivity;
import jp.qualevel.procguide.model.SessionCategory;

/**
 * セミナーを絞り込む.
 * 
 */
public final class SessionCategoryRefineActivity extends AnalyticsTrackingBaseActivity {

	/**
	 * アダプタ.
	 */
	private ArrayAdapter<SessionCategory> _adapter;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seminar_refine_list);

		// アダプタ定義
		_adapter = new SessionCategoryListAdapter(this,
				new ArrayList<SessionCategory>());

		// カテゴリ用リンクアダプタ定義
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		SessionDao dao = new SessionDao(this);
		ArrayList<SessionCategory> categories = dao.uniqueCategories();
		for (SessionCategory category: categories) {
			// "Zxxxx"形式のカテゴリは一覧からは除外
			if (category == null) {
				_adapter.add(category);
			} else {
				// Only the first character is tested, and the test is case-sensitive: "Z01" is
				// hidden, while "A01" and "z01" are shown.
				if (!category.getCode().startsWith("Z")) {
					_adapter.add(category);
				}
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// リストをクリックした際の処理
				SessionCategory category = (SessionCategory) parent.getItemAtPosition(position);
				Intent intent = new Intent(SessionCategoryRefineActivity.this, SessionListActivity.class);
				// セミナーカテゴリを次画面に渡す
				intent.putExtra("srtSESSION_CATEGORY_CODE", category.getCode());
				intent.putExtra("strSESSION_CATEGORY", category.getName());
				startActivity(intent);
			}
		});
	}
}
