/*
 * Shows three tappable rows and opens an access-map, session-map or booth screen for whichever row
 * was tapped; onCreate only wires the rows to onClick, which builds the matching intent.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import jp.qualevel.procguide.dao.ExhibitorDao;

/**
 * 地図カテゴリーリスト Activity.
 */
public final class MapCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

    private LinearLayout _accessMapLayout;
    private LinearLayout _programMapLayout;
    private LinearLayout _boothLayout;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_category);
        setTitle(getString(R.string.dashboard_sec_eventinfo));

        _accessMapLayout = (LinearLayout) findViewById(R.id.access_map);
        _programMapLayout = (LinearLayout) findViewById(R.id.program_map);
        _boothLayout = (LinearLayout) findViewById(R.id.booth);

        _accessMapLayout.setOnClickListener(this);
        _programMapLayout.setOnClickListener(this);
        _boothLayout.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Before the next screen opens, the tapped row gets the platform list selector as its
        // background.
        v.setBackgroundResource(android.R.drawable.list_selector_background);

        // Stays null only for a view id outside the three rows; each of the three rows has its own
        // case.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.access_map:
                intent = new Intent(this, AccessMapActivity.class);
                break;
            case R.id.program_map:
                intent = new Intent(this, SessionBoothActivity.class);
                break;
            case R.id.booth:
                intent = new Intent(this, BoothActivity.class);
                // BoothActivity does not read FROMFLG: it shows the hall of strEXHITION_CODE, here the
                // first hall of the data.
                intent.putExtra("FROMFLG", true);
                // The exhibition code is looked up through ExhibitorDao on the UI thread each time
                // the booth row is tapped.
                intent.putExtra("strEXHITION_CODE",
                        new ExhibitorDao(this).uniqueExhibitions().get(0).getExhibitionCode());
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
