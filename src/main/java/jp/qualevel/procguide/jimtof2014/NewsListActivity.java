/*
 * Lists news items page by page from ConfitNewsManager. A footer "next" button fetches more pages,
 * and a reload handler replaces the list. Every fetch goes through GetNewsTask, which holds
 * _isUpdate while it runs so the button handlers start no second task. RELOAD clears the adapter
 * before adding results, while NEXT appends. After each successful fetch the footer is removed on
 * the last page and put back otherwise, and setNewsInfo marks items whose ids NewsInfoDao lists as
 * already read.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.NewsListAdapter;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 運営お知らせ一覧表示、出展者お知らせ一覧表示 Activity.
 */
public final class NewsListActivity extends AnalyticsTrackingBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Task arguments; they are boxed Integers and are compared with equals.
     */
    private static final Integer RELOAD = 0;
    private static final Integer NEXT = 1;

    private ListView _listView;
    private ArrayAdapter<News> _adapter;
    private LinearLayout _footerView;
    private ArrayList<News> _news;
    private ConfitNewsManager _newsManager;
    /**
     * True from a task's onPreExecute until its onPostExecute finishes; both button handlers check
     * it, so no second fetch starts while one is running.
     */
    private boolean _isUpdate = false;
    private ArrayList<String> _alreadyReadList;
    private ImageButton _nextButton;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title is requested before setContentView and set with setFeatureInt after it,
        // so the window_title view exists when it is looked up.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.news_info_list);
        DeviceUtils.addLegacyOverflowButton(getWindow());
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.news_info_list_window_title);
        TextView windowTitle = (TextView) findViewById(R.id.window_title);
        windowTitle.setText(getString(R.string.dashboard_menu_organizernews));

        _listView = (ListView) findViewById(R.id.news_info_list);
        _listView.setScrollingCacheEnabled(false);
        _listView.setOnItemClickListener(this);
        _listView.setEmptyView(findViewById(android.R.id.empty));

        _footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.news_info_list_footer, null);

        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        _listView.addFooterView(_footerView);

        _news = new ArrayList<News>();
        _adapter = new NewsListAdapter(this, _news);
        _listView.setAdapter(_adapter);

        // The manager is keyed by EVENT_CODE, as an event code when either web-news resource is
        // "1" and as a conference otherwise.
        if (getIntent().hasExtra("EVENT_CODE")) {
            _newsManager = new ConfitNewsManager();
            if ("1".equals(getString(R.string.app_use_confitweb))
                    || "1".equals(getString(R.string.app_use_organizernews_from_web))) {
                _newsManager.setEventCode(getIntent().getStringExtra("EVENT_CODE"));
            } else {
                _newsManager.setConference(getIntent().getStringExtra("EVENT_CODE"));
            }
        }

        _nextButton = (ImageButton) _footerView.findViewById(R.id.next_button);
        _nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!_isUpdate) {
                    new GetNewsTask().execute(NEXT);
                }
            }
        });


        GetNewsTask task = new GetNewsTask();
        task.execute(RELOAD);
    }

    public void onUpdateBtnClick(View v) {
        if (!_isUpdate) {
            new GetNewsTask().execute(RELOAD);
        }
    }

    public void onChangeDivisionBtnClick(View v) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        News news = _adapter.getItem(position);
        if (news != null) {
            Intent intent = new Intent(this, NewsActivity.class);
            // The extras pass the item, its row position and the last index; for example, 10
            // loaded items give intLAST_POSITION 9.
            intent.putExtra("NEWSINFO", news);
            intent.putExtra("intPOSITION", position);
            intent.putExtra("intLAST_POSITION", _adapter.getCount() - 1);
            startActivity(intent);

            // The item is marked read locally right away, so the row updates without waiting for
            // the next fetch.
            news.setAlreadyRead(1);
            _adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.common, menu);
        // SRC_ATOP keeps the home icon's shape and paints it in the base colour.
        menu.findItem(R.id.home).getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_ATOP));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                Intent homeIntent = new Intent(this, TopMenuActivity.class);
                // CLEAR_TOP returns to an existing TopMenuActivity and closes the screens above
                // it, instead of stacking a new copy.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks each loaded item whose id appears in the DAO's read list, and does nothing if either
     * list is null or empty; it only ever sets the flag to 1 and never clears it.
     */
    private void setNewsInfo() {
        _alreadyReadList = new NewsInfoDao(this).getAlreadyReadList();
        if (_alreadyReadList == null || _alreadyReadList.isEmpty() || _news == null || _news.isEmpty()) {
            return;
        }
        for (News news : _news) {
            int i = _alreadyReadList.indexOf(news.getId());

            if (i >= 0) {
                news.setAlreadyRead(1);
            }
        }
    }

    private class GetNewsTask extends AsyncTask<Integer, Void, ArrayList<News>> {

        private ProgressDialog progressDialog = null;
        /**
         * Set in doInBackground so onPostExecute knows whether to clear the list before adding.
         */
        private Integer action = null;

        @Override
        protected void onPreExecute() {
            _isUpdate = true;
            progressDialog = new ProgressDialog(NewsListActivity.this);
            progressDialog.setMessage(getResources().getText(R.string.label_loading));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected ArrayList<News> doInBackground(Integer... params) {
            ArrayList<News> list = null;
            // The manager's reload or next call fetches the page, and a false result leaves list
            // null, which onPostExecute handles like an empty page.
            if (params[0].equals(RELOAD)) {
                action = RELOAD;
                if (_newsManager.reload()) {
                    list = _newsManager.getNewsList();
                }
            } else {
                action = NEXT;
                if (_newsManager.next()) {
                    list = _newsManager.getNewsList();
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<News> result) {
            progressDialog.dismiss();
            // An empty or failed fetch removes the footer and keeps the items already shown, even
            // on reload.
            if (result != null && result.size() != 0) {
                if (action.equals(RELOAD)) {
                    _adapter.clear();
                }
                for (News news : result) {
                    _adapter.add(news);
                }

                // Footer visibility follows isEndPage, so a later reload that finds more pages
                // puts the footer back; the count check stops it being added twice.
                if (_newsManager.isEndPage()) {
                    _listView.removeFooterView(_footerView);
                } else {
                    if (_listView.getFooterViewsCount() == 0) {
                        _listView.addFooterView(_footerView);
                    }
                }

                // Read marks are reapplied after every successful fetch because the items this
                // fetch added have not been checked yet.
                setNewsInfo();

            } else {
                _listView.removeFooterView(_footerView);
            }

            _adapter.notifyDataSetChanged();
            // Cleared last, after the list has been updated, so the buttons can start another
            // fetch.
            _isUpdate = false;
        }
    }
}
