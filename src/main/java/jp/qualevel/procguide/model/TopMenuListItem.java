/*
 * Describes one top-menu entry, built through one of three constructors: the base one, one that
 * adds a sync click listener, and one that adds a badge count and colour. Both longer constructors
 * chain to the base one, so an entry carries a listener or a badge but never both. There are no
 * setters, so an entry never changes after construction.
 */
package jp.qualevel.procguide.model;

import android.content.Intent;
import android.view.View;

/**
 * トップメニューの1項目。initialflg が TRUE の項目はグループの見出し。
 */
public final class TopMenuListItem {

    /**
     * Boxed from the primitive constructor argument, so it is never null.
     */
    private final Boolean _initialflg;
    /** R.drawable のID */
    private final int _imageIcon;
    /** R.string のID */
    private final int _menuName;
    private final Intent _intent;
    /**
     * Entries from the first two constructors keep a count of 0 and a colour of 0.
     */
    private int _badgeCount = 0;
    private int _badgeColor;
    private View.OnClickListener _webSyncListener = null;

    public TopMenuListItem(boolean initialflg, int imageIcon, int menuName, Intent intent) {
        _initialflg = initialflg;
        _imageIcon = imageIcon;
        _menuName = menuName;
        _intent = intent;
    }

    public TopMenuListItem(boolean initialflg, int imageIcon, int menuName, Intent intent,
            View.OnClickListener webSyncListener) {
        this(initialflg, imageIcon, menuName, intent);
        _webSyncListener = webSyncListener;
    }

    public TopMenuListItem(boolean initialflg, int imageIcon, int menuName, Intent intent,
            int badgeCount, int badgeColor) {
        this(initialflg, imageIcon, menuName, intent);
        _badgeCount = badgeCount;
        _badgeColor = badgeColor;
    }

    public Boolean getInitialflg() {
        return _initialflg;
    }

    public int getImageIcon() {
        return _imageIcon;
    }

    public int getMenuName() {
        return _menuName;
    }

    public Intent getIntent() {
        return _intent;
    }

    public int getBadgeCount() {
        return _badgeCount;
    }

    public int getBadgeColor() {
        return _badgeColor;
    }

    public View.OnClickListener getWebSyncListener() {
        return _webSyncListener;
    }
}
