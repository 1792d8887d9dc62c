/*
 * Builds a vertical menu of session categories from AppSetting.SESSION_CATEGORY_MENU_LIST, with
 * each row tagged by its string resource id. A tap on a row leads either to the full session list
 * or to the refine screen, passing the category's text as strREFINETYPE.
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
 * セミナー種別一覧画面のActivityクラスです.
 */
public final class SessionCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

	/**
	 * Activityが作成された時に呼び出されます.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルバーを利用する
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be applied after it.
		setContentView(R.layout.seminar_category);

		// タイトルを設定する
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_window_title);

		((TextView) findViewById(R.id.window_title)).setText(R.string.dashboard_menu_sessionlist);

		LinearLayout categoryMenu = (LinearLayout) findViewById(R.id.seminar_category_menu);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// セミナーカテゴリ一覧をリスト形式で追加します
		for (int i = 0; i < AppSetting.SESSION_CATEGORY_MENU_LIST.length; i++) {
			// A divider follows every entry; the last entry gets the bottom-style divider instead.
			// An empty list adds no rows.
			addMenu(categoryMenu, inflater, AppSetting.SESSION_CATEGORY_MENU_LIST[i]);

			// 区切り線を指定します
			if (i < AppSetting.SESSION_CATEGORY_MENU_LIST.length - 1) {
				categoryMenu.addView(inflater.inflate(R.layout.session_menu_divider, null));
			} else {
				categoryMenu.addView(inflater.inflate(R.layout.session_menu_bottom_divider, null));
			}
		}
	}

	/**
	 * セミナーカテゴリ一覧をリスト形式で追加します.
	 */
	private LinearLayout addMenu(LinearLayout categoryMenu, LayoutInflater inflater, int titleResourceId) {

		LinearLayout menu = (LinearLayout) inflater.inflate(R.layout.session_menu_item, null);
		categoryMenu.addView(menu);

		// テキストを設定します
		((TextView) menu.findViewById(R.id.seminar_refine_title)).setText(titleResourceId);
		// The tag stores the string resource id, which onClick uses both to pick the target screen
		// and to get the category text.
		menu.setTag(titleResourceId);
		menu.setOnClickListener(this);

		return menu;
	}

	/**
	 * イベントリスナのクリック処理
	 * <p>
	 * 選択されたメニューに応じた絞込画面またはセッション一覧画面への遷移処理
	 */
	@Override
	public void onClick(View v) {

		// Every category except all-sessions goes to the refine screen; a view without a tag also
		// lands there, with an empty refine type.
		Intent intent = new Intent(this, SessionTabRefineActivity.class);
		String refineType = "";

		// タグに指定したMenuの種別により遷移先を変更します
		if (v.getTag() != null) {
			Integer resourceId = (Integer) v.getTag();
			refineType = getString(resourceId);
			// The all-sessions entry skips refining and opens the session list directly, but it
			// still receives its category text.
			if (resourceId == R.string.program_list_allsession) {
				intent = new Intent(this, SessionListActivity.class);
			}
		}

		// 遷移先画面に条件種別を渡します
		intent.putExtra("strREFINETYPE", refineType);
		startActivity(intent);
	}

}
