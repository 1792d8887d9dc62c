/*
 * Builds each row of a subject search result list by inflating a row layout and filling it from
 * the subject, its session and that session's place, which are looked up through DAOs on every
 * call. The title text stacks the session date and time range, the place, an optional category and
 * the session title. The body shows the subject code and title, and the subtext lists speaker,
 * affiliation and keyword only when each is non-empty. The bookmark and schedule icons follow the
 * subject's status record in the user database, found by subject code.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.DateUtils;

public final class SubjectSearchResultListAdapter extends ArrayAdapter<SubjectListItem> {
    
    private LayoutInflater _inflater;

    public SubjectSearchResultListAdapter(Context context, ArrayList<SubjectListItem> subjects) {
        super(context, 0, subjects);
        this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused, so each row
        // starts from the layout's default icon visibility before the flags below are applied.
        View view = this._inflater.inflate(R.layout.bookmark_item, null);
        SubjectListItem subjectResultItem = this.getItem(position);
        Subject subject = subjectResultItem.getSeminarDetail();
        
        SessionDao sessionDao = new SessionDao(this.getContext());
        // The session supplies the date, start and end times, place id, category and title that
        // make up the title text.
        Session session = sessionDao.findById(subject.getSessionId());
        
        TextView title = (TextView)view.findViewById(R.id.title_text);
        TextView body = (TextView)view.findViewById(R.id.body_text);
        TextView sub = (TextView)view.findViewById(R.id.body_subtext);
        if (subject != null) {
            String sessionTitleText = "";
            // The date string is parsed with the pattern yyyy/MM/dd. The first line is then the
            // screen date followed directly by the start time, a hyphen, the end time and a
            // newline.
            Date date = DateUtils.string2Date(session.getDate(), "yyyy/MM/dd");
            sessionTitleText += DateUtils.getScreenDate(date) + session.getScreenStartTime() + "-" + session.getScreenEndTime() + "\n";

            PlaceDao placeDao = new PlaceDao(this.getContext());
            Place place = placeDao.findById(session.getPlaceId());
            if (place != null) {
                // Html.fromHtml returns a Spanned, but joining it to a String keeps only its plain
                // text, so markup in the place is stripped and no styling reaches the TextView.
                sessionTitleText += Html.fromHtml(place.getScreenPlace()) + "\n";
            }

            // The category line is added only when the string resource category_name_display is
            // exactly "1"; any other value leaves it out.
            if (this.getContext().getString(R.string.category_name_display).equals("1")) {
                sessionTitleText += Html.fromHtml(session.getCategory()) + "\n";
            }
            sessionTitleText += Html.fromHtml(session.getTitle());
            // The session title is the last part and has no trailing newline; trim only removes
            // leading or trailing whitespace from the combined text.
            title.setText(sessionTitleText.trim());

            String bodyText = "";
            bodyText += subject.getCode() + "\n";
            bodyText += Html.fromHtml(subject.getTitle());
            body.setText(bodyText.trim());

            String subText = "";
            if( !TextUtils.isEmpty(subject.getSpeaker()) ) {
                subText += this.getContext().getString(R.string.program_list_speaker);
                subText += Html.fromHtml(subject.getSpeaker()) + "\n";
            }
            if (!TextUtils.isEmpty(subject.getAffiliation())) {
                subText += this.getContext().getString(R.string.program_list_affiliation);
                subText += Html.fromHtml(subject.getAffiliation()) + "\n";
            }
            if (!TextUtils.isEmpty(subject.getKeyword())) {
                subText += this.getContext().getString(R.string.program_subject_keyword);
                subText += Html.fromHtml(subject.getKeyword());
            }
            // Speaker and affiliation each end with a newline and keyword does not. When keyword
            // is empty, trim drops the newline left dangling by the previous part, and if all
            // three are empty the subtext is blank.
            sub.setText(subText.trim());
        }
        
        
        // Status flags come from the user database, not the one read by the other DAOs. A subject
        // with no status record shows neither icon.
        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(getContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
        SubjectStatus subjectStatus = subjectStatusDao.findByCode(subject.getCode());
        ImageView bookmarkIcon = (ImageView)view.findViewById(R.id.bookmark_icon);
        
        // ブックマークアイコン
        if( subjectStatus != null && SubjectStatus.TRUE.equals(subjectStatus.getBookmarkFlg())) {
            // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
            bookmarkIcon.setVisibility(View.VISIBLE);
        } else {
            bookmarkIcon.setVisibility(View.GONE);
        }
        
        // スケジュールアイコン
        ImageView scheduleIcon = (ImageView)view.findViewById(R.id.schedule_icon);
        if( subjectStatus != null && SubjectStatus.TRUE.equals(subjectStatus.getScheduleFlg())) {
            scheduleIcon.setVisibility(View.VISIBLE);
        } else {
            scheduleIcon.setVisibility(View.GONE);
        }
        
        return view;
    }
}
