/*
 * Spinner adapter for places. ArrayAdapter builds or reuses the TextView rows, and each row's text
 * is overwritten with the place's screen name, so Place.toString() is never shown.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Place;

/**
 * [セミナー検索] - 会場プルダウンのアダプタ
 * <p>
 * Shows each place as getScreenPlace(). The caller sets no drop-down layout, so the standard
 * spinner drop-down item is set here.
 */
public final class PlaceSpinnerAdapter extends ArrayAdapter<Place> {

    public PlaceSpinnerAdapter(Context context, ArrayList<Place> places) {
        super(context, android.R.layout.simple_spinner_item, places);
        // Without this call, the drop-down rows would reuse simple_spinner_item, which
        // ArrayAdapter takes as the drop-down layout when none is set.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because both standard layouts have a TextView as their root.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getScreenPlace());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getScreenPlace());
        return view;
    }
}
