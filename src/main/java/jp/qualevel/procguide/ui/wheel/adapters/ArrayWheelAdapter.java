/*
 * BaseAdapter over a fixed array: the count is the array length, each item's id is its position,
 * and getView inflates or reuses a row and writes String.valueOf of the element into its text
 * view. Both resource ids start at 0, so both setters must be called before the list first asks
 * for a view.
 */
package jp.qualevel.procguide.ui.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 配列の各要素を1行として WheelView に表示するアダプタ.
 * Each row is inflated from the item resource, and the element's toString() goes into the text
 * view with the item text resource id.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private T[] _items;
    private LayoutInflater _inflater;
    private int _itemResourceId;
    private int _itemTextResourceId;

    public ArrayWheelAdapter(Context context, T[] items) {
        // The array itself is kept, not a copy, so element changes show on a later redraw, but no
        // change notice is sent.
        _items = items;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 行のレイアウトを設定します.
     */
    public void setItemResource(int itemResourceId) {
        _itemResourceId = itemResourceId;
    }

    /**
     * 行レイアウト内のテキストビューのIDを設定します.
     */
    public void setItemTextResource(int itemTextResourceId) {
        _itemTextResourceId = itemTextResourceId;
    }

    @Override
    public int getCount() {
        return _items.length;
    }

    @Override
    public T getItem(int position) {
        return _items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = _inflater.inflate(_itemResourceId, parent, false);
        }
        // Looked up on every call, because a recycled row may come from any position.
        TextView text = (TextView) view.findViewById(_itemTextResourceId);
        // String.valueOf gives the text "null" for a null element instead of throwing.
        text.setText(String.valueOf(_items[position]));
        return view;
    }
}
