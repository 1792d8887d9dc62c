/*
 * Turns each search-result item into a row view, choosing one of two layouts per item by its
 * isSwichFlg flag: a session row with date, time, place, category and subtitle, or a subject row
 * showing only the session title and a schedule icon. getView inflates a new layout on every call
 * and never reuses convertView, so a recycled row of the other layout can never be handed back
 * wrongly.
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

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 検索結果用Adapter
 * 
 */
public final class SearchListAdapter extends ArrayAdapter<SessionDetailItem>
{
	/**
	 * Fetched once in the constructor and shared by every getView call.
	 */
	private LayoutInflater _inflater;

	/**
	 * コンストラクタです。
	 * @param context
	 * @param objects
	 */
	public SearchListAdapter(Context context, ArrayList<SessionDetailItem> objects)
	{
		// Resource id 0 is never inflated by ArrayAdapter because getView is overridden and
		// inflates its own layouts.
		super(context, 0, objects);

		this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reads from the list given to the constructor; the item's flag decides which layout is
		// built.
		SessionDetailItem item = this.getItem(position);
		View view = null;

		// convertView is ignored because the two branches use different layouts, so each call
		// inflates fresh.
		if (item.isSwichFlg())
		{
			// 日画面
			view = this._inflater.inflate(R.layout.session_item, null);

			TextView scheduleView = (TextView)view.findViewById(R.id.session_schedule);
			TextView placeView = (TextView)view.findViewById(R.id.session_place);
			TextView programView = (TextView)view.findViewById(R.id.session_program);
			TextView titleView = (TextView)view.findViewById(R.id.session_title);
			TextView subtitleView = (TextView)view.findViewById(R.id.session_sub_title);

			// The session date must be a yyyy/MM/dd string; it is parsed here and reformatted for
			// display by getScreenDate.
			Date date = DateUtils.string2Date(item.getSession().getDate(), "yyyy/MM/dd");
			// Produces "<screen date> <start> ~ <end>" from the session's display start and end
			// times.
			scheduleView.setText(DateUtils.getScreenDate(date) + " " + item.getSession().getScreenStartTime() + " ~ " + item.getSession().getScreenEndTime());

			// getScreenPlace is called directly, so a session row needs a non-null place on the
			// item.
			placeView.setText(item.getPlace().getScreenPlace());

			// The category appears only when the category_name_display string resource equals "1";
			// otherwise the view keeps the layout's text.
			if (this.getContext().getString(R.string.category_name_display).equals("1"))
			{
				programView.setText(item.getSession().getCategory());
			}
			titleView.setText(item.getSession().getTitle());

			// サブタイトルが空白の場合は非表示にする
			if (!TextUtils.isEmpty(item.getSession().getSubTitle()))
			{
				// The subtitle may carry HTML markup, which Html.fromHtml turns into styled text.
				subtitleView.setText(Html.fromHtml(item.getSession().getSubTitle()));
			}
			else
			{
				subtitleView.setVisibility(View.GONE);
			}
		}
		else
		{
			// 抄録画面
			Session session = item.getSession();
			// Subject rows reuse the subject list layout but fill in only a reduced set of its
			// views.
			view = this._inflater.inflate(R.layout.subject_list_item, null);

			SubjectListItem subject = item.getSubjectItem();
			// 入力するビュー
			TextView title = (TextView)view.findViewById(R.id.subject_title);
			TextView subtitle = (TextView)view.findViewById(R.id.subject_subtitle);
			TextView time = (TextView)view.findViewById(R.id.subject_time);
			TextView speakerAndAffiliation = (TextView)view.findViewById(R.id.subject_speaker_and_affilication);
			TextView other = (TextView)view.findViewById(R.id.subject_other);

			// データ設定
			title.setText(Html.fromHtml(session.getTitle()));
			// Subtitle, time and other text are hidden whatever the subject holds, leaving the
			// title and icons as the only content.
			subtitle.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			other.setVisibility(View.GONE);

			LinearLayout iconView1 = (LinearLayout)view.findViewById(R.id.bookmark_icon);
			LinearLayout iconView2 = (LinearLayout)view.findViewById(R.id.schedule_icon);
			// INVISIBLE rather than GONE keeps the icon space, so titles line up; the bookmark
			// icon is never shown here, while the schedule icon follows the subject's schedule
			// flag.
			iconView1.setVisibility(View.INVISIBLE);
			iconView2.setVisibility(subject.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);
		}

		return view;
	}

}
