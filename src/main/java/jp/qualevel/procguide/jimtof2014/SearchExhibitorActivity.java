/*
 * Builds the exhibitor search form and hands a SearchExhibitorCondition to
 * SearchExhibitorResultActivity. onCreate fills the section spinner from SectionDao and the zone
 * spinner from ExhibitorDao's unique zones, each with the unspecified label at position 0. It
 * hides a spinner and its label when there is nothing real to choose. onClick either clears the
 * form or, unless isBlankKeyword finds everything empty or unspecified, copies the booth, name,
 * zone and section into the condition. The section is picked by name and turned back into its code
 * only at search time.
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

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.SearchExhibitorCondition;

/**
 * リストの「展示情報検索」を押した時の画面
 */
public final class SearchExhibitorActivity extends CommonMenuActivity
    implements View.OnFocusChangeListener, View.OnClickListener {
    /** 出展社名 */
    private EditText _searchExhibitorContent;
    /** 出展者分類スピナー */
    private Spinner _searchSection;
    /** ブース */
    private EditText _searchBooth;
    /** 出展者ゾーン */
    private Spinner _searchExhibitorZone;
    /** クリアボタン */
    private Button _clearButton;
    /** 検索ボタン */
    private ImageButton _searchButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ウインドウタイトルの表示
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // Keeps the soft keyboard closed when the screen opens, until the user taps a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // コンテントビューの設定
        setContentView(R.layout.search_exhibitor);

        // ウインドウタイトルの設定
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_window_title);
        final TextView windowTitle = (TextView)findViewById(R.id.window_title);
        // The title view is found only after setFeatureInt has installed common_window_title,
        // which needs the custom-title feature requested before setContentView.
        windowTitle.setText(getString(R.string.dashboard_menu_boothsearch));

        _searchBooth = (EditText)findViewById(R.id.search_booth);
        _searchExhibitorContent = (EditText)findViewById(R.id.search_exhibitor_content);
        _searchExhibitorZone = (Spinner)findViewById(R.id.search_exhibitor_zone);
        _clearButton = (Button)findViewById(R.id.clear_btn);
        _searchButton = (ImageButton)findViewById(R.id.search_btn);

        // 出展者分類スピナー
        _searchSection = (Spinner)findViewById(R.id.search_section);
        _searchSection.setPrompt(getString(R.string.exhibitor_category));
        // The spinner shows section names only; onClick looks the code up again from the chosen
        // name.
        final ArrayList<String> SectionList = new ArrayList<String>();
        final ArrayList<Section> Sections = new SectionDao(this).list();
        for (final Section section : Sections) {
            SectionList.add(section.getName());
        }
        // Position 0 becomes the unspecified entry, which the clear button selects and
        // isBlankKeyword tests for.
        SectionList.add(0, getString(R.string.label_unspecified));
        final ArrayAdapter<String> SecAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, SectionList);
        SecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _searchSection.setAdapter(SecAdapter);
        // When SectionDao returns no sections, the spinner holds only the placeholder and is
        // hidden with its label. It then stays at position 0, so it never counts as a filled
        // field.
        if (Sections.size() == 0) {
            _searchSection.setVisibility(View.GONE);
            findViewById(R.id.search_exhibitor_section_label).setVisibility(View.GONE);
        }

        _searchBooth.setOnFocusChangeListener(this);
        _searchExhibitorContent.setOnFocusChangeListener(this);

        final ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        // 展示会場のゾーンを取得してプルダウンに表示
        final ArrayList<String> zones = exhibitorDao.uniqueZones();
        // ゾーンリストの取得前処理
        zones.add(0, getString(R.string.label_unspecified));

        final ArrayAdapter<String> zonesAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zones);
        zonesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _searchExhibitorZone.setPrompt(getString(R.string.exhibitor_zone));
        _searchExhibitorZone.setAdapter(zonesAdapter);
        // A size of 1 means no zones came back and only the placeholder is left, so the zone
        // spinner and its label are hidden.
        if (zones.size() == 1) {
            _searchExhibitorZone.setVisibility(View.GONE);
            findViewById(R.id.search_exhibitor_zone_label).setVisibility(View.GONE);
        }

        // Both buttons send their clicks to onClick, while the booth and name fields send focus
        // loss to onFocusChange, which hides the keyboard.
        _clearButton.setOnClickListener(this);
        _searchButton.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // キーボードの非表示
            final InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    @Override
    public void onClick(final View v) {
        switch(v.getId()) {
        // 検索ボタン
        case R.id.search_btn:
            // When booth and name are empty and both spinners are at position 0, an alert with a
            // single OK button is shown and no search is started.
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
                final Intent intent = new Intent(this, SearchExhibitorResultActivity.class);
                // 検索条件オブジェクトを生成
                final SearchExhibitorCondition condition = new SearchExhibitorCondition();
                // ブースを代入
                condition.setBooth(_searchBooth.getText().toString());
                // ゾーンリストの選択項目を取得
                final String zone = (String)_searchExhibitorZone.getSelectedItem();
                // ゾーンリストの選択項目を代入(「指定しない」以外の場合)
                if (!getString(R.string.label_unspecified).equals(zone)) {
                    // The booth is stored even when empty, as is the exhibitor name below; only a
                    // zone equal to the unspecified label is left out.
                    condition.setZone(zone);
                }
                // 出展社名を代入
                condition.setExhibitorContent(_searchExhibitorContent.getText().toString());
                // 出展者分類
                final String section = (String)_searchSection.getSelectedItem();
                if (!getString(R.string.label_unspecified).equals(section)) {
                    // The selected name is resolved back to its section code through a fresh
                    // SectionDao query. This relies on findByName returning a section for every
                    // name listed in the spinner.
                    condition.setSectionCode((new SectionDao(this))
                            .findByName(section).getCode());
                }
                // 出展社条件の指定
                intent.putExtra("SEARCH_CONDITION", condition);
                // intentを呼び出す
                startActivity(intent);
            }
            break;
        // クリアボタン
        case R.id.clear_btn:
            // 各項目をクリア
            _searchBooth.setText("");
            _searchExhibitorContent.setText("");
            // Position 0 in both spinners is the unspecified entry, so after clearing,
            // isBlankKeyword reports the form as blank.
            _searchSection.setSelection(0);
            _searchExhibitorZone.setSelection(0);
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
        return (TextUtils.isEmpty(_searchBooth.getText().toString())
                && TextUtils.isEmpty(_searchExhibitorContent.getText().toString())
                && _searchExhibitorZone.getSelectedItemPosition() == 0
                && _searchSection.getSelectedItemPosition() == 0);
    }
}
