/*
 * Lists zone names as plain text rows for a refine filter, reusing the seminar refine row layout
 * with its colour bar hidden. A passed-in convertView is reused, and a new row is inflated only
 * when none is given.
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

/**
 * ゾーン絞り込みデータのアダプタ定義
 *
 */
public final class ZoneListAdapter extends ArrayAdapter<String> {

    /**
     * リスト取り込み用
     */
    private LayoutInflater _inflater;

    /**
     * リスト項目
     */
    private ArrayList<String> _items;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param zones リスト項目
     */
    public ZoneListAdapter(Context context, ArrayList<String> zones) {
        super(context, 0, zones);

        // _items is the same list given to the base adapter, and getView reads each row's text
        // from it by position.
        this._items        = zones;
        this._inflater     = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {

            view = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        // カラーバーは表示しない
        View colorBar = view.findViewById(R.id.color_bar);
        // The bar is hidden on every bind, not only at inflation, so a recycled row never shows
        // it.
        colorBar.setVisibility(View.GONE);

        String zoneItem = this._items.get(position);

        TextView zoneText = (TextView)view.findViewById(R.id.refine_category);
        // The zone string is shown as given, with no HTML conversion.
        zoneText.setText(zoneItem);

        return view;
    }
}
