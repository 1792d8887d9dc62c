/*
 * Lists the places returned by PlaceDao, in the order they come back. Tapping one opens
 * SessionListActivity with that place's code as strSESSION_PLACECODE. The list is built once in
 * onCreate and is not reloaded on resume.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionPlaceListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.jimtof2014.AnalyticsTrackingBaseActivity;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.jimtof2014.SessionListActivity;

/**
 * 会場で絞り込む.
 * 
 */
public final class SessionPlaceRefineActivity extends AnalyticsTrackingBaseActivity {

	/**
	 * アダプタ.
	 */
	private ArrayAdapter<Place> _adapter;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seminar_refine_list);

		// アダプタ定義
		_adapter = new SessionPlaceListAdapter(this, new ArrayList<Place>());

		// 会場用リンクアダプタ定義
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		// 会場専用処理
		PlaceDao placeDao = new PlaceDao(this);
		ArrayList<Place> places = placeDao.list();
		// Each place is added exactly as returned; nothing is filtered out here.
		for (Place place: places) {
			_adapter.add(place);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// リストをクリックした際の処理
				Place place = (Place) parent.getItemAtPosition(position);
				Intent intent = new Intent(SessionPlaceRefineActivity.this, SessionListActivity.class);
				// 会場を次画面に渡す
				intent.putExtra("strSESSION_PLACECODE", place.getPlaceCode());
				startActivity(intent);
			}
		});
	}
}
