package jp.qualevel.procguide.ui;

/**
 * ObservableHorizontalScrollView のスクロール通知を受け取るリスナ.
 */
public interface HorizontalScrollViewListener {

    /**
     * 水平スクロール位置が変わった時に呼び出されます.
     *
     * @param hScrollView スクロールしたビュー
     * @param x 新しい水平位置
     * @param y 新しい垂直位置
     * @param oldx 以前の水平位置
     * @param oldy 以前の垂直位置
     */
    void onHorizontalScrollChanged(ObservableHorizontalScrollView hScrollView, int x, int y, int oldx, int oldy);
}
