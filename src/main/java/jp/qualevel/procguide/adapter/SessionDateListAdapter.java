/*
 * Shows a list of session dates, given as yyyy/MM/dd strings, in the screen date format. It reuses
 * the refinement row layout and its refine_category text view, and reuses recycled rows since
 * every row is alike.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionDateListAdapter extends ArrayAdapter<String>
{

	/**
	 * The same list handed to the superclass, so positions here match getCount.
	 */
	private ArrayList<String> _items;
	private LayoutInflater _inflater;

	public SessionDateListAdapter(Context context, ArrayList<String> objects)
	{
		super(context, 0, objects);

		this._items = objects;
		this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			// A recycled row is reused; its text is always overwritten below.
			view = this._inflater.inflate(R.layout.seminar_refine_item, null);
		}

		// Each entry must parse with the yyyy/MM/dd pattern before getScreenDate reformats it.
		Date date = DateUtils.string2Date(this._items.get(position), "yyyy/MM/dd");

		TextView text = (TextView)view.findViewById(R.id.refine_category);
		// セミナー開催日をテキスト形式に変換する
		text.setText(DateUtils.getScreenDate(date));

		return view;
	}
}
