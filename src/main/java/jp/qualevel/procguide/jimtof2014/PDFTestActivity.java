/*
 * A one-button screen that opens a PDF served by the app's content provider in an external viewer.
 * A click builds an ACTION_VIEW intent whose data is PDF_PATH plus a file name and whose type is
 * the PDF MIME type. The intent is started only if some activity resolves it; otherwise a toast
 * says no viewer was found.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import jp.qualevel.procguide.util.Logger;

public class PDFTestActivity extends Activity implements View.OnClickListener {
  /**
   * 遷移ボタン
   */
  Button _button;

  /**
   * 参照先パス(pdfファイルが置いてある場所 + /)
   *
   * TODO: 開くファイル名を変更したい場合には、onGoPDFButtonClickメソッドの<br>
   *            String file = "test.pdf"; の部分をファイル名に変更してください
   */
  private static final String PDF_PATH = "content://jp.qualevel.procguide.jimtof2014.AssetFile/html_files/";

  /**
   * pdfファイルを読みに行くProviderのAuthority
   */
  private static final String ASSET = "jp.qualevel.procguide.jimtof2014.AssetFile";

  /**
   * Intentに渡すデータタイプ
   */
  private static final String PDF_TYPE = "application/pdf";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The button, built in code, is the whole content view, and onClick reacts only when the
    // clicked view is this same instance.
    _button = new Button(this);

    _button.setText("PDF表示");
    _button.setOnClickListener(this);
    setContentView(_button);
  }

  @Override
  public void onClick(View v) {
    if (v == _button) {
      onGoPDFButtonClick(v);
    }
  }

  /**
   * 遷移ボタンがクリックされたとき
   *
   * @param view　ボタン
   */
  public void onGoPDFButtonClick(View view) {
      // TODO ここをファイル名にすればOK
      String file = "test.pdf";
      // 遷移Intent定義
      Intent intent = new Intent(Intent.ACTION_VIEW);

      // ContentProviderのURI + ファイル名
      Uri uri = Uri.parse(PDF_PATH + file);

      // datatypeをpdfのMIME TYPEとして指定
      intent.setDataAndType(uri, PDF_TYPE);

      // Checking resolveActivity first shows the toast instead of failing when no PDF viewer is
      // installed; any exception startActivity still throws is caught and only logged at debug
      // level.
      if (intent.resolveActivity(getPackageManager()) != null) {
        //見つかった場合の処理
        try {
          // 実行
          startActivity(intent);
        } catch (Exception e) {
          Logger.debug(e.toString());
        }
      } else {
        Toast.makeText(this, getString(R.string.msg_pdf_viewer_not_found), Toast.LENGTH_LONG).show();
      }
  }
}
