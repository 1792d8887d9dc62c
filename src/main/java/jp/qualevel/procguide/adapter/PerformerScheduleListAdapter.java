/*
 * Renders a performer's schedule from one list mixing SessionListItem and SessionDetailItem
 * objects, picking one of five layouts by item type and flags. SessionListItem rows are either a
 * session summary or a separator that shows the presenter at position 0. A summary holds the
 * title, a category and section line, date, time and place, and bookmark and schedule icons.
 * SessionDetailItem rows are a session block, an empty-session placeholder, or a single subject. A
 * subject row shows a classification label, time, speaker and affiliation.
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
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

public final class PerformerScheduleListAdapter extends ArrayAdapter<Object> {
	
	private LayoutInflater _inflater;

	public PerformerScheduleListAdapter(Context context, ArrayList<Object> record_list) {
		super(context, 0, record_list);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The recycled view is dropped, so every row is inflated from its own layout. Each branch
    	// sets only some fields, and nothing is left over from another row type.
    	convertView = null;
    	
    	Object record = this.getItem(position);
    	
		if(record instanceof SessionListItem){
			SessionListItem item = (SessionListItem) record;
			// An exact false separator flag means a session summary row; any other value means a
			// separator row.
			if(item.getSepFlg().equals(false)){//セッションの場合
				convertView = _inflater.inflate(R.layout.seminar_item, null);
				// Todo: Performance issue. Find view by ViewHolder
		    	TextView titleView = (TextView) convertView.findViewById(R.id.seminar_title);
		    	TextView catSecView = (TextView) convertView.findViewById(R.id.seminar_category_and_section);
		    	TextView dateView = (TextView) convertView.findViewById(R.id.seminar_date_and_place);
		    	LinearLayout bookmarkView = (LinearLayout) convertView.findViewById(R.id.bookmark_icon);
		    	LinearLayout scheduleView = (LinearLayout) convertView.findViewById(R.id.schedule_icon);
		    	TextView otherView = (TextView) convertView.findViewById(R.id.seminar_other);
		    	
		    	Session session = item.getSession();
		    	
		    	// The place is looked up on every bind. A null result leaves the place off the
		    	// date line.
		    	PlaceDao placeDao = new PlaceDao(getContext());
		    	Place place = placeDao.findById(session.getPlaceId());
		    	
		    	// The session date is stored as yyyy/MM/dd text. It is parsed here and later
		    	// formatted by DateUtils.getScreenDate.
		    	Date date = DateUtils.string2Date(session.getDate(), "yyyy/MM/dd");

		    	String titleStr = "";
				// When session_id_display is "1", the code goes in front of the title in brackets.
				// For example, code A-1 with title Lathe gives "[A-1] Lathe".
				if ("1".equals(getContext().getString(R.string.session_id_display))) {
					titleStr += "[" + session.getCode() + "] ";
				}
				titleStr += session.getTitle();
		    	titleView.setText(Html.fromHtml(titleStr));
		    	
		    	// " | " is only added when text already comes before it and the next part is
		    	// non-empty. Example: category shown, "Milling", "Lathe", "Tools" gives "Milling |
		    	// Lathe | Tools". With the category hidden, "Lathe" and "Tools" give "Lathe |
		    	// Tools", with no leading separator.
		    	String catSecStr = "";
		    	if(getContext().getString(R.string.category_name_display).equals("1")){
		    		catSecStr = StringUtils.fillNull(session.getCategory());
		    	}
		    	if(!TextUtils.isEmpty(catSecStr) && !TextUtils.isEmpty(session.getSection1())){
		    		catSecStr += " | ";
		    	}
		    	catSecStr += StringUtils.fillNull(session.getSection1());
		    	if(!TextUtils.isEmpty(catSecStr) && !TextUtils.isEmpty(session.getSection2())){
		    		catSecStr += " | ";
		    	}
		    	catSecStr += StringUtils.fillNull(session.getSection2());
		    	catSecView.setText(catSecStr);
		    	
		    	// Example: start 10:00 and end 11:00 give the screen date, then "10:00~11:00",
		    	// then the place when one was found.
		    	String dateStr = DateUtils.getScreenDate(date) + " " + session.getScreenStartTime() + "~" + session.getScreenEndTime();
		    	if( place != null){
		    		dateStr += " " + place.getScreenPlace();
		    	}
		    	dateView.setText(Html.fromHtml(dateStr));
		    	
		    	if(!TextUtils.isEmpty(session.getListOther())){
		    		otherView.setText(Html.fromHtml(session.getListOther()));
		    	}else{
		    		otherView.setVisibility(View.GONE);
		    	}
		    	
		    	// INVISIBLE keeps the icons' space, so summary rows line up whatever their flags.
		    	bookmarkView.setVisibility(item.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
		    	scheduleView.setVisibility(item.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);
		    	
			}else{//区切りの場合
				convertView = _inflater.inflate(R.layout.item_separator_in_performer_schedule_list, null);
				if(item.getSepItem() != null){
					// Only a separator at position 0 shows the presenter's name and label; later
					// separators show just their text.
					if(position == 0){
						TextView speaker = (TextView) convertView.findViewById(R.id.performer_name);
						speaker.setVisibility(View.VISIBLE);
						speaker.setText(item.getSession().getPresenter());
						View presenterLabel = convertView.findViewById(R.id.label_presenter);
						presenterLabel.setVisibility(View.VISIBLE);
					}
					TextView separator = (TextView) convertView.findViewById(R.id.separator_item);
					separator.setText(item.getSepItem());
				}else{//空の場合の処理
					// A null separator text shows the empty-presenter view and hides the separator
					// text view.
					View empty = convertView.findViewById(R.id.empty_presenter);
					View separatorView = convertView.findViewById(R.id.separator_item);
					empty.setVisibility(View.VISIBLE);
					separatorView.setVisibility(View.GONE);
				}
			}
		}else{
			// Every item that is not a SessionListItem is cast to SessionDetailItem, so the list
			// may hold only these two types.
			SessionDetailItem item = (SessionDetailItem) this.getItem(position);
			if(item.isSwichFlg()){//セッションの場合
				// A null session picks the placeholder layout, and nothing else is set on that
				// row.
				if(item.getSession() == null){
					convertView = _inflater.inflate(R.layout.empty_session_item_in_performer_schedule_list, null);
				}else{
					convertView = _inflater.inflate(R.layout.session_item_in_performer_schedule_list, null);
					// The speaker name and label appear only at the top of the list or right after
					// a SessionListItem. They head a run of detail rows, and the later rows in the
					// run leave them out.
					if(position == 0 || getItem(position - 1) instanceof SessionListItem){
						TextView speaker = (TextView) convertView.findViewById(R.id.performer_name);
						speaker.setVisibility(View.VISIBLE);
						speaker.setText(item.getSubject().getSpeaker());
						View presenterLabel = convertView.findViewById(R.id.label_author);
						presenterLabel.setVisibility(View.VISIBLE);
					}
					TextView scheduleView = (TextView) convertView.findViewById(R.id.session_schedule);
			    	TextView placeView = (TextView) convertView.findViewById(R.id.session_place);
			    	TextView programView = (TextView) convertView.findViewById(R.id.session_program);
			    	TextView titleView = (TextView) convertView.findViewById(R.id.session_title);
			    	
			    	Date date = DateUtils.string2Date(item.getSession().getDate(), "yyyy/MM/dd");
			    	scheduleView.setText(DateUtils.getScreenDate(date) + " " +
			    			item.getSession().getScreenStartTime() + " ~ " + item.getSession().getScreenEndTime());
			    	placeView.setText(item.getPlace().getScreenPlace());
			    	// The category is shown only when category_name_display is "1". Otherwise the
			    	// program view keeps its layout text.
			    	if(getContext().getString(R.string.category_name_display).equals("1")) {
			    		programView.setText(item.getSession().getCategory());
			    	}
			    	titleView.setText(item.getSession().getTitle());
				}
			}else{//個人発表の場合
				convertView = _inflater.inflate(R.layout.subject_list_item, null);
		    	SubjectListItem subject = item.getSubjectItem();
				TextView subjectTitle = (TextView) convertView.findViewById(R.id.subject_title);
		    	TextView subjectTime = (TextView) convertView.findViewById(R.id.subject_time);
		    	TextView subjectSpkAffi = (TextView) convertView.findViewById(R.id.subject_speaker_and_affilication);
		    	TextView subjectOther = (TextView) convertView.findViewById(R.id.subject_other);
		    	
		    	String titleStr = "";
		    	
		    	String kbn = "";
		    	// Classifications 1, 2 and 3 pick one of three label strings; any other value adds
		    	// no label.
		    	if(1 == subject.getSeminarDetail().getClassification()){
		    		kbn = getContext().getString(R.string.program_subject_classification1);
		    	}else if(2 == subject.getSeminarDetail().getClassification()){
		    		kbn = getContext().getString(R.string.program_subject_classification2);
		    	}else if(3 == subject.getSeminarDetail().getClassification()){
		    		kbn = getContext().getString(R.string.program_subject_classification3);
		    	}
		    	
		    	
		    	// Example: code P-3, classification 2 and title "<b>Gear</b>" give "[P-3]", then
		    	// the label, then "Gear". The Spanned from Html.fromHtml is joined into a String
		    	// here, so only its text is kept.
		    	titleStr += "[" + subject.getSeminarDetail().getCode() + "]";
		    	titleStr += kbn;
		    	titleStr += Html.fromHtml(subject.getSeminarDetail().getTitle());
		    	
		    	subjectTitle.setText(titleStr);
		    	if(!TextUtils.isEmpty(subject.getSeminarDetail().getScreenStartEndTime())){
		    		subjectTime.setText(subject.getSeminarDetail().getScreenStartEndTime());
		    	}else{
		    		subjectTime.setVisibility(View.GONE);
		    	}
		    	
		    	// Speaker S with affiliation U gives "S(U)", and an affiliation alone gives "(U)".
		    	// When both are empty, the view keeps its layout text.
		    	String speakerAffiliationStr = "";
		    	if(!TextUtils.isEmpty(subject.getSeminarDetail().getSpeaker())){
		    		speakerAffiliationStr += Html.fromHtml(subject.getSeminarDetail().getSpeaker());
		    	}
		    	if(!TextUtils.isEmpty(subject.getSeminarDetail().getAffiliation())){
		    		speakerAffiliationStr += "(" + Html.fromHtml(subject.getSeminarDetail().getAffiliation()) + ")";
		    	}
		    	if(!TextUtils.isEmpty(speakerAffiliationStr)){
		    		subjectSpkAffi.setText(speakerAffiliationStr);
		    	}
		    	if(!TextUtils.isEmpty(subject.getSeminarDetail().getOther())){
		    		subjectOther.setText(Html.fromHtml(subject.getSeminarDetail().getOther()));
		    	}else{
		    		subjectOther.setVisibility(View.GONE);
		    	}
		    	
		    	LinearLayout bookmarkIcon = (LinearLayout)
		    			convertView.findViewById(R.id.bookmark_icon);
		    	bookmarkIcon.setVisibility(subject.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
		    	
		    	LinearLayout scheduleIcon = (LinearLayout)
		    			convertView.findViewById(R.id.schedule_icon);
		    	// As with the bookmark icon, INVISIBLE keeps the icon's space so subject rows line
		    	// up.
		    	scheduleIcon.setVisibility(subject.getScheduleFlg() ? View.VISIBLE : View.INVISIBLE);
			}
		}
		return convertView;
    }

}
