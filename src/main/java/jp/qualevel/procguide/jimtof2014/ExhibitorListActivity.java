/*
 * Lists exhibitors, either all of them or only those in the zone passed in the "strEXHIBITOR_ZONE"
 * extra. A header row comes before each new initial, and each exhibitor row carries a bookmark
 * flag. onCreate reads the zone once and builds a map from section code to section name for the
 * adapter. onResume reloads the exhibitors and bookmark codes and rebuilds the rows. onItemClick
 * opens the detail screen and forwards the zone, so the detail screen steps through the same list.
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
import java.util.HashMap;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.ExhibitorListItem;

/**
 * 出展者一覧画面 (全出展者、またはゾーン指定)
 */
public final class ExhibitorListActivity extends CommonMenuActivity
        implements AdapterView.OnItemClickListener {
    /** アダプタ */
    private ArrayAdapter<ExhibitorListItem> _adapter;
    /** ゾーンの絞込み条件 (null なら全出展者) */
    private String _zone;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.exhibitor_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.exhibitor_list_window_title);

        // The zone is read only once, so a null zone means the full exhibitor list for the whole
        // life of this activity.
        _zone = getIntent().getStringExtra("strEXHIBITOR_ZONE");

        TextView titleView = (TextView) findViewById(R.id.window_title);
        if (_zone != null) {
            titleView.setText(_zone);
        } else {
            titleView.setText(R.string.exhibitor_exhibition_all);
        }

        // 部門コードから部門名を引くための対応表
        final ArrayList<Section> exhibitorSections = new SectionDao(this).list();
        final HashMap<String, String> categoryMap = new HashMap<String, String>();
        for (Section section : exhibitorSections) {
            // If a section code appears twice, the map keeps the name of the section read last.
            categoryMap.put(section.getCode(), section.getName());
        }

        _adapter = new ExhibitorListAdapter(this, new ArrayList<ExhibitorListItem>(), categoryMap);
        final ListView listView = (ListView) findViewById(R.id.exhibitor_list);
        listView.setScrollingCacheEnabled(false);
        listView.setFastScrollEnabled(true);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The rows are rebuilt on every resume, so bookmarks changed on the detail screen show up on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        final ArrayList<Exhibitor> exhibitors;
        if (_zone != null) {
            exhibitors = exhibitorDao.listByZone(_zone);
        } else {
            exhibitors = exhibitorDao.list();
        }
        final ArrayList<String> bookmarkList = new ExhibitorStatusDao(this).findBookmarkCodeList();

        _adapter.clear();
        // Holds the initial of the last header added. It starts as null, so the first exhibitor
        // with a non-empty initial always gets a header.
        String initial = null;
        for (final Exhibitor exhibitor : exhibitors) {
            // イニシャルが変わったら区切り行を挟む
            final String exhibitorInitial = exhibitor.getInitial();
            // A null or empty initial adds no header and leaves the last initial unchanged.
            // Initials A, "", A give only one header. Initials A, A, B give header A, two rows,
            // header B, one row.
            if (exhibitorInitial != null && exhibitorInitial.length() > 0
                    && !exhibitorInitial.equals(initial)) {
                final ExhibitorListItem separator = new ExhibitorListItem();
                separator.setInitialFlg(true);
                separator.setInitial(exhibitorInitial);
                _adapter.add(separator);
                initial = exhibitorInitial;
            }
            final ExhibitorListItem item = new ExhibitorListItem();
            item.setExhibitor(exhibitor);
            // The flag is set when the exhibitor's code appears in the bookmark codes loaded
            // above.
            item.setBookmarkFlg(bookmarkList.contains(exhibitor.getCode()));
            _adapter.add(item);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // Header rows never get an exhibitor, so tapping one gives a null exhibitor and the check
        // below ignores it.
        final ExhibitorListItem item = (ExhibitorListItem) parent.getItemAtPosition(position);
        // 区切り行は無視する
        if (item.getExhibitor() != null) {
            final Intent intent = new Intent(this, ExhibitorActivity.class);
            intent.putExtra("EXHIBITOR", item.getExhibitor());
            // ExhibitorActivity walks the same list (listByZone or list) for previous/next.
            if (_zone != null) {
                intent.putExtra("strEXHIBITOR_ZONE", _zone);
            }
            startActivity(intent);
        }
    }
}
