/*
 * List adapter for the place refine list. Each row reuses the seminar_refine_item layout, hides
 * its colour bar, and puts the place's screen name into the view with the id refine_category.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.jimtof2014.R;

/**
 * 会場絞り込みデータのアダプタ定義
 *
 */
public final class SessionPlaceListAdapter extends ArrayAdapter<Place> {

    /**
     * リスト取り込み用
     */
    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param places リスト項目
     */
    public SessionPlaceListAdapter(Context context, ArrayList<Place> places) {
        // Resource id 0 is passed because getView inflates every row itself and never calls the
        // base implementation.
        super(context, 0, places);

        this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already has the layout, so only a null view is inflated. The colour bar
        // is hidden on every call, so a row never depends on its earlier state.
        View view = convertView;
        if (view == null) {
            view = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        // カラーバーは表示しない
        view.findViewById(R.id.color_bar).setVisibility(View.GONE);

        TextView placeText = (TextView)view.findViewById(R.id.refine_category);
        placeText.setText(getItem(position).getScreenPlace());

        return view;
    }
}
