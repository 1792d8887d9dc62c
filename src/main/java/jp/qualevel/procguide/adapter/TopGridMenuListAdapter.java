/*
 * Shows the top menu as a list of section headers, each row holding a header label, an optional
 * web sync button and a nested grid of the items that follow that header. The list passed in mixes
 * headers, whose initial flag is true, with items. restruct, run from notifyDataSetChanged, moves
 * every item out of that list, which is also the one handed to ArrayAdapter, into a per-header
 * group in _subItems, leaving only headers behind. getView then takes the group at the row's
 * position and gives it to a TopGridMenuGridAdapter whose cell width is the screen width divided
 * by the column count. notifyDataSetChanged must therefore run after data is supplied and before
 * rows are drawn.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.TopMenuListItem;

public final class TopGridMenuListAdapter extends ArrayAdapter<TopMenuListItem> {

    /** 区切項目の表示項目対象リスト */
    private ArrayList<ArrayList<TopMenuListItem>> _subItems;

    /** 全項目の表示対象リスト */
    private ArrayList<TopMenuListItem> _data;

    /** 同期ボタンのドローバブル */
    private Drawable _syncBackgroundDrawable;

    /** LayoutInflater */
    private LayoutInflater _inflater;

    /** コンテキスト */
    private Context _context;

    /** TextView */
    private TextView _topmenuIndex;

    /** 表示カラム幅 */
    private int _columnWidth;

    /** 幅カラム数 */
    private final int _numColumns;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param topmenuItems メニュー項目リスト
     */
    public TopGridMenuListAdapter(Context context, ArrayList<TopMenuListItem> topmenuItems) {
        super(context, 0, topmenuItems);

        _subItems = new ArrayList<ArrayList<TopMenuListItem>>();

        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _data = topmenuItems;
        _context = context;

        // カラム数はリソースから取得
        _numColumns = _context.getResources().getInteger(R.integer.top_grid_menu_column_num);

        // 画面幅からカラム単位にセットする幅
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Integer division: for example, a 1080 px wide display with 3 columns gives 360 px per
        // cell, and any remainder pixels go unused.
        _columnWidth = display.getWidth() / _numColumns;
    }

    /**
     * @{inheritDoc
     */
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = _inflater.inflate(R.layout.top_menu_grid_item, null);;
        }

        TopMenuListItem listItem = getItem(position);
        _topmenuIndex = (TextView) convertView.findViewById(R.id.label_topmenu);
        _topmenuIndex.setText(listItem.getMenuName());

        // WebとのSyncボタン
        View webSyncButton = (View) convertView.findViewById(R.id.button_sync);
        if (listItem.getWebSyncListener() != null) {
            webSyncButton.setVisibility(View.VISIBLE);
            // A fresh drawable is loaded on each bind and tinted with base_color using SRC_ATOP,
            // so the button keeps its shape and takes the theme colour.
            Drawable backgroundDrawable = _context.getResources().getDrawable(
                    R.drawable.btn_web_sync);
            backgroundDrawable.setColorFilter(_context.getResources().getColor(R.color.base_color),
                    PorterDuff.Mode.SRC_ATOP);
            webSyncButton.setBackgroundDrawable(backgroundDrawable);
            webSyncButton.setOnClickListener(listItem.getWebSyncListener());
        } else {
            webSyncButton.setVisibility(View.GONE);
        }

        // セパレータ以下の項目はGridViewにWrapする
        ArrayList<TopMenuListItem> subItems =_subItems.get(position);
        GridView gridView = (GridView) convertView.findViewById(R.id.gridview);

        TopGridMenuGridAdapter grAdapter = new TopGridMenuGridAdapter(_context, subItems,
                _columnWidth);
        gridView.setAdapter(grAdapter);
        // The context must implement AdapterView.OnItemClickListener, or this cast throws
        // ClassCastException.
        gridView.setOnItemClickListener((AdapterView.OnItemClickListener) _context);
        gridView.setNumColumns(_numColumns);
        // 行数に合わせてGridViewの高さを調整
        int rows = (int) Math.ceil((double) subItems.size() / (double) _numColumns);
        gridView.getLayoutParams().height = _columnWidth * rows;

        return convertView;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Grouping runs after the base notification. On a second call no items are left in the
        // list, so the existing groups stay as they are.
        restruct();
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void clear() {
        super.clear();
        // Both lists are emptied so that the next notifyDataSetChanged rebuilds the groups from
        // fresh data.
        _subItems.clear();
    }

    /**
     * セクション単位でグリッド項目をまとめる編集をします
     *
     * 編集後は全項目の表示対象リストから該当項目は削除される
     *
     */
    private void restruct() {
        // Trace [H0, a, b, H1, c]: a at j=1 creates group 0 and is removed; b then sits at j=1 and
        // joins group 0. H1 is skipped, and c at j=2 creates group 1. The result is headers [H0,
        // H1] with groups [[a, b], [c]].
        for (int j = 0; j < _data.size(); j++) {
            TopMenuListItem item = _data.get(j);
            if (item.getInitialflg() == false) {
                // One group per header before this item, headers without items included.
                while (j > _subItems.size()) {
                    _subItems.add(new ArrayList<TopMenuListItem>());
                }

                // Because every earlier item has already been removed, j - 1 is the index of the
                // nearest header before this item, counted among headers only.
                _subItems.get(j - 1).add(_data.get(j));

                _data.remove(j);
                // The removal shifts the next element into index j, so stepping back keeps the
                // loop from skipping it.
                j--;
            }
        }
        // Headers at the end with no items get their empty groups too.
        while (_subItems.size() < _data.size()) {
            _subItems.add(new ArrayList<TopMenuListItem>());
        }
    }
}
