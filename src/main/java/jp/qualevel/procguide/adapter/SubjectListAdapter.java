/*
 * Renders a session's detail list, whose rows are either the session header (isSwichFlg true) or
 * subject rows. The header shows the schedule, place, optional category, an optionally
 * code-prefixed title and the subtitle. A subject row builds a title from an optional code, a
 * label chosen by classification 1 to 3, and the title text. It adds subtitle, time, speaker with
 * affiliation, other text, and bookmark and schedule icons. It then shows an arrow or a supplement
 * icon depending on whether the cached materials for the subject code are empty. Every call
 * inflates a fresh layout, and each subject row creates its own ConfitSubjectManager.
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

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 抄録リストAdapter
 * 
 */
public class SubjectListAdapter extends ArrayAdapter<SessionDetailItem>
{

	/**
	 * Obtained once in the constructor and used by every getView call.
	 */
	private LayoutInflater _inflater;

	public SubjectListAdapter(Context context, ArrayList<SessionDetailItem> objects)
	{
		super(context, 0, objects);

		this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SessionDetailItem item = this.getItem(position);
		// Assigned in both branches; convertView is never reused because the two layouts differ.
		View view = null;

		if (item.isSwichFlg())
		{
			// 日画面
			view = this._inflater.inflate(R.layout.session_item, null);

			TextView scheduleView = (TextView)view.findViewById(R.id.session_schedule);
			TextView placeView = (TextView)view.findViewById(R.id.session_place);
			TextView programView = (TextView)view.findViewById(R.id.session_program);
			TextView titleView = (TextView)view.findViewById(R.id.session_title);
			TextView subTitleView = (TextView)view.findViewById(R.id.session_sub_title);

			// The session date must be a yyyy/MM/dd string for parsing.
			Date date = DateUtils.string2Date(item.getSession().getDate(), "yyyy/MM/dd");
			// The time range here is joined with " - ".
			scheduleView.setText(DateUtils.getScreenDate(date) + " " + item.getSession().getScreenStartTime() + " - " + item.getSession().getScreenEndTime());

			// getScreenPlace is called directly, so header rows need a non-null place.
			placeView.setText(item.getPlace().getScreenPlace());

			if (this.getContext().getString(R.string.category_name_display).equals("1"))
			{
				// The category appears only when the category_name_display resource equals "1".
				programView.setText(item.getSession().getCategory());
			}

			// タイトル
			StringBuilder sbTitle = new StringBuilder();
			if ("1".equals(this.getContext().getString(R.string.session_id_display)))
			{
				// Code "S1" and title "T" give "[S1]T" with no space; the title is set as plain
				// text, not parsed as HTML.
				sbTitle.append("[").append(item.getSession().getCode()).append("]");
			}
			titleView.setText(sbTitle.append(item.getSession().getTitle()).toString());

			// サブタイトル
			if (!TextUtils.isEmpty(item.getSession().getSubTitle()))
			{
				// Both visibilities are set explicitly, so the result never depends on the layout
				// default.
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setText(Html.fromHtml(item.getSession().getSubTitle()));
			}
			else
			{
				subTitleView.setVisibility(View.GONE);
			}
		}
		else
		{
			// 抄録画面
			view = this._inflater.inflate(R.layout.subject_list_item, null);

			// All subject fields below come from the item's seminar detail.
			SubjectListItem subject = item.getSubjectItem();
			// 入力するビュー
			TextView title = (TextView)view.findViewById(R.id.subject_title);
			TextView subtitle = (TextView)view.findViewById(R.id.subject_subtitle);
			TextView time = (TextView)view.findViewById(R.id.subject_time);
			TextView speakerAndAffiliation = (TextView)view.findViewById(R.id.subject_speaker_and_affilication);
			TextView other = (TextView)view.findViewById(R.id.subject_other);

			// 区分ラベル
			String classificationLabel = "";
			if (1 == subject.getSeminarDetail().getClassification())
			{
				// Classification values 1, 2 and 3 pick one of three label strings; any other
				// value leaves the label empty.
				classificationLabel = this.getContext().getString(R.string.program_subject_classification1);
			}
			else if (2 == subject.getSeminarDetail().getClassification())
			{
				classificationLabel = this.getContext().getString(R.string.program_subject_classification2);
			}
			else if (3 == subject.getSeminarDetail().getClassification())
			{
				classificationLabel = this.getContext().getString(R.string.program_subject_classification3);
			}
			// セミナーIDの表示
			if (this.getContext().getString(R.string.subject_id_display).equals("1"))
			{
				// Appending the Html.fromHtml result to a StringBuilder keeps only its characters,
				// so tags are removed and styling is dropped; code "C1" gives "[C1]" + label +
				// title.
				title.setText(new StringBuilder("[").append(subject.getSeminarDetail().getCode()).append("]").append(classificationLabel).append(Html.fromHtml(subject.getSeminarDetail().getTitle()))
						.toString());
			}
			else
			{
				// Without the code display switch, the title is just the label followed by the
				// de-tagged title text.
				title.setText(new StringBuilder(classificationLabel).append(Html.fromHtml(subject.getSeminarDetail().getTitle())).toString());
			}
			// サブタイトルが空白の場合は非表示にする
			if (!TextUtils.isEmpty(subject.getSeminarDetail().getSubtitle()))
			{
				subtitle.setVisibility(View.VISIBLE);
				// The subtitle stays styled because the Html.fromHtml result is set directly.
				subtitle.setText(Html.fromHtml(subject.getSeminarDetail().getSubtitle()));
			}
			else
			{
				subtitle.setVisibility(View.GONE);
			}
			// 時刻が空白の場合は非表示にする
			if (!TextUtils.isEmpty(subject.getSeminarDetail().getScreenStartEndTime()))
			{
				// Time is shown as given; an empty value hides the view.
				time.setText(subject.getSeminarDetail().getScreenStartEndTime());
			}
			else
			{
				time.setVisibility(View.GONE);
			}
			// 発表者(所属)が空白でなければ設定する
			String speakerAndAffiliationStr = "";
			if (!TextUtils.isEmpty(subject.getSeminarDetail().getSpeaker()))
			{
				// String concatenation turns the Html.fromHtml result into plain text.
				speakerAndAffiliationStr += Html.fromHtml(subject.getSeminarDetail().getSpeaker());
			}
			if (!TextUtils.isEmpty(subject.getSeminarDetail().getAffiliation()))
			{
				// Speaker "A" with affiliation "B" gives "A(B)"; with no speaker only "(B)"
				// appears.
				speakerAndAffiliationStr += "(" + Html.fromHtml(subject.getSeminarDetail().getAffiliation()) + ")";
			}
			if (!TextUtils.isEmpty(speakerAndAffiliationStr))
			{
				// When both parts are empty the view keeps its layout text and stays visible.
				speakerAndAffiliation.setText(speakerAndAffiliationStr);
			}
			// その他が空白の場合は非表示にする
			if (!TextUtils.isEmpty(subject.getSeminarDetail().getOther()))
			{
				// Other text is rendered as styled HTML, or the view is hidden when it is empty.
				other.setText(Html.fromHtml(subject.getSeminarDetail().getOther()));
			}
			else
			{
				other.setVisibility(View.GONE);
			}

			// ブックマーク/スケジュール設定
			LinearLayout iconView1 = (LinearLayout)view.findViewById(R.id.bookmark_icon);
			LinearLayout iconView2 = (LinearLayout)view.findViewById(R.id.schedule_icon);
			// INVISIBLE keeps each icon's space, so rows stay aligned whether or not the flags are
			// set.
			iconView1.setVisibility(subject.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
			iconView2.setVisibility(subject.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);

			// 資料の有無で表示するアイコンを切り替える
			ConfitSubjectManager confitSM = new ConfitSubjectManager(this.getContext());
			String subjectCode = subject.getSeminarDetail().getCode();
			// Materials are read from a cache keyed by the subject code, and the result must be
			// non-null because isEmpty is called on it.
			SubjectMaterials materials = confitSM.getMaterialsFromCache(subjectCode);
			// No materials shows the navigation arrow; any materials swaps it for the supplement
			// icon, so exactly one of the two is visible.
			if (materials.isEmpty())
			{
				// 矢印アイコン表示
				view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
				view.findViewById(R.id.supplement_image).setVisibility(View.GONE);
			}
			else
			{
				view.findViewById(R.id.next_arrow_image).setVisibility(View.GONE);
				view.findViewById(R.id.supplement_image).setVisibility(View.VISIBLE);
			}
		}

		// A newly inflated view is returned on every call, whichever branch ran.
		return view;
	}

}
