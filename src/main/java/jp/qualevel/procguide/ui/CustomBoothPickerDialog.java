/*
 * A dialog for choosing a booth number. From Honeycomb on it uses the platform NumberPicker, and
 * on older versions a WheelView with an ArrayWheelAdapter. Both are looked up under the same id,
 * so the layout must supply the matching view type for each version. getCurrentItem applies the
 * same version check and returns the index of the chosen booth in the array passed to the
 * constructor.
 */
package jp.qualevel.procguide.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.NumberPicker;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.ui.wheel.WheelView;
import jp.qualevel.procguide.ui.wheel.adapters.ArrayWheelAdapter;

public class CustomBoothPickerDialog extends Dialog
                                     implements DialogInterface {

    private WheelView _wheel;
    private NumberPicker _picker;

    @SuppressLint("NewApi")
    public CustomBoothPickerDialog(Context context, String[] boothNumbers) {
        super(context);
        setContentView(R.layout.custom_booth_picker_dialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            _picker = (NumberPicker) findViewById(R.id.exhibitor_items);
            _picker.setDisplayedValues(boothNumbers);
            // Picker values run from 0 to length - 1 and act as indexes into the displayed
            // strings; three booths give the values 0, 1 and 2.
            _picker.setMaxValue(boothNumbers.length - 1);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // the value changes only by scrolling.
            _picker.setDescendantFocusability(
                NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        } else {
            _wheel = (WheelView) findViewById(R.id.exhibitor_items);
            ArrayWheelAdapter<String> arrayWheelAdapter =
                    new ArrayWheelAdapter<String>(context, boothNumbers);
            arrayWheelAdapter.setItemResource(R.layout.booth_picker_item);
            arrayWheelAdapter.setItemTextResource(R.id.item_text);
            _wheel.setViewAdapter(arrayWheelAdapter);
            _wheel.setCurrentItem(0);
            // Starts at the first booth and shows eight rows of the wheel at once.
            _wheel.setVisibleItems(8);
        }
    }

    @SuppressLint("NewApi")
    public int getCurrentItem() {
        // Only one of _picker and _wheel is set, and the same version check as the constructor
        // picks the one that exists.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? _picker.getValue()
             : _wheel.getCurrentItem();
    }
}
