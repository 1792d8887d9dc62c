/*
 * Menu screen with two guidance entries. A click on either one opens ShuttleBusActivity and passes
 * that entry's string resource ID as "strREFINETYPE", which the next screen uses for its title and
 * its choice of map.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * シャトルバス画面
 */
public final class ShuttleBusCategoryActivity extends CommonMenuActivity
		implements View.OnClickListener {

	/** 第1ガイダンス StringID */
	private static final int GUIDANCE1_STRING_ID = R.string.submenu_shuttle_bus;
	/** 第2ガイダンス StringID */
	private static final int GUIDANCE2_STRING_ID = R.string.submenu_ipf_shuttle_bus;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuttle_bus_category);
		setTitle(R.string.dashboard_menu_shuttle_bus);

		// 第1ガイダンス
		((TextView) findViewById(R.id.guidance1_label))
				.setText(R.string.submenu_shuttle_bus);
		// 第2ガイダンス
		((TextView) findViewById(R.id.guidance2_label))
				.setText(R.string.submenu_ipf_shuttle_bus);
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		// Stays 0 when the clicked view is neither guidance entry, and that 0 is still passed on
		// as the extra.
		int strId = 0;
		switch (v.getId()) {
		case R.id.guidance1:
			strId = GUIDANCE1_STRING_ID;
			break;
		case R.id.guidance2:
			strId = GUIDANCE2_STRING_ID;
			break;
		default:
			break;
		}
		// 会場内地図（シャトルバス）編 表示
		Intent intent = new Intent(this, ShuttleBusActivity.class);
		intent.putExtra("strREFINETYPE", strId);
		startActivity(intent);
	}
}
