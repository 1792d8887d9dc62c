/*
 * Builds the exhibitor category menu at runtime, one inflated row for each entry of
 * AppSetting.EXHIBITOR_CATEGORY_MENU_LIST, and sends a tap on a row to a list screen. Each row's
 * tag holds its entry, and onClick reads that tag back. The tag is the only link between building
 * the menu and handling a tap.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展者種別一覧画面のActivityクラスです.
 */
public final class ExhibitorCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

	/**
	 * Activityが作成された時に呼び出されます.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルバーを利用する
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.exhibitor_category);
		// The custom title layout can be installed only after setContentView, and only because the
		// feature was requested before the content was set.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_window_title);

		((TextView) findViewById(R.id.window_title)).setText(R.string.dashboard_menu_booth);

		LinearLayout categoryMenu = (LinearLayout) findViewById(R.id.seminar_category_menu);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// 出展者カテゴリ一覧をリスト形式で追加します
		for (int i = 0; i < AppSetting.EXHIBITOR_CATEGORY_MENU_LIST.length; i++) {
			LinearLayout menu = (LinearLayout) inflater.inflate(R.layout.session_menu_item, null);
			categoryMenu.addView(menu);
			((TextView) menu.findViewById(R.id.seminar_refine_title)).setText(AppSetting.EXHIBITOR_CATEGORY_MENU_LIST[i]);
			// The tag keeps the string resource id, which onClick uses to choose the target screen.
			menu.setTag(AppSetting.EXHIBITOR_CATEGORY_MENU_LIST[i]);
			menu.setOnClickListener(this);

			// 区切り線を指定します
			if (i < AppSetting.EXHIBITOR_CATEGORY_MENU_LIST.length - 1) {
				// Every row except the last is followed by a plain divider, and the last by a
				// bottom divider. With three entries the menu is: row, divider, row, divider, row,
				// bottom divider.
				categoryMenu.addView(inflater.inflate(R.layout.session_menu_divider, null));
			} else {
				categoryMenu.addView(inflater.inflate(R.layout.session_menu_bottom_divider, null));
			}
		}
	}

	/**
	 * 選択されたメニューに応じて、出展者一覧画面またはゾーン一覧画面へ遷移します.
	 */
	@Override
	public void onClick(View v) {
		Integer resourceId = (Integer) v.getTag();
		Intent intent;
		// Only the per-zone entry opens the zone list. Any other entry opens the exhibitor list
		// without a zone extra, so that list shows all exhibitors.
		if (resourceId == R.string.exhibitor_eachzone) {
			intent = new Intent(this, ExhibitorZoneListActivity.class);
		} else {
			intent = new Intent(this, ExhibitorListActivity.class);
		}
		startActivity(intent);
	}

}
