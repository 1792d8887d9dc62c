/*
 * Shows the sessions that match a SearchCondition passed in the launching intent, and opens the
 * session screen for a tapped row. Every onResume starts a new SearchTask. Its background step
 * queries subjects and marks each one with the user's bookmark and schedule state. Its
 * onPostExecute then fills or refreshes the list adapter on the UI thread. The activity fields
 * _seminarDetails, _adapter and _subjectIdsString are shared between the task and the activity.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SearchListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;

/**
 * セッション検索結果リスト画面のActivity クラスです.
 */
public final class SearchResultActivity extends CommonMenuActivity implements AdapterView.OnItemClickListener {

	private ListView _listView;
	private SearchCondition _condition;
	/**
	 * Raw rows of the latest search, assigned in SearchTask.doInBackground and read in
	 * onPostExecute for the hit count.
	 */
	private ArrayList<SessionDetailItem> _seminarDetails;
	/**
	 * Created by the first completed search and reused by later ones, so that a resumed screen
	 * refreshes its rows instead of replacing the adapter.
	 */
	private ArrayAdapter<SessionDetailItem> _adapter;
	/**
	 * Subject ids of the latest search joined by commas, or null when the search found nothing;
	 * rebuilt by each SearchTask run.
	 */
	private String _subjectIdsString;

	/**
	 * Activityの作成時に呼び出されます .
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seminar_list);

		// プログラムリストタブのリストビューを取得
		_listView = (ListView) findViewById(R.id.seminar_list);
		_listView.setScrollingCacheEnabled(false);

		// プログラムリストのアイテムのイベントリスナをセット（イベント処理：プログラムタイトルのクリック）
		_listView.setOnItemClickListener(this);

		// 検索条件の取得
		_condition = (SearchCondition) getIntent().getSerializableExtra("SEARCH_CONDITION");
		// The keyword title is used only when the intent carries the strSEARCH_KEYWORD extra, but
		// the text itself comes from the SearchCondition's keyword.
		if (getIntent().hasExtra("strSEARCH_KEYWORD")) {
			setTitle(getString(R.string.program_subject_keyword) + _condition.getKeyword());
			setScreenName(getString(R.string.KeywordSessionActivity_result) + " " + _condition.getKeyword());
		} else {
			setTitle(getString(R.string.label_search_result));
		}
	}

	/**
	 * Activityの再開時に呼び出されます。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh task runs on every resume, so bookmark or schedule changes made on the session
		// screen show up when the user comes back.
		SearchTask sTask = new SearchTask();
		sTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SessionDetailItem seminarDetailItem = (SessionDetailItem) parent.getItemAtPosition(position);
		SessionDao seminarDao = new SessionDao(SearchResultActivity.this);
		// The session is reloaded by its code so that the full Session record is passed on, not
		// the one embedded in the list item.
		Session seminar = seminarDao.findByCode(seminarDetailItem.getSession().getCode());
		// When no session matches the code, the tap does nothing.
		if (seminar != null) {
			Intent intent = new Intent(this, SessionActivity.class);
			intent.putExtra("SESSION", seminar);
			startActivity(intent);
		}
	}

	/**
	 * プログラム検索タスククラス
	 * <p>
	 * 非同期処理でプログラムの詳細を検索します。
	 * 
	 */
	private class SearchTask extends AsyncTask<Object, Integer, String> {

		/**
		 * 検索中表示のプログレスダイアログ
		 */
		private ProgressDialog progressDialog = null;

		/**
		 * 検索結果
		 */
		private ArrayList<SessionDetailItem> results = new ArrayList<SessionDetailItem>();
		
		public SearchTask() {
            super();
        }
		
		/**
		 * バックグランド処理の前処理
		 * <p>
		 * プログレスダイアログの表示
		 */
		@Override
		protected void onPreExecute() {

			// 検索中ダイアログ
			progressDialog = new ProgressDialog(SearchResultActivity.this);
			progressDialog.setMessage(getString(R.string.label_searching));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		/**
		 * バックグラウンド処理
		 * <p>
		 * プログラム詳細をプログラム検索処理
		 */
		@Override
		protected String doInBackground(Object... params) {
			// Runs off the UI thread and stores the raw matches in the shared field that
			// onPostExecute later reads.
			SubjectDao seminarDetailDao = new SubjectDao(SearchResultActivity.this);
			_seminarDetails = seminarDetailDao.search(_condition);

			// Bookmark and schedule state live in the user database, separate from the subject
			// data searched above.
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(getApplicationContext(),
					ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> bookmarkList = subjectStatusDao.findBookmarkCodeList();
			ArrayList<String> scheduleList = subjectStatusDao.findScheduleCodeList();

			StringBuilder subjectIdsStringBuilder = new StringBuilder();
			// Reset before building so that a search with no hits leaves the field null instead of
			// holding the ids of an earlier run.
			_subjectIdsString = null;
			// 検索結果から「ブックマーク」「スケジュール」チェック処理
			for (SessionDetailItem sessionDetail : _seminarDetails) {
				SessionDetailItem detailItem = new SessionDetailItem();
				detailItem.setSession(sessionDetail.getSession());
				detailItem.setPlace(sessionDetail.getPlace());

				SubjectListItem seminarDetailResultItem = new SubjectListItem();
				seminarDetailResultItem.setSeminarDetail(sessionDetail.getSubject());
				// A subject is flagged when its code appears in the user's list; for example, with
				// bookmarks [A1, B2], subject B2 gets true and C3 gets false.
				seminarDetailResultItem.setBookmarkFlg(bookmarkList.contains(sessionDetail.getSubject().getCode()));
				seminarDetailResultItem.setScheduleFlg(scheduleList.contains(sessionDetail.getSubject().getCode()));
				detailItem.setSubjectItem(seminarDetailResultItem);
				
				// 検索結果
				results.add(detailItem);

				// Every id is prefixed with a comma, so ids 5 and 9 produce ",5,9"; the leading
				// comma is removed below.
				subjectIdsStringBuilder.append("," + sessionDetail.getSubject().getId());
			}
			
			// must trim head comma
			if (subjectIdsStringBuilder.length() > 0) {
				// Dropping the first character turns ",5,9" into "5,9".
				_subjectIdsString = subjectIdsStringBuilder.substring(1);
			}

			return null;
		}

		/**
		 * バックグランド処理の後処理
		 * <p>
		 * プログレスダイアログを閉じ、プログラムリスト内容を変更します。
		 */

		@Override
		protected void onPostExecute(String result) {
			
			// プログレスダイアログを閉じる
			progressDialog.dismiss();
			
			// 結果表示のメッセージ
			String toastMessage;
			// For example, 3 hits give "3" followed by the msg_hitcount text, while 0 hits give
			// the no-hit message.
			if (_seminarDetails != null && _seminarDetails.size() == 0) {
				toastMessage = getString(R.string.msg_nohit_search_session);
			} else {
				toastMessage = _seminarDetails.size() + getString(R.string.msg_hitcount);
			}
			
			// An adapter already on the list means an earlier search was shown. Its rows are
			// replaced in place, and the early return skips the toast.
			if( _listView.getAdapter() != null ) {
				// 一度表示された検索結果を再変更

				// Adapterのクリア
				_adapter.clear();
				// Adapterにデータを追加
				for (SessionDetailItem sessionDetail : results)
				{
					_adapter.add(sessionDetail);
				}
				_adapter.notifyDataSetChanged();
				return;
				
			} else {
				// 初回の検索結果表示
				
				// Adapterを作成
				_adapter = new SearchListAdapter(SearchResultActivity.this.getApplicationContext(), results);
				
				// ListViewにAdapterをセット
				_listView.setAdapter(_adapter);
			}
			
			// Reached only on the first display of results.
			Toast.makeText(SearchResultActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
