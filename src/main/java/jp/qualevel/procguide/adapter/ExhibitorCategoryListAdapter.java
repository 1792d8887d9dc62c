/*
 * Shows each Section's name as a row in the seminar_refine_item layout. Recycled rows are reused,
 * and that layout's color bar is hidden on every bind.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.jimtof2014.R;

public final class ExhibitorCategoryListAdapter extends ArrayAdapter<Section> {
	
	private ArrayList<Section> _items;
	private LayoutInflater _inflater;

	public ExhibitorCategoryListAdapter(Context context, ArrayList<Section> objects) {
		super(context, 0, objects);
		// This is the same list given to the superclass, and getView reads it by position. It must
		// therefore stay in step with the count the adapter reports.
		_items = objects;
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
    	if(convertView == null){
    		convertView = _inflater.inflate(R.layout.seminar_refine_item, null);
    	}
    	// The bar is hidden whether the row is new or recycled, so no category row ever shows it.
    	convertView.findViewById(R.id.color_bar).setVisibility(View.GONE);
    	String category = _items.get(position).getName();
    	TextView categoryText = (TextView) convertView.findViewById(R.id.refine_category);
    	categoryText.setText(category);
    	return convertView;
    }

}
