/*
 * Shows one server social page for a subject in a WebView and handles the page's comment actions.
 * onCreate reads the type, subject code and token once, sets the title and comment button for the
 * type, and loads the address from buildUrl. SocialWebViewClient catches links with the comment
 * and delete-comment schemes and turns them into a post dialog or a delete confirmation. Each of
 * these runs a background task through ConfitSocialManager and reloads the same address on
 * success. The token and subject code fields serve every later step and are not read again after
 * onCreate.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.util.AppSetting;

/**
 * Confit のソーシャル画面.
 * <p>
 * 演題をスケジュール登録・ブックマークした人の一覧、コメント一覧 (投稿・削除)、
 * マイファイルキャビネット、プロフィールを WebView で表示します.
 * 種別は strCONFIT_SOCIAL_TYPE ("entries", "bookmarks", "comment", "filecabinet", "profile") で渡されます.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class ConfitSocialActivity extends CommonMenuActivity {

    /** コメント一覧ページにある、自分のコメントの削除リンクのスキーム (delete-comment://コメントID) */
    private static final String SCHEME_DELETE_COMMENT = "delete-comment";

    /** コメント一覧ページにある、コメント投稿リンクのスキーム (comment:) */
    private static final String SCHEME_COMMENT = "comment";

    /** WebView */
    private WebView _webView;

    /** 表示種別 */
    private String _socialType;

    /** 演題コード */
    private String _subjectCode;

    /** ユーザートークン */
    private String _token;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title must be requested before setContentView and set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.confit_social);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.confit_social_window_title);

        // An unknown or missing type matches no branch below: the title stays as the layout has
        // it, the comment button is hidden, and buildUrl puts the type text itself into the path.
        _socialType = getIntent().getStringExtra("strCONFIT_SOCIAL_TYPE");
        _subjectCode = getIntent().getStringExtra("strSubjectCode");
        // The token is read only once, so a login or logout on another screen is not seen until
        // this screen is created again.
        _token = new ConfitAccountManager(this).getToken();

        // タイトルを設定する
        TextView titleView = (TextView) findViewById(R.id.window_title);
        if ("entries".equals(_socialType)) {
            titleView.setText(R.string.label_schedule_user);
        } else if ("bookmarks".equals(_socialType)) {
            titleView.setText(R.string.label_bookmark_user);
        } else if ("comment".equals(_socialType)) {
            titleView.setText(R.string.label_comment_title);
        } else if ("filecabinet".equals(_socialType)) {
            titleView.setText(R.string.program_subject_attach_file);
        } else if ("profile".equals(_socialType)) {
            titleView.setText(R.string.label_presenter);
        }

        // コメント投稿ボタンはコメント一覧の時だけ表示する
        View commentBtn = findViewById(R.id.comment_btn);
        if ("comment".equals(_socialType)) {
            commentBtn.setVisibility(View.VISIBLE);
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentWindow();
                }
            });
        } else {
            commentBtn.setVisibility(View.GONE);
        }

        _webView = (WebView) findViewById(R.id.social_view);
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setUseWideViewPort(true);
        _webView.getSettings().setLoadWithOverviewMode(true);
        _webView.setWebViewClient(new SocialWebViewClient());
        _webView.loadUrl(buildUrl());

        // The dialog opens at once, over a page that is still loading, and this happens whatever
        // the type is.
        if (getIntent().getBooleanExtra("strOPEN_COMMENT_WINDOW", false)) {
            showCommentWindow();
        }
    }

    /**
     * 表示するページの URL を組み立てます.
     * <p>
     * 一覧は CONFIT_URL + "mobile/{イベントコード}/social/{entries|bookmarks|comments}/{演題コード}"、
     * ファイルキャビネットとプロフィールは渡された URL. いずれにも eventCode と token を付けます.
     */
    private String buildUrl() {
        String url;
        // File cabinet and profile take their whole address from the intent; the event code and
        // token are still appended to it.
        if ("filecabinet".equals(_socialType)) {
            url = getIntent().getStringExtra("strFILECABINET_URL");
        } else if ("profile".equals(_socialType)) {
            url = getIntent().getStringExtra("strUSER_PROFILE_URL");
        } else {
            // The comment type maps to the comments page. For example, type "bookmarks" with
            // subject S1 gives CONFIT_URL + "mobile/{event}/social/bookmarks/S1".
            String page = "comment".equals(_socialType) ? "comments" : _socialType;
            url = AppSetting.CONFIT_URL + "mobile/" + getString(R.string.confit_event_code)
                    + "/social/" + page + "/" + _subjectCode;
        }
        // The query parameters are added after any the address already has, and Uri.Builder
        // encodes each value.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("eventCode", getString(R.string.confit_event_code))
                .appendQueryParameter("token", _token)
                .build().toString();
    }

    /**
     * コメント入力ウィンドウを表示します.
     */
    private void showCommentWindow() {
        // The view is final so that the Post listener can read the text field from this same view
        // when pressed.
        final View view = getLayoutInflater().inflate(R.layout.comment_write, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_comment);
        builder.setView(view);
        builder.setPositiveButton(R.string.btn_post, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String comment = ((EditText) view.findViewById(R.id.comment_text)).getText().toString();
                // 空のコメントは送らない
                if (!TextUtils.isEmpty(comment.trim())) {
                    new PostCommentTask().execute(comment);
                }
            }
        });
        // A null listener just closes the dialog.
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }

    /**
     * コメント削除の確認をします.
     */
    private void confirmDeleteComment(final String commentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_confirm);
        builder.setMessage(R.string.msg_confirmdelete);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is the authority of the delete-comment link, passed on unchanged.
                new DeleteCommentTask().execute(commentId);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }

    /**
     * コメントを投稿し、結果を表示します. 投稿できたらページを読み直します.
     */
    private class PostCommentTask extends AsyncTask<String, Void, ConfitSocialManager.PostCommentResultState> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ConfitSocialActivity.this);
            progressDialog.setMessage(getString(R.string.label_posting));
            progressDialog.setIndeterminate(true);
            // A non-cancelable dialog keeps the user from starting another post until this one
            // returns.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ConfitSocialManager.PostCommentResultState doInBackground(String... params) {
            // This runs on a worker thread; _token and _subjectCode are the values read in
            // onCreate, and params[0] is the comment text.
            return new ConfitSocialManager().postSubjectComment(_token,
                    getString(R.string.confit_event_code), _subjectCode, params[0]);
        }

        @Override
        protected void onPostExecute(ConfitSocialManager.PostCommentResultState result) {
            progressDialog.dismiss();
            // SUCCESS reloads the page so the new comment shows, NOT_SHARE gets its own message,
            // and every other state shows the general error.
            switch (result) {
                case SUCCESS:
                    Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_post_success, Toast.LENGTH_SHORT).show();
                    _webView.loadUrl(buildUrl());
                    break;
                case NOT_SHARE:
                    // 氏名の公開がOFFのためコメントできない
                    Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_post_setting_error, Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_post_error, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * コメントを削除します. 削除できたらページを読み直します.
     */
    private class DeleteCommentTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ConfitSocialActivity.this);
            progressDialog.setMessage(getString(R.string.label_transmitting));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the comment id taken from the link; the subject code is not sent.
            return new ConfitSocialManager().deleteSubjectComment(_token,
                    getString(R.string.confit_event_code), params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // The Boolean is unboxed here: true reloads the page, and false leaves the page as it
            // is and shows the send error.
            if (result) {
                _webView.loadUrl(buildUrl());
            } else {
                Toast.makeText(ConfitSocialActivity.this, R.string.msg_send_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the progress view from the start to the end of each load and catches the page's
     * comment links.
     */
    private class SocialWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            findViewById(R.id.progress).setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (SCHEME_DELETE_COMMENT.equals(uri.getScheme())) {
                confirmDeleteComment(uri.getAuthority());
                // Returning true stops the WebView from trying to load the custom scheme itself.
                return true;
            } else if (SCHEME_COMMENT.equals(uri.getScheme())) {
                // Anything after comment: is ignored; the link only opens the post dialog.
                showCommentWindow();
                return true;
            }
            // それ以外のリンクはこの WebView で開く
            return false;
        }
    }
}
