/*
 * Lists exhibitors under initial-letter header rows and feeds a fast-scroll index through
 * SectionIndexer. One list mixes header items (initial flag true) with exhibitor items.
 * updateSections scans it and records each distinct initial that is a Latin capital or found in
 * AKASATANA, together with the position of its first header, in two parallel lists.
 * getPositionForSection and getSectionForPosition map between those lists. getView inflates a
 * separator for headers, or an exhibitor row whose section names come from the code-to-name map
 * given to the constructor.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.ExhibitorListItem;

public final class ExhibitorListAdapter extends ArrayAdapter<ExhibitorListItem> implements SectionIndexer {
	
	private LayoutInflater _inflater;
	private ArrayList<String> _sections = new ArrayList<String>();
	private ArrayList<Integer> _positionsForSection = new ArrayList<Integer>();
	/**
	 * Header initials contained in this string, or starting with A to Z, get an index entry. Other
	 * headers are still drawn as separators but are left out of the index.
	 */
	private static final String AKASATANA = "あかさたなはまやらわアカサタナハマヤラワ";
	/** Section/CategoryCodeを保持*/
	private HashMap<String, String> _exhibitorSections = new HashMap<String, String>();

	public ExhibitorListAdapter(Context context, ArrayList<ExhibitorListItem> objects, HashMap<String, String> sectionItems) {
		super(context, 0, objects);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Maps section code to display name. getView looks up each comma-separated code of an
		// exhibitor here.
		_exhibitorSections = sectionItems;
		updateSections();
	}
	
	/**
	 * イニシャル行から索引用のセクションと位置を作り直す。
	 */
	private void updateSections() {
		_sections.clear();
		_positionsForSection.clear();
		// Reads the adapter's current items, so the index matches the list as it is when this
		// runs.
		for (int i = 0; i < getCount(); i++) {
			ExhibitorListItem item = getItem(i);
			if (item.getInitialFlg()) {
				// Example: headers "A", "A", "あ" and "1" at positions 0, 5, 9 and 12 give sections
				// [A, あ] at positions [0, 9]. The repeated A and the digit are skipped.
				if (!_sections.contains(item.getInitial()) && (
						(item.getInitial().charAt(0) >= 'A' && item.getInitial().charAt(0) <= 'Z') || 
						AKASATANA.contains(item.getInitial()))
				) {
					_sections.add(item.getInitial());
					_positionsForSection.add(i);
				}
			}
		}
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {

    	View v = null;
    	ExhibitorListItem item = this.getItem(position);
    	// An exact false flag selects an exhibitor row. Both row types are inflated fresh on each
    	// call, so the two layouts never mix through recycling.
    	if(item.getInitialFlg().equals(false)){//出展者の場合
    		v = _inflater.inflate(R.layout.exhibitor_item, null);
        	TextView exhibitorName = (TextView) v.findViewById(R.id.exhibitor_name);
        	TextView exhibitorBoothNumber = (TextView) v.findViewById(R.id.exhibitor_booth_number);
        	TextView sections = (TextView) v.findViewById(R.id.exhibitor_sections);
        	LinearLayout exhibitorBookmark = (LinearLayout) v.findViewById(R.id.bookmark_icon);
        	
        	// Example: section code "S1,S3" with the map S1→Lathe and S3→Tool builds "Lathe  Tool
        	// ", with two spaces after each name.
        	String arrSecions = "";
        	String [] arrStr = new String [0];
        	if(!TextUtils.isEmpty(item.getExhibitor().getSectionCode())){
            	arrStr = item.getExhibitor().getSectionCode().split(",");
        	}
        	for(int i = 0; i < arrStr.length; i++){
        		arrSecions += _exhibitorSections.get(arrStr[i]) + "  ";
        	}
        	// An exhibitor with no section code leaves the string empty, and the sections line is
        	// removed from the row.
        	if(TextUtils.isEmpty(arrSecions)){
        		sections.setVisibility(View.GONE);
        	}else{
        		sections.setText(arrSecions);
        	}
        	
        	exhibitorName.setText(Html.fromHtml(item.getExhibitor().getName()));
    		if (!TextUtils.isEmpty(item.getExhibitor().getBoothNumber())) {
    	    	 exhibitorBoothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber) + " " + item.getExhibitor().getBoothNumber());
    		}
    		// INVISIBLE keeps the icon's space, so rows line up whether or not the exhibitor is
    		// bookmarked.
    		exhibitorBookmark.setVisibility(item.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
    	}else{//イニシャルの場合
    		v = _inflater.inflate(R.layout.item_separator, null);
    		TextView exhibitorIndex = (TextView) v.findViewById(R.id.separator_item);
    		exhibitorIndex.setText(item.getInitial());
    	}

       return v;
   }

	@Override
	public int getPositionForSection(int section) {
		// section must be below the number of sections last built, or ArrayList.get throws.
		// getSections rebuilds the lists, so callers use the index from that call.
		return _positionsForSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// The last indexed header at or before the position gives its section; rows before the
		// first one belong to section 0.
		int section = 0;
		while (section + 1 < _positionsForSection.size() && _positionsForSection.get(section + 1) <= position) {
			section++;
		}
		return section;
	}

	@Override
	public Object[] getSections() {
		// Rebuilding on every request keeps sections and positions in line with items changed
		// since construction.
		updateSections();
		return _sections.toArray(new String[0]);
	}
}
