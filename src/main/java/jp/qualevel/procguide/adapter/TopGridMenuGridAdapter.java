/*
 * Supplies square cells for a grid of top-menu entries, each with a label, an icon and an optional
 * count badge. A cell is inflated only when no convertView is passed in, and it is then sized to
 * the column width given at construction in both directions. The BadgeView is kept as the holder
 * view's tag, so a recycled cell reuses one badge instead of attaching another each time it is
 * bound.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.TopMenuListItem;

/**
 * TOP画面のメニュー項目グリッドレイアウトのアダプタークラス
 *
 */
public class TopGridMenuGridAdapter extends ArrayAdapter<TopMenuListItem> {

    /** LayoutInflater */
    private LayoutInflater _inflater;

    /** カラム幅 */
    private int _columnWidth;

    /** コンテキスト */
    private Context _context;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param topMenuItem 表示するTOPメニュー
     * @param colWidth カラム幅
     */
    public TopGridMenuGridAdapter(Context context, List<TopMenuListItem> topMenuItem, int colWidth) {
        super(context, 0, topMenuItem);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _columnWidth = colWidth;
        _context = context;
    }

    /**
     * @{inheritDoc
     */
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = _inflater.inflate(R.layout.top_grid_item, null);
            // Width and height both use the column width, giving square cells.
            // TopGridMenuListAdapter sizes the whole grid's height from this same value.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(_columnWidth,
                    _columnWidth);
            convertView.setLayoutParams(param);
        }
        TopMenuListItem item = getItem(position);

        TextView menuText = (TextView) convertView.findViewById(R.id.label);
        menuText.setText(item.getMenuName());

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        icon.setImageResource(item.getImageIcon());

        // A badge appears only for a positive count, so zero or negative shows none. The count is
        // written as decimal text. A recycled cell hides the badge it has and reuses it.
        View badgeHolder = convertView.findViewById(R.id.badge_holder);
        // The tag holds the BadgeView created for this holder on an earlier bind, or null on a
        // freshly inflated cell.
        BadgeView badgeView = (BadgeView) badgeHolder.getTag();
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
        if (item.getBadgeCount() > 0) {
            if (badgeView == null) {
                badgeView = new BadgeView(_context, badgeHolder);
                // Storing the badge on the holder is what lets the next bind of this cell find it
                // and hide or update it.
                badgeHolder.setTag(badgeView);
            }
            badgeView.setText(Integer.toString(item.getBadgeCount()));
            // The badge text size comes from an integer resource rather than a constant, and the
            // background colour is chosen per item.
            badgeView.setTextSize(_context.getResources().getInteger(
                    R.integer.top_grid_menu_badge_text_size));
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBadgeBackgroundColor(item.getBadgeColor());
            badgeView.show();
        }
        return convertView;
    }
}
