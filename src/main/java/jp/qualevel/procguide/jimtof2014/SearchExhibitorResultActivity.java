/*
 * Runs the exhibitor search passed in the intent and lists the hits with bookmark, schedule and
 * visited flags. onCreate only prepares the list view, and onResume reruns search on every resume,
 * so flags changed on the detail screen show up after returning. The adapter, its map from section
 * code to name and the hit-count toast are created on the first resume only, when the list has no
 * adapter yet. search also stores the condition and the raw exhibitor list in fields that onResume
 * and onItemClick read.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.model.SearchExhibitorCondition;

/**
 * 展示情報検索の結果画面
 */
public final class SearchExhibitorResultActivity extends CommonMenuActivity
    implements AdapterView.OnItemClickListener {
    /** リストビュー */
    private ListView _listView;
    /** アダプタ */
    private ArrayAdapter<ExhibitorListItem> _adapter;
    /** 出展者 */
    private ArrayList<Exhibitor> _exhibitors;
    /** 検索条件 */
    private SearchExhibitorCondition _condition;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_list);
        setTitle(getString(R.string.label_search_result));
        // 絞込みコンポーネントを非表示
        findViewById(R.id.refine_parts).setVisibility(View.GONE);
        _listView = (ListView)findViewById(R.id.exhibitor_list);
        // Turns off the list view's scrolling cache.
        _listView.setScrollingCacheEnabled(false);
        _listView.setOnItemClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // 出展者情報の検索
        final ArrayList<ExhibitorListItem> results = search();

        // getAdapter() is null only on the first resume, so the adapter and the toast are made
        // once. Later resumes only refill the existing adapter.
        if (_listView.getAdapter() == null) {
            final SectionDao sectionDao = new SectionDao(this);
            final ArrayList<Section> exhibitorSections = sectionDao.list();
            final HashMap<String, String> categoryMap = new HashMap<String, String>();
            for (int i = 0; i < exhibitorSections.size(); i++) {
                // Maps each section code to its name, which the adapter uses to show a section for
                // each exhibitor.
                categoryMap.put(exhibitorSections.get(i).getCode(), exhibitorSections.get(i).getName());
            }
            // アダプタのセット
            _adapter = new ExhibitorListAdapter(this, new ArrayList<ExhibitorListItem>(), categoryMap);
            _listView.setAdapter(_adapter);

            final String toastMessage;
            if ((_exhibitors != null) && (_exhibitors.size() == 0)) {
                toastMessage = getString(R.string.msg_nohit_search_exhibitor);
            } else {
                // The toast joins the hit count with the msg_hitcount string; for example, 12 hits
                // gives "12" followed by that string.
                toastMessage = _exhibitors.size() + getString(R.string.msg_hitcount);
            }
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }
        // Clearing before refilling replaces the previous rows on each resume instead of appending
        // duplicates.
        _adapter.clear();
        for (final ExhibitorListItem resultItem : results) {
            _adapter.add(resultItem);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        final ExhibitorListItem resultItem = (ExhibitorListItem) parent.getItemAtPosition(position);
        // Tapping a row without an exhibitor does nothing. Otherwise the detail screen receives
        // both the exhibitor and the original search condition.
        if (resultItem.getExhibitor() != null) {
            final Intent intent = new Intent(this, ExhibitorActivity.class);
            intent.putExtra("SEARCH_CONDITION", _condition);
            intent.putExtra("EXHIBITOR", resultItem.getExhibitor());
            startActivity(intent);
        }
    }
    /**
     * 検索実行
     */
    private ArrayList<ExhibitorListItem> search() {
        final ArrayList<ExhibitorListItem> exhibitorListItems = new ArrayList<ExhibitorListItem>();
        // 遷移元画面からの引数を取得して出展者を検索
        _condition = (SearchExhibitorCondition)
                getIntent().getSerializableExtra("SEARCH_CONDITION");
        final ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        // The condition is read back from the same intent extra on every call, so each resume
        // repeats the original search.
        _exhibitors = exhibitorDao.search(_condition);

        final ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);
        // The three code lists are read once per search, and each exhibitor is flagged by whether
        // its code appears in them. contains on an ArrayList scans the whole list, so the cost
        // grows with the list sizes times the number of hits.
        final ArrayList<String> bookmarkList = exhibitorStatusDao.findBookmarkCodeList();
        final ArrayList<String> scheduleList = exhibitorStatusDao.findScheduleCodeList();
        final ArrayList<String> visitedList = exhibitorStatusDao.findVisitedCodeList();

        // 出展者一覧の作成
        for (final Exhibitor exhibitor : _exhibitors) {
            final ExhibitorListItem exhibitorListItem = new ExhibitorListItem();
            exhibitorListItem.setExhibitor(exhibitor);
            exhibitorListItem.setBookmarkFlg(bookmarkList.contains(exhibitor.getCode()));
            exhibitorListItem.setScheduleFlg(scheduleList.contains(exhibitor.getCode()));
            exhibitorListItem.setVisitedFlg(visitedList.contains(exhibitor.getCode()));
            exhibitorListItems.add(exhibitorListItem);
        }
        return exhibitorListItems;
    }
}
