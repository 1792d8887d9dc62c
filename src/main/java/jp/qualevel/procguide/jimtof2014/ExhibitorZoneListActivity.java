/*
 * Lists the distinct exhibitor zones from ExhibitorDao.uniqueZones, loaded once in onCreate, in
 * the order the DAO returns them. Tapping a zone opens ExhibitorListActivity with that zone name
 * under "strEXHIBITOR_ZONE". The screen reuses the seminar refine layout and its list id.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ZoneListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;

/**
 * 展示ゾーンリスト画面
 */
public final class ExhibitorZoneListActivity extends CommonMenuActivity {
    private ArrayAdapter<String> _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature to be called before setContentView, and
        // setFeatureInt to be called after it, for the custom title layout to be applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.seminar_refine_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.common_window_title);

        TextView titleView = (TextView) findViewById(R.id.window_title);
        titleView.setText(R.string.exhibitor_eachzone);

        _adapter = new ZoneListAdapter(this, new ArrayList<String>());

        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);

        // The adapter is attached while it is still empty; each later add notifies the list, so
        // the zones appear without a separate refresh.
        listView.setAdapter(_adapter);

        ExhibitorDao dao = new ExhibitorDao(this);
        ArrayList<String> zones = dao.uniqueZones();
        for (String zone : zones) {
            _adapter.add(zone);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Each list item is the zone string itself, so it can be passed on without a
                // lookup.
                String zone = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent(ExhibitorZoneListActivity.this,
                        ExhibitorListActivity.class);
                intent.putExtra("strEXHIBITOR_ZONE", zone);
                startActivity(intent);
            }
        });
    }
}
