/*
 * Shows four exhibition buttons labelled from the first four entries of
 * ExhibitorDao.uniqueExhibitions. Tapping one opens BoothActivity for it, passing its exhibition
 * code under strEXHITION_CODE.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.model.Exhibition;

public final class BoothCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

	private ArrayList<Exhibition> _exhibitions;

	/*
	 * (非 Javadoc)
	 * @see jp.qualevel.procguide.jimtof2014.CommonMenuActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booth_category);

		setTitle(R.string.dashboard_menu_exhibitor_map);

		ExhibitorDao eDao = new ExhibitorDao(this);
		// The list must hold at least four entries; get(0) to get(3) throw
		// IndexOutOfBoundsException otherwise.
		_exhibitions = eDao.uniqueExhibitions();

		((TextView) findViewById(R.id.guidance1_label)).setText(_exhibitions.get(0).getExhibitionName());
		((TextView) findViewById(R.id.guidance2_label)).setText(_exhibitions.get(1).getExhibitionName());
		((TextView) findViewById(R.id.guidance3_label)).setText(_exhibitions.get(2).getExhibitionName());
		((TextView) findViewById(R.id.guidance4_label)).setText(_exhibitions.get(3).getExhibitionName());
	}

	/**
	 * クリック通知を受けて次の画面へ遷移する。
	 */
	@Override
	public void onClick(View v) {
		Exhibition exhibition = null;
		// Button ids map to list positions in the same order as the labels set in onCreate, from
		// guidance1 at index 0 to guidance4 at index 3.
		switch (v.getId()) {
		case R.id.guidance1:
			exhibition = _exhibitions.get(0);
			break;
		case R.id.guidance2:
			exhibition = _exhibitions.get(1);
			break;
		case R.id.guidance3:
			exhibition = _exhibitions.get(2);
			break;
		case R.id.guidance4:
			exhibition = _exhibitions.get(3);
			break;
		}

		Intent intent = new Intent(this, BoothActivity.class);
		intent.putExtra("strEXHITION_CODE", exhibition.getExhibitionCode());
		startActivity(intent);
	}
}
