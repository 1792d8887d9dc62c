/*
 * HorizontalScrollView that passes every change of scroll position to one optional listener,
 * together with itself and the new and old offsets. Only the constructor with an AttributeSet is
 * declared, so the view can be inflated from a layout but not built from a context alone.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * スクロール位置の変化をリスナに通知する HorizontalScrollView.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollViewListener _listener = null;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * スクロール通知先を設定します. Only one listener is kept; null stops the notices.
     */
    public void setHorizontalScrollViewListener(HorizontalScrollViewListener listener) {
        _listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass call comes first so its own scroll handling is done before the listener
        // runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if (_listener != null) {
            _listener.onHorizontalScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
