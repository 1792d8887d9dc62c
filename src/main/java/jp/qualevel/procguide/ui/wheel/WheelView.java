/*
 * ListView in single-choice mode used as an item picker. setCurrentItem checks a row and scrolls
 * to it, getCurrentItem reads the checked row back, and setVisibleItems fixes the height to a
 * number of rows. onMeasure lets ListView measure first and then, when a row count is set and the
 * adapter has rows, replaces the height with that many first-row heights plus the dividers between
 * them.
 */
package jp.qualevel.procguide.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import jp.qualevel.procguide.ui.wheel.adapters.ArrayWheelAdapter;

/**
 * 1項目を選ばせるリスト (used by CustomBoothPickerDialog on devices without NumberPicker).
 * A tap checks the row, and the checked row is the current item.
 */
public class WheelView extends ListView {

    /** 表示する行数. 0 keeps the height the layout gives. */
    private int _visibleItems = 0;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single-choice mode is what makes getCheckedItemPosition follow the tapped row.
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    /**
     * 表示するアダプタを設定します.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setAdapter(adapter);
    }

    /**
     * 現在の項目を設定し、その行までスクロールします.
     */
    public void setCurrentItem(int index) {
        // setItemChecked only marks the row, and setSelection is what scrolls it into view.
        setItemChecked(index, true);
        setSelection(index);
    }

    /**
     * 現在の項目の位置. Nothing checked yet counts as the first item.
     */
    public int getCurrentItem() {
        int position = getCheckedItemPosition();
        return (position == INVALID_POSITION) ? 0 : position;
    }

    /**
     * 表示する行数を設定します.
     */
    public void setVisibleItems(int count) {
        _visibleItems = count;
        // requestLayout makes onMeasure run again with the new count.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is as many rows as asked for, measured from the first row.
        if (_visibleItems > 0 && getAdapter() != null && getAdapter().getCount() > 0) {
            // Every row is taken to be as tall as row 0, so rows taller than the first are cut off
            // in the computed height.
            View row = getAdapter().getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // For example, 5 rows of 48 px with a 1 px divider give 48 × 5 + 1 × 4 = 244 px.
            int height = row.getMeasuredHeight() * _visibleItems + getDividerHeight() * (_visibleItems - 1);
            // Keeps the width from super.onMeasure and replaces only the height, without regard to
            // the height the parent offered.
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }
}
