/*
 * Spinner adapter for session categories. The base ArrayAdapter inflates or reuses the standard
 * spinner TextView, and each row's text is then replaced by the category's name instead of the
 * item's toString().
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.SessionCategory;

/**
 * [セミナー検索] - 分野プルダウンのアダプタ
 * <p>
 * Shows each category's name, in the closed spinner and in its drop-down list alike.
 */
public final class CategorySpinnerAdapter extends ArrayAdapter<SessionCategory> {

    public CategorySpinnerAdapter(Context context, ArrayList<SessionCategory> categories) {
        // Only the closed-view layout is passed and no drop-down resource is set, so ArrayAdapter
        // also uses simple_spinner_item for the list rows.
        super(context, android.R.layout.simple_spinner_item, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
