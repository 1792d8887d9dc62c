/*
 * Renders the top menu as a flat list in which each entry is either a menu item or a section
 * separator, chosen by its initial flag, where false means an item. Items get a name, an icon
 * tinted with base_color, bottom divider lines that depend on the next entry, and a count badge
 * when the count is positive. Separators get a label, a sync button when a listener is set, and a
 * top divider except at position 0. A new view is inflated for every row, so each row starts from
 * the layouts' default visibility. The sync button background is created once and the same
 * drawable is set on every separator's button.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.TopMenuListItem;

/**
 * TOP画面メニューアダプタークラス
 *
 */
public final class TopMenuListAdapter extends ArrayAdapter<TopMenuListItem> {

    private LayoutInflater _inflater;

    private TextView _topmenuText;

    private TextView _topmenuIndex;

    private ImageView _topmenuIcon;

    /** タイトルフォントサイズ */
    private static final int TITLE_TEXT_SIZE = 16;

    private Context _context;

    /** 同期ボタンのドローバブル */
    private Drawable _syncBackgroundDrawable;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param topmenuItems TOP画面メニュー項目
     */
    public TopMenuListAdapter(Context context, ArrayList<TopMenuListItem> topmenuItems) {
        super(context, 0, topmenuItems);
        this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._context = context;
    }

    /**
     * @{inheritDoc
     */
    public View getView(int position, View view, ViewGroup parent) {
        TopMenuListItem listItem = this.getItem(position);
        View result;
        // equals is called on the flag, so it is a boxed Boolean here, and an entry is drawn as a
        // menu item only when it equals false.
        if (listItem.getInitialflg().equals(false)) {
            // TOP画面メニューの項目
            result = this._inflater.inflate(R.layout.topmenu_item, null);
            this._topmenuText = (TextView) result.findViewById(R.id.menu_name);
            this._topmenuText.setText(listItem.getMenuName());

            this._topmenuIcon = (ImageView) result.findViewById(R.id.menu_icon);
            this._topmenuIcon.setImageResource(listItem.getImageIcon());
            // SRC_IN replaces the icon's colours with base_color while keeping its alpha, so each
            // icon shows as a single-colour silhouette.
            this._topmenuIcon.setColorFilter(
                    _context.getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_IN);

            this.resetDividerOnItem(result, position);

            if (listItem.getBadgeCount() > 0) {
                // The badge is anchored to the name text. A new one is made on each call because
                // the row view is also new.
                BadgeView badgeView = new BadgeView(this._context, this._topmenuText);
                badgeView.setText(Integer.toString(listItem.getBadgeCount()));
                badgeView.setTextSize(TITLE_TEXT_SIZE);
                badgeView.setTextColor(Color.WHITE);
                badgeView.setBadgeBackgroundColor(listItem.getBadgeColor());
                badgeView.show();
            }
        } else {
            // TOP画面メニューのセパレータ
            result = this._inflater.inflate(R.layout.top_menu_separator, null);
            this._topmenuIndex = (TextView) result.findViewById(R.id.label_topmenu);
            this._topmenuIndex.setText(listItem.getMenuName());

            if (listItem.getWebSyncListener() != null) {
                // 同期ボタンあり
                View webSyncButton = result.findViewById(R.id.button_sync);
                webSyncButton.setVisibility(View.VISIBLE);
                // The sync background drawable is built lazily, the first time a separator with a
                // sync listener is drawn.
                this.createSyncButtonBackgroundDrawable();
                webSyncButton.setBackgroundDrawable(this._syncBackgroundDrawable);
                webSyncButton.setOnClickListener(listItem.getWebSyncListener());
            }
            // A separator without a listener leaves the sync button at its layout default.
            this.resetDividerOnSeparator(result, position);
        }

        return result;
    }

    /**
     * TOP画面メニューのセパレータの線表示をリセットします
     * @param view ビュー
     * @param position 表示位置
     */
    private void resetDividerOnSeparator(View view, int position) {
        // The first row keeps the layout's default for the top line, so the list does not begin
        // with a divider above its first section.
        if (position > 0) {
            // 最初のセパレータ以外は境界を線で表示
            view.findViewById(R.id.divider_top).setVisibility(View.VISIBLE);
        }
    }

    /**
     * TOP画面メニュー項目の線表示をリセットします
     * @param view ビュー
     * @param position 表示位置
     */
    private void resetDividerOnItem(View view, int position) {
        // Example with [S, A, B, S2, C]: A's next entry is B, so A gets the short line. B's next
        // entry is separator S2, so B gets no bottom line and S2 draws its own top line. C is last
        // and gets the long line.
        if (position < this.getCount() - 1) {
            // 一番最後の項目でない場合
            TopMenuListItem nextItem = this.getItem(position + 1);
            if (nextItem.getInitialflg().equals(false)) {
                // セパレータと境界にしない項目の標準長さの線を引く
                view.findViewById(R.id.divider_short_bottom).setVisibility(View.VISIBLE);
            }
        } else {
             //一番最後の項目の場合
            view.findViewById(R.id.divider_long_bottom).setVisibility(View.VISIBLE);
        }
    }

    /**
     * TOP画面メニューの同期ボタンの背景色を生成します
     */
    private void createSyncButtonBackgroundDrawable() {
        // Only the first call builds the drawable; later calls keep the existing one.
        if (this._syncBackgroundDrawable == null) {
            StateListDrawable backgroundSelector = new StateListDrawable() {
                /**
                 * @{inheritDoc
                 */
                @Override
                protected boolean onStateChange(int[] stateSet) {
                    // Every state change first resets the filter to base_color and then, if
                    // state_pressed is in the set, overrides it with the pressed colour, so
                    // releasing the button brings back the normal colour.
                    Resources resources = _context.getResources();
                    super.setColorFilter(
                            resources.getColor(R.color.base_color), PorterDuff.Mode.SRC_ATOP);

                    for (int i : stateSet) {
                        if (i == android.R.attr.state_pressed) {
                             super.setColorFilter(
                                    resources.getColor(R.color.base_color_btn_pressed),
                                    PorterDuff.Mode.SRC_ATOP);
                        }
                    }

                    return super.onStateChange(stateSet);
                }
            };


            Drawable normalBackground;
            Resources resources = this._context.getResources();

            normalBackground = resources.getDrawable(R.drawable.btn_web_sync);
            // An empty state set matches every state, so the one drawable is shown in all states
            // and only the colour filter above changes.
            backgroundSelector.addState(new int[] {}, normalBackground);
            this._syncBackgroundDrawable = backgroundSelector;
        }
    }

}
