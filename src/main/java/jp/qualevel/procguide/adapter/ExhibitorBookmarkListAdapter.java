/*
 * Builds one row per exhibitor in the bookmark list, showing the name parsed as HTML, a
 * booth-number line and a bookmark icon. Each getView call inflates a new exhibitor_item row. It
 * then asks ExhibitorStatusDao for the status stored under the exhibitor's code, so the icon
 * follows the database row at draw time and not any field on the Exhibitor object.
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

import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.jimtof2014.R;

public final class ExhibitorBookmarkListAdapter extends ArrayAdapter<Exhibitor>{
	
	private LayoutInflater _inflater;

	public ExhibitorBookmarkListAdapter(Context context,ArrayList<Exhibitor> records) {
		super(context, 0, records);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
    	if(convertView == null){
    		_inflater.inflate(R.layout.exhibitor_item, null);
    	}
    	Exhibitor exhibitor = this.getItem(position);
    	// A new row is inflated on every call, so a recycled convertView never passes on text or
    	// visibility from an earlier exhibitor. For example, the booth line below starts from the
    	// layout's own text.
    	convertView = _inflater.inflate(R.layout.exhibitor_item, null);
    	// Todo: Performance issue. Find view by ViewHolder
    	TextView exhibitorName = (TextView) convertView.findViewById(R.id.exhibitor_name);
    	TextView exhibitorBoothNumber = (TextView) convertView.findViewById(R.id.exhibitor_booth_number);
    	LinearLayout exhibitorBookmark = (LinearLayout)
    			convertView.findViewById(R.id.bookmark_icon);

    	exhibitorName.setText(Html.fromHtml(exhibitor.getName()));
		// When the booth number is empty or null, the booth text is not set and the layout's
		// default shows.
		if (!TextUtils.isEmpty(exhibitor.getBoothNumber())) {
	    	 exhibitorBoothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber) + " " + exhibitor.getBoothNumber());
		}
	    ExhibitorStatusDao statusDao = new ExhibitorStatusDao(getContext());
	    // A null status and any flag other than ExhibitorStatus.TRUE are handled the same way. The
	    // icon is set to GONE, so it also takes no space in the row.
	    ExhibitorStatus status = statusDao.findByCode(exhibitor.getCode());
	    if (status != null && ExhibitorStatus.TRUE.equals(
	    		status.getBookmarkFlg())) {
	    	exhibitorBookmark.setVisibility(View.VISIBLE);
	    } else {
	    	exhibitorBookmark.setVisibility(View.GONE);
	    }
    	return convertView;
    }

}
