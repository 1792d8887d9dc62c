/*
 * Shows the special categories under the special exhibition title and opens SessionListActivity
 * for the tapped category. The categories come from SessionDao.specialCategories and every one is
 * listed, with no prefix filter. The intent carries the same category code and name keys as
 * SessionCategoryRefineActivity, plus strPREVIOUS set to "SPECIAL_EXHIBITION".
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
import jp.qualevel.procguide.jimtof2014.CommonMenuActivity;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.jimtof2014.SessionListActivity;
import jp.qualevel.procguide.model.SessionCategory;

/**
 * セミナーを絞り込む.
 * 
 */
public final class SpecialExhibitionCategoryActivity extends CommonMenuActivity {

	/**
	 * アダプタ.
	 */
	private ArrayAdapter<SessionCategory> _adapter;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seminar_refine_list);
		// This screen sets its own title before it fills the list.
		setTitle(R.string.dashboard_special_exhibition_reconstruction_assistance);

		// アダプタ定義
		_adapter = new SessionCategoryListAdapter(this,
				new ArrayList<SessionCategory>());

		// カテゴリ用リンクアダプタ定義
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		SessionDao dao = new SessionDao(this);
		ArrayList<SessionCategory> categories = dao.specialCategories();
		// Every returned category is added; unlike the ordinary category screen, null entries and
		// "Z" codes are not filtered out here.
		for (SessionCategory category: categories) {
			_adapter.add(category);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// リストをクリックした際の処理
				SessionCategory category = (SessionCategory) parent.getItemAtPosition(position);
				Intent intent = new Intent(
						SpecialExhibitionCategoryActivity.this,
						SessionListActivity.class);
				// セミナーカテゴリを次画面に渡す
				intent.putExtra("srtSESSION_CATEGORY_CODE", category.getCode());
				intent.putExtra("strSESSION_CATEGORY", category.getName());
				// strPREVIOUS is the one extra that sets this launch apart from the one made by
				// the ordinary category screen.
				intent.putExtra("strPREVIOUS", "SPECIAL_EXHIBITION");
				startActivity(intent);
			}
		});
	}
}
