/*
 * Builds the seminar list, mixing seminar rows and separator header rows chosen by each item's
 * separator flag. A seminar row looks up its place through a new PlaceDao, then composes an
 * optional code prefix with the title, a category and section line joined by " / ", a date, time
 * and place line, optional other text, and bookmark and schedule icons. The string resources
 * session_id_display and category_name_display each switch a part on when they equal "1". The
 * incoming recycled view is discarded, and every call inflates a fresh layout.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * セミナー一覧アダプター
 * 
 */
public class SessionListAdapter extends ArrayAdapter<SessionListItem>
{

	/**
	 * Obtained once in the constructor and reused for every row.
	 */
	private LayoutInflater _inflater;

	public SessionListAdapter(Context context, ArrayList<SessionListItem> objects)
	{
		super(context, 0, objects);

		this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		SessionListItem item = this.getItem(position);

		// セミナー項目
		if (item.getSepFlg().equals(false))
		{
			// The view parameter is overwritten, so recycled rows are never reused; this keeps
			// seminar and separator layouts apart.
			view = this._inflater.inflate(R.layout.seminar_item, null);

			TextView seminarTitle = (TextView)view.findViewById(R.id.seminar_title);
			TextView seminarSubTitle = (TextView)view.findViewById(R.id.seminar_subtitle);
			TextView seminarSection = (TextView)view.findViewById(R.id.seminar_category_and_section);
			TextView seminarDateAndPlace = (TextView)view.findViewById(R.id.seminar_date_and_place);
			LinearLayout seminarBookMark = (LinearLayout)view.findViewById(R.id.bookmark_icon);
			LinearLayout seminarCalender = (LinearLayout)view.findViewById(R.id.schedule_icon);
			TextView seminarOther = (TextView)view.findViewById(R.id.seminar_other);

			Session currentSession = item.getSession();

			// A DAO is created for each seminar row; findById may return null, which the place
			// step below handles.
			PlaceDao placeDao = new PlaceDao(this.getContext());
			Place place = placeDao.findById(currentSession.getPlaceId());
			Date date = DateUtils.string2Date(currentSession.getDate(), "yyyy/MM/dd");

			// 【番号】 タイトルを表示する
			String codePrefix = "";
			if ("1".equals(this.getContext().getString(R.string.session_id_display)))
			{
				// With code "S1" and title "T" the HTML source becomes "[S1] T", which is then
				// rendered as HTML along with the title.
				codePrefix += "[" + currentSession.getCode() + "] ";
			}
			seminarTitle.setText(Html.fromHtml(codePrefix + currentSession.getTitle()));

			// サブタイトルが空白でなければ表示する
			if (!TextUtils.isEmpty(currentSession.getSubTitle()))
			{
				// Set visible only for a non-empty subtitle; otherwise the layout's own visibility
				// stands.
				seminarSubTitle.setVisibility(View.VISIBLE);
				seminarSubTitle.setText(Html.fromHtml(currentSession.getSubTitle()));
			}

			// プログラム-セクション１/セクション２を表示する
			String seminarSections = "";

			// プログラム
			if (this.getContext().getString(R.string.category_name_display).equals("1"))
			{
				seminarSections = StringUtils.fillNull(currentSession.getCategory());
			}

			// セクション１
			if (!TextUtils.isEmpty(seminarSections) && !TextUtils.isEmpty(currentSession.getSection1()))
			{
				// " / " is added only when text already exists and the next section is non-empty,
				// so the line never starts with a separator or doubles one.
				seminarSections += " / ";
			}
			seminarSections += StringUtils.fillNull(currentSession.getSection1());

			// セクション２
			if (!TextUtils.isEmpty(seminarSections) && !TextUtils.isEmpty(currentSession.getSection2()))
			{
				seminarSections += " / ";
			}
			seminarSections += StringUtils.fillNull(currentSession.getSection2());
			seminarSection.setText(seminarSections);

			// 開催日-開催会場
			String seminarDateAndPlaceStr = "";
			// Sessions whose category code starts with "Z" show no date or time; a null code
			// counts as not Z.
			if (currentSession.getCategoryCode() != null && currentSession.getCategoryCode().startsWith("Z"))
			{
				seminarDateAndPlaceStr = "";
			}
			else
			{
				seminarDateAndPlaceStr = DateUtils.getScreenDate(date) + " " + currentSession.getScreenStartTime() + "~" + currentSession.getScreenEndTime();

			}
			if (place != null)
			{
				// Place is appended after a space, so for Z sessions the line starts with a space
				// and holds only the place.
				seminarDateAndPlaceStr += " " + place.getScreenPlace();
			}
			// The date, time and place line is rendered as HTML, so place names may contain
			// markup.
			seminarDateAndPlace.setText(Html.fromHtml(seminarDateAndPlaceStr));

			// その他が空白の場合は非表示にする
			if (!TextUtils.isEmpty(item.getSession().getListOther()))
			{
				seminarOther.setText(Html.fromHtml(item.getSession().getListOther()));
			}
			else
			{
				// Empty other text hides the view entirely, freeing its space.
				seminarOther.setVisibility(View.GONE);
			}

			// ブックマーク済みならアイコンを表示
			seminarBookMark.setVisibility(item.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);

			// スケジュール登録済みならアイコンを表示
			seminarCalender.setVisibility(item.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);
		}
		// セパレータ項目
		else
		{
			// A separator row shows only the header text stored on the item.
			view = this._inflater.inflate(R.layout.item_separator, null);

			TextView sectionHeader = (TextView)view.findViewById(R.id.separator_item);
			sectionHeader.setText(item.getSepItem());
		}

		return view;
	}

}
