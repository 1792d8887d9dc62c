/*
 * Lists the exhibitors the user has bookmarked and opens the exhibitor detail screen for a tapped
 * row. onCreate wires an empty adapter to the list, and onResume refills that adapter from
 * ExhibitorDao.bookmarkList(). The adapter is the only state shared by the lifecycle callbacks and
 * the click handler.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorBookmarkListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * ブックマークした出展者の一覧画面
 */
public final class ExhibitorBookmarkListActivity extends CommonMenuActivity
        implements AdapterView.OnItemClickListener {
    /** アダプタ */
    private ArrayAdapter<Exhibitor> _adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhi_bookmark_list);
        setTitle(R.string.dashboard_menu_exhibit_bookmark);

        // The adapter starts empty; its rows come only from onResume, which always runs after
        // onCreate.
        _adapter = new ExhibitorBookmarkListAdapter(this, new ArrayList<Exhibitor>());
        final ListView listView = (ListView) findViewById(R.id.bookmark_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);
        // When there are no bookmarks the adapter is empty, so the list_empty view is shown in
        // place of the list.
        listView.setEmptyView(findViewById(R.id.list_empty));
        listView.setOnItemClickListener(this);
    }

    /**
     * The list is rebuilt on every resume, so a bookmark removed on the detail screen disappears
     * on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first stops rows from being added again on each later resume.
        _adapter.clear();
        for (final Exhibitor exhibitor : new ExhibitorDao(this).bookmarkList()) {
            _adapter.add(exhibitor);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        final Intent intent = new Intent(this, ExhibitorActivity.class);
        // Each row item is the Exhibitor itself, so the tapped item is passed on as it is.
        intent.putExtra("EXHIBITOR", (Exhibitor) parent.getItemAtPosition(position));
        // ExhibitorActivity walks ExhibitorDao.bookmarkList() for previous/next.
        intent.putExtra("booleanBOOKMARK", true);
        startActivity(intent);
    }
}
