/*
 * Lists section2 names grouped under separator headers and switches divider views on by position
 * and by the following item. Between two consecutive body rows a short bottom divider appears, the
 * last row gets a long bottom divider, and every separator after the first gets a top divider.
 * Every call inflates a fresh layout, since the two row kinds differ.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SessionListItem;

public final class SessionSection2ListAdapter extends ArrayAdapter<SessionListItem>
{
	/**
	 * The same list passed to the superclass, so _items.get agrees with getItem and getCount used
	 * by the divider logic.
	 */
	private ArrayList<SessionListItem> _items;
	private LayoutInflater _inflater;

	public SessionSection2ListAdapter(Context context, ArrayList<SessionListItem> objects)
	{
		super(context, 0, objects);

		this._items = objects;
		this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		SessionListItem item = this._items.get(position);

		// 本文項目
		if (item.getSepFlg().equals(false))
		{
			view = this._inflater.inflate(R.layout.seminar_section_item, null);

			TextView smallDepText = (TextView)view.findViewById(R.id.refine_category);
			smallDepText.setText(item.getSession().getSection2());

			// Divider choice depends on the next item, so it can only be made with the whole list
			// available.
			this.resetDividerOnItem(view, position);
		}
		// セパレータ項目
		else
		{
			view = this._inflater.inflate(R.layout.item_section_separator, null);

			TextView sectionHeader = (TextView)view.findViewById(R.id.separator_item);
			sectionHeader.setText(item.getSepItem());

			// For [sep, item, item, sep, item], position 3 gets a top divider, position 1 a short
			// bottom, position 2 none, and position 4 a long bottom.
			this.resetDividerOnSeparator(view, position);
		}

		return view;
	}

	/**
	 * セクションセパレータ項目のレイアウトを更新します.
	 * 
	 * @param view
	 *            View
	 * @param position
	 *            int
	 *            位置
	 */
	private void resetDividerOnSeparator(View view, int position)
	{
		// 最初の項目ではない場合
		if (position > 0)
		{
			// Position 0 gets no top divider, so the list does not open with a line.
			View dividerTop = view.findViewById(R.id.divider_top);
			dividerTop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 本文項目のレイアウトを更新します.
	 * 
	 * @param view
	 *            View
	 * @param position
	 *            int
	 *            位置
	 */
	private void resetDividerOnItem(View view, int position)
	{
		// 最後の項目でない場合
		if (position < this.getCount() - 1)
		{
			// 次の項目がセパレータではない場合
			if (this.getItem(position + 1).getSepFlg().equals(false))
			{
				// When the next row is a separator no bottom line is drawn here, since that
				// separator shows its own top divider.
				View dividerBottom = view.findViewById(R.id.divider_short_bottom);
				dividerBottom.setVisibility(View.VISIBLE);
			}
		}
		// 最後の項目の場合
		else
		{
			// Only the final row gets the long divider, closing the list.
			View dividerLongBottom = view.findViewById(R.id.divider_long_bottom);
			dividerLongBottom.setVisibility(View.VISIBLE);
		}
	}
}
