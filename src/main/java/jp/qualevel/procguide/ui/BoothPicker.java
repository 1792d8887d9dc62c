/*
 * A NumberPicker that draws its selector wheel with left-aligned text. It reads private fields of
 * the platform NumberPicker and View through reflection and then repeats the base wheel drawing
 * steps with its own alignment. The input text field is hidden, so every wheel item, the middle
 * one included, is drawn as text. When a field lookup fails, its helper returns null, the first
 * use then throws, and the catch falls back to the normal super.onDraw.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class BoothPicker extends NumberPicker {

    public BoothPicker(Context context) {
        super(context);
    }
    public BoothPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BoothPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Field mHasSelectorWheelField =
                getParentClassField("mHasSelectorWheel");
            boolean mHasSelectorWheel =
                mHasSelectorWheelField.getBoolean(this);
            Field mCurrentScrollOffsetField =
                getParentClassField("mCurrentScrollOffset");
            int mCurrentScrollOffset = mCurrentScrollOffsetField.getInt(this);
            Field mVirtualButtonPressedDrawableField =
                getParentClassField("mVirtualButtonPressedDrawable");
            Drawable mVirtualButtonPressedDrawable =
                (Drawable) mVirtualButtonPressedDrawableField.get(this);
            Field mScrollStateField =
                getParentClassField("mScrollState");
            int mScrollState = mScrollStateField.getInt(this);
            Field mDecrementVirtualButtonPressedField =
                getParentClassField("mDecrementVirtualButtonPressed");
            boolean mDecrementVirtualButtonPressed =
                mDecrementVirtualButtonPressedField.getBoolean(this);
            Field mRightField =
                getViewClassField("mRight");
            int mRight = mRightField.getInt(this);
            Field mLeftField =
                getViewClassField("mLeft");
            int mLeft = mLeftField.getInt(this);
            Field mTopSelectionDividerTopField =
                getParentClassField("mTopSelectionDividerTop");
            int mTopSelectionDividerTop =
                mTopSelectionDividerTopField.getInt(this);
            Field mIncrementVirtualButtonPressedField =
                getParentClassField("mIncrementVirtualButtonPressed");
            boolean mIncrementVirtualButtonPressed =
                mIncrementVirtualButtonPressedField.getBoolean(this);
            Field mBottomSelectionDividerBottomField =
                getParentClassField("mBottomSelectionDividerBottom");
            int mBottomSelectionDividerBottom =
                mBottomSelectionDividerBottomField.getInt(this);
            Field mBottomField =
                getViewClassField("mBottom");
            int mBottom = mBottomField.getInt(this);
            Field mSelectorIndicesField =
                getParentClassField("mSelectorIndices");
            int[] mSelectorIndices = (int[]) mSelectorIndicesField.get(this);
            Field mSelectorIndexToStringCacheField =
                getParentClassField("mSelectorIndexToStringCache");
            SparseArray<String> mSelectorIndexToStringCache =
                (SparseArray<String>) mSelectorIndexToStringCacheField.get(this);
            // This field is static, and reflection ignores the instance argument when reading a
            // static field.
            Field SELECTOR_MIDDLE_ITEM_INDEXField =
                getParentClassField("SELECTOR_MIDDLE_ITEM_INDEX");
            int SELECTOR_MIDDLE_ITEM_INDEX =
                SELECTOR_MIDDLE_ITEM_INDEXField.getInt(this);
            Field mInputTextField =
                getParentClassField("mInputText");
            EditText mInputText = (EditText) mInputTextField.get(this);
            Field mSelectorWheelPaintField =
                getParentClassField("mSelectorWheelPaint");
            Paint mSelectorWheelPaint = (Paint) mSelectorWheelPaintField.get(this);
            Field mSelectorElementHeightField =
                getParentClassField("mSelectorElementHeight");
            int mSelectorElementHeight =
                mSelectorElementHeightField.getInt(this);
            Field mSelectionDividerField =
                getParentClassField("mSelectionDivider");
            Drawable mSelectionDivider =
                (Drawable) mSelectionDividerField.get(this);
            Field mSelectionDividerHeightField =
                getParentClassField("mSelectionDividerHeight");
            int mSelectionDividerHeight =
                mSelectionDividerHeightField.getInt(this);

            // hide the input text
            mInputText.setVisibility(INVISIBLE);

            // With LEFT alignment and an x of 0 passed to drawText, every item starts at the
            // view's left edge.
            mSelectorWheelPaint.setTextAlign(Paint.Align.LEFT);
            if (mHasSelectorWheel) {
                // draw the selector wheel
                int[] selectorIndices = mSelectorIndices;
                float x = (mRight - mLeft) / 2;
                // Baselines start at the current scroll offset and step by the element height, so
                // an offset of -20 with height 40 gives -20, 20, 60 and so on.
                float y = mCurrentScrollOffset;

                // draw the virtual buttons pressed state if needed
                if (mVirtualButtonPressedDrawable != null
                        && mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // A pressed decrement button shades the band above the top divider, and a
                    // pressed increment button shades the band below the bottom divider.
                    if (mDecrementVirtualButtonPressed) {
                        mVirtualButtonPressedDrawable.setState(PRESSED_STATE_SET);
                        mVirtualButtonPressedDrawable.setBounds(0, 0, mRight,
                                mTopSelectionDividerTop);
                        mVirtualButtonPressedDrawable.draw(canvas);
                    }
                    if (mIncrementVirtualButtonPressed) {
                        mVirtualButtonPressedDrawable.setState(PRESSED_STATE_SET);
                        mVirtualButtonPressedDrawable.setBounds(0,
                                mBottomSelectionDividerBottom, mRight, mBottom);
                        mVirtualButtonPressedDrawable.draw(canvas);
                    }
                }

                // draw the selector wheel
                for (int i = 0; i < selectorIndices.length; i++) {
                    // Values come from the base class's index-to-string cache, which the base
                    // class fills before drawing.
                    int selectorIndex = selectorIndices[i];
                    String scrollSelectorValue =
                        mSelectorIndexToStringCache.get(selectorIndex);
                    // Do not draw the middle item if input is visible
                    if (i != SELECTOR_MIDDLE_ITEM_INDEX
                            || mInputText.getVisibility() != VISIBLE) {
                        // left-aligned text
                        canvas.drawText(scrollSelectorValue, 0, y, mSelectorWheelPaint);
                    }
                    y += mSelectorElementHeight;
                }

                // draw the selection dividers
                if (mSelectionDivider != null) {
                    // draw the top divider
                    int topOfTopDivider = mTopSelectionDividerTop;
                    // The top divider extends downward from its top edge, and the bottom divider
                    // extends upward from its bottom edge, each by the divider height.
                    int bottomOfTopDivider = topOfTopDivider
                            + mSelectionDividerHeight;
                    mSelectionDivider.setBounds(0, topOfTopDivider, mRight,
                            bottomOfTopDivider);
                    mSelectionDivider.draw(canvas);

                    // draw the bottom divider
                    int bottomOfBottomDivider = mBottomSelectionDividerBottom;
                    int topOfBottomDivider = bottomOfBottomDivider
                            - mSelectionDividerHeight;
                    mSelectionDivider.setBounds(0, topOfBottomDivider, mRight,
                            bottomOfBottomDivider);
                    mSelectionDivider.draw(canvas);
                }
                
                // write the read values back to the base class fields
                mHasSelectorWheelField.setBoolean(this, mHasSelectorWheel);
                mCurrentScrollOffsetField.setInt(this, mCurrentScrollOffset);
                mScrollStateField.setInt(this, mScrollState);
                mDecrementVirtualButtonPressedField.setBoolean(this, mDecrementVirtualButtonPressed);
                mRightField.setInt(this, mRight);
                mLeftField.setInt(this, mLeft);
                mTopSelectionDividerTopField.setInt(this, mTopSelectionDividerTop);
                mIncrementVirtualButtonPressedField.setBoolean(this, mIncrementVirtualButtonPressed);
                mBottomSelectionDividerBottomField.setInt(this, mBottomSelectionDividerBottom);
                mBottomField.setInt(this, mBottom);
                mSelectorElementHeightField.setInt(this, mSelectorElementHeight);
                mSelectionDividerHeightField.setInt(this, mSelectionDividerHeight);
            } else {
                // Without a selector wheel, the base drawing is used unchanged.
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            // Any reflection or cast failure lands here, so the picker still renders with the
            // platform's default drawing.
            e.printStackTrace();
            super.onDraw(canvas);
        }
    }
    
    /**
     * Looks the field up on NumberPicker.class rather than getClass(), because the fields are
     * private to that superclass. Returns null when the field does not exist.
     */
    private Field getParentClassField(String fieldName) {
        Field field = null;
        try {
            field = NumberPicker.class.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return field;
    }
    
    private Field getViewClassField(String fieldName) {
        Field field = null;
        try {
            // The layout bounds mLeft, mRight and mBottom are declared on View itself, so they are
            // read from View.class.
            field = View.class.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return field;
    }

}
