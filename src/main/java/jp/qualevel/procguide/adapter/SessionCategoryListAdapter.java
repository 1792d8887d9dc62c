/*
 * Builds the rows of the seminar category refinement list, each showing the category name beside a
 * color bar. The bar's color resource is found by name from the category code at run time, falling
 * back to a default color when no resource matches. Recycled views are reused, since every row
 * shares one layout.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SessionCategory;

/**
 * [セミナー検索] - [分野]
 * 
 */
public final class SessionCategoryListAdapter extends ArrayAdapter<SessionCategory>
{

	/**
	 * The same list passed to the superclass, so get(position) here matches getItem and getCount.
	 */
	private ArrayList<SessionCategory> _items;
	private LayoutInflater _inflater;
	private Context _context;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param objects
	 */
	public SessionCategoryListAdapter(Context context, ArrayList<SessionCategory> objects)
	{
		super(context, 0, objects);

		this._items = objects;
		this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			// Inflates only when no recycled row is offered; a reused row is overwritten below.
			view = this._inflater.inflate(R.layout.seminar_refine_item, null);
		}

		SessionCategory item = this._items.get(position);

		// 分野カラーの設定
		View color_bar = view.findViewById(R.id.color_bar);
		Resources res = this._context.getResources();
		// Builds a color resource name from the code with hyphens turned into underscores, so code
		// "A-1" looks up timetable_bg_normal_category_A_1; getIdentifier returns 0 when it is
		// absent.
		int id_no = res.getIdentifier("timetable_bg_normal_category_" + item.getCode().replace("-", "_"), "color", this._context.getPackageName());
		if (id_no == 0)
		{
			// 未定色に設定
			id_no = R.color.timetable_bg_normal_category_default;
		}

		// The color is set on every call, because a recycled row still holds the previous
		// category's color.
		color_bar.setBackgroundColor(res.getColor(id_no));

		TextView text = (TextView)view.findViewById(R.id.refine_category);
		// 分野名を設定
		text.setText(item.getName());

		return view;
	}
}
