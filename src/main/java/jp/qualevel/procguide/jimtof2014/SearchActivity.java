/*
 * Builds the detailed program search form and turns its selections into a SearchCondition that it
 * hands to SearchResultActivity. onCreate fills five spinners from SessionDao and PlaceDao,
 * forcing an unspecified entry into position 0 of each, and registers this activity as listener
 * for the text fields and buttons. The clear button resets every spinner to that position 0, and
 * isBlankKeyword tests for it. The search branch instead compares the selected label with the
 * unspecified string before copying a value into the condition. Dates are shown reformatted but
 * searched in their stored form, through the parallel list kept in _dateList.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.CategorySpinnerAdapter;
import jp.qualevel.procguide.adapter.PlaceSpinnerAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 詳細検索画面
 */
public final class SearchActivity extends CommonMenuActivity implements
        View.OnFocusChangeListener, View.OnClickListener {
    /** カテゴリー */
    private Spinner _categorySpinner;
    /** 日付 */
    private Spinner _dateSpinner;
    /** 場所 */
    private Spinner _placeSpinner;
    /** 大部門 */
    private Spinner _largeSecSpinner;
    /** 小部門 */
    private Spinner _smallSecSpinner;
    /** 発表者 */
    private EditText _searchPresenter;
    /** 発表・スライド専用 */
    private EditText _searchSeminarDetailTitle;
    /** 著者 */
    private EditText _searchAuthor;
    /** 所属 */
    private EditText _searchAffiliation;
    /** 要旨 */
    private EditText _searchSummary;
    /** クリアボタン */
    private Button _clearButton;
    /** 検索ボタン */
    private ImageButton _searchButton;
    /** 日付リスト */
    private ArrayList<String> _dateList;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ウインドウタイトルの表示
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // Keeps the soft keyboard closed when the screen opens, so it does not cover the form
        // until the user taps a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // コンテントビューの設定
        setContentView(R.layout.search);

        // ウインドウタイトルの設定
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_window_title);
        // window_title exists only after setFeatureInt has installed the custom title layout. That
        // in turn needs FEATURE_CUSTOM_TITLE requested before setContentView, so reordering these
        // calls makes the lookup return null or the feature request throw.
        final TextView windowTitle = (TextView)findViewById(R.id.window_title);
        windowTitle.setText(R.string.dashboard_menu_outline);

        // 詳細検索ウインドウタイトルの設定
        final TextView windowTitle2 = (TextView)findViewById(R.id.window_title);
        // This writes to the same window_title view again, so the program-search string is the
        // text left showing.
        windowTitle2.setText(getString(R.string.dashboard_menu_programsearch));

        // フォーム部品の取得
        _categorySpinner              = (Spinner)findViewById(R.id.search_category);
        _dateSpinner                  = (Spinner)findViewById(R.id.search_date);
        _placeSpinner                 = (Spinner)findViewById(R.id.search_place);
        _largeSecSpinner              = (Spinner)findViewById(R.id.search_largesec);
        _smallSecSpinner              = (Spinner)findViewById(R.id.search_smallsec);

        _searchPresenter              = (EditText)findViewById(R.id.search_presenter);
        _searchSeminarDetailTitle     = (EditText)findViewById(R.id.search_seminardetail_title);
        _searchAuthor                 = (EditText)findViewById(R.id.search_author);
        _searchAffiliation            = (EditText)findViewById(R.id.search_affiliation);
        _searchSummary                = (EditText)findViewById(R.id.search_summary);

        _clearButton                  = (Button)findViewById(R.id.clear_btn);
        _searchButton                 = (ImageButton)findViewById(R.id.search_btn);

        // フォーム部品にリスナーを追加
        _searchPresenter.setOnFocusChangeListener(this);
        // Every text field, including the presenter field above, reports focus loss to
        // onFocusChange, which hides the keyboard.
        _searchSeminarDetailTitle.setOnFocusChangeListener(this);
        _searchAuthor.setOnFocusChangeListener(this);
        _searchAffiliation.setOnFocusChangeListener(this);
        _searchSummary.setOnFocusChangeListener(this);
        // Clicks from both buttons arrive in onClick, which tells them apart by view id.
        _clearButton.setOnClickListener(this);
        _searchButton.setOnClickListener(this);

        // セッションDAOの取得
        final SessionDao seminarDao = new SessionDao(this);
        // カテゴリーの取得
        final ArrayList<SessionCategory> categoryList = seminarDao.uniqueCategories();
        // The placeholder category has code "0" and the unspecified label as its name. onClick
        // recognises it by that name, so any category whose name equals the label is also treated
        // as unspecified.
        final SessionCategory noCategory = new SessionCategory();
        noCategory.setCode("0");
        noCategory.setName(getString(R.string.label_unspecified));
        // Inserting at index 0 puts the placeholder first, which is what setSelection(0) in the
        // clear branch and the position-0 test in isBlankKeyword rely on.
        categoryList.add(0, noCategory);

        // カテゴリープルダウンの内容を設定
        final ArrayAdapter<SessionCategory> categoryAdapter = new CategorySpinnerAdapter(this, categoryList);
        categoryAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        _categorySpinner.setPrompt(getString(R.string.program_session_section));
        _categorySpinner.setAdapter(categoryAdapter);

        // カテゴリー無効の場合、非表示
        if (getString(R.string.category_name_display).equals("0")) {
            findViewById(R.id.search_category).setVisibility(View.GONE);
            findViewById(R.id.search_category_label).setVisibility(View.GONE);
        }

        // 大部門プルダウンの内容を設定
        final ArrayList<String> largeSectionList = seminarDao.uniqueLargeDeps();
        // As with categories, the unspecified label goes first, so the large-section spinner opens
        // on it and onClick skips it by comparing the selected string with the label.
        largeSectionList.add(0, getString(R.string.label_unspecified));
        final ArrayAdapter<String> largeSecAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, largeSectionList);
        largeSecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _largeSecSpinner.setPrompt(getString(R.string.program_session_largesec));
        _largeSecSpinner.setAdapter(largeSecAdapter);

        // 小部門プルダウンの内容を設定
        final ArrayList<String> smallSectionList = new ArrayList<String>();
        // Small sections arrive as LocalizableString values and are reduced to their get() text,
        // so the spinner and the search condition both work with plain strings.
        for (SessionDao.LocalizableString string : seminarDao.uniqueStringSmallDeps()) {
            smallSectionList.add(string.get());
        }
        smallSectionList.add(0, getString(R.string.label_unspecified));
        final ArrayAdapter<String> smallSecAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, smallSectionList);
        smallSecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _smallSecSpinner.setPrompt(getString(R.string.program_session_smallsec));
        _smallSecSpinner.setAdapter(smallSecAdapter);

        // 日付リストの取得
        _dateList = seminarDao.uniqueDates();

        // screenDateList holds the display form of each date and is built in the same order as
        // _dateList, so one spinner position indexes both lists. A stored value in the form
        // yyyy/MM/dd is parsed by string2Date with that pattern, then formatted for display by
        // getScreenDate.
        final ArrayList<String> screenDateList = new ArrayList<String>();
        for (final String uniqueDate : _dateList) {
            screenDateList.add(
                    DateUtils.getScreenDate(
                            DateUtils.string2Date(uniqueDate,
                                    "yyyy/MM/dd")));
        }

        // 日付リストの取得前処理
        _dateList.add(0, getString(R.string.label_unspecified));
        // The placeholder goes at index 0 of both lists to keep them aligned: position 0 maps to
        // the unspecified label and position n to the unique date that was at index n-1 before the
        // insert.
        screenDateList.add(0, getString(R.string.label_unspecified));

        // 日付プルダウンの内容を設定
        final ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, screenDateList);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _dateSpinner.setPrompt(getString(R.string.label_date));
        _dateSpinner.setAdapter(dateAdapter);

        // 場所プルダウンの内容を設定
        final ArrayList<Place> placeList = new PlaceDao(this).list();
        // The placeholder place gets code "0" and the unspecified label as its Japanese hall name.
        // onClick skips it by comparing that label with getScreenPlace() of the selected item.
        final Place noPlace = new Place();
        noPlace.setPlaceCode("0");
        noPlace.setHallJa(getString(R.string.label_unspecified));
        placeList.add(0, noPlace);
        final ArrayAdapter<Place> placeAdapter = new PlaceSpinnerAdapter(this,
                placeList);
        _placeSpinner.setPrompt(getString(R.string.program_session_place));
        _placeSpinner.setAdapter(placeAdapter);

    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            // キーボードの非表示
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the window token of the view that just lost focus,
            // with no flags.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // クリアボタンが押された場合
        case R.id.clear_btn:
            // カテゴリーリストのインデックスを指定
            _categorySpinner.setSelection(0);
            // 日付リストのインデックスを指定
            _dateSpinner.setSelection(0);
            // 場所リストのインデックスを指定
            _placeSpinner.setSelection(0);
            // 大部門リストのインデックスを指定
            _largeSecSpinner.setSelection(0);
            // 小部門リストのインデックスを指定
            _smallSecSpinner.setSelection(0);
            // 発表者のフィールドを空に
            _searchPresenter.setText("");
            // 発表・スライド専用のフィールドを空に
            _searchSeminarDetailTitle.setText("");
            // 著者のフィールドを空に
            _searchAuthor.setText("");
            // 所属のフィールドを空に
            _searchAffiliation.setText("");
            // 要旨のフィールドを空に
            _searchSummary.setText("");
            // Clearing sets each spinner to position 0, the unspecified entry, and empties every
            // text field, which is exactly the state isBlankKeyword reports as blank.
            break;
        // 検索ボタンが押された場合
        case R.id.search_btn:
            // The blank check comes first: when every spinner is at position 0 and every text
            // field is empty, an alert with a single OK button is shown and no search is started.
            if (isBlankKeyword()) {// キーワード空白の場合
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DO NOTHING.
                    }
                });
                builder.setMessage(R.string.msg_keyword_blank); // キーワード空白の場合のエラーメッセージ
                builder.show();
            } else {
                // 次画面を呼び出す
                final Intent intent = new Intent(this, SearchResultActivity.class);
                // 検索条件オブジェクトを生成
                final SearchCondition condition = new SearchCondition();
                // カテゴリーリストの選択項目を取得
                final SessionCategory category = (SessionCategory)_categorySpinner.getSelectedItem();
                // カテゴリーリストの選択項目を代入(「指定しない」以外の場合)
                if (!getString(R.string.label_unspecified).equals(category.getName())) {
                    // Only the category code goes into the condition, not its name.
                    condition.setCategory(category.getCode());
                }
                // 大部門リストの選択項目を取得
                final String largeSection = (String)_largeSecSpinner.getSelectedItem();
                // 大部門リストの選択項目を代入(「指定しない」以外の場合)
                if (!getString(R.string.label_unspecified).equals(largeSection)) {
                    // A selected large section is passed as its display string, unchanged.
                    condition.setLargeSection(largeSection);
                }
                // 小部門リストの選択項目を取得
                final String smallSection = (String)_smallSecSpinner.getSelectedItem();
                // 小部門リストの選択項目を代入(「指定しない」以外の場合)
                if (!getString(R.string.label_unspecified).equals(smallSection)) {
                    // The small section is passed as the get() text collected in onCreate.
                    condition.setSmallSection(smallSection);
                }
                // 日付リストの選択項目を取得
                final String selectedDate = _dateList.get(_dateSpinner.getSelectedItemPosition());
                // 日付リストの選択項目を代入(「指定しない」以外の場合)
                if (!getString(R.string.label_unspecified).equals(selectedDate)) {
                    // selectedDate is taken from _dateList, not from the spinner, so the condition
                    // receives the stored yyyy/MM/dd form. At position 0 it is the unspecified
                    // label and is skipped.
                    condition.setDate(selectedDate);
                }
                // 場所リストの選択項目を取得
                final Place place = (Place)_placeSpinner.getSelectedItem();
                // 場所リストの選択項目を代入(「指定しない」以外の場合)
                if (!getString(R.string.label_unspecified).equals(place.getScreenPlace())) {
                   // The place is passed by its id. The text fields that follow are copied even
                   // when empty, so an unused field reaches the result screen as an empty string.
                   condition.setPlaceId(place.getId());
                }
                // 発表者を代入
                condition.setPresenter(_searchPresenter.getText().toString());
                // 発表・スライド専用を代入
                condition.setSemiarDetailTitle(_searchSeminarDetailTitle.getText().toString());
                // 著者を代入
                condition.setAuthor(_searchAuthor.getText().toString());
                // 所属を代入
                condition.setAffiliation(_searchAffiliation.getText().toString());
                // 要旨を代入
                condition.setSummary(_searchSummary.getText().toString());
                // 引数にオブジェクトを格納
                intent.putExtra("SEARCH_CONDITION", condition);
                // intentを呼び出す
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 検索キーワードの空白チェック
     */
    private boolean isBlankKeyword() {
        // 各検索フォームが空白であるかチェック
        return (
                _categorySpinner.getSelectedItemPosition() == 0
                && _dateSpinner.getSelectedItemPosition() == 0
                && _placeSpinner.getSelectedItemPosition() == 0
                && _largeSecSpinner.getSelectedItemPosition() == 0
                && _smallSecSpinner.getSelectedItemPosition() == 0
                && TextUtils.isEmpty(_searchPresenter.getText().toString())
                && TextUtils.isEmpty(_searchSeminarDetailTitle.getText().toString())
                && TextUtils.isEmpty(_searchAuthor.getText().toString())
                && TextUtils.isEmpty(_searchSummary.getText().toString())
                && TextUtils.isEmpty(_searchAffiliation.getText().toString()));
    }
}
