/*
 * Shows a sign-in screen that works in one of two modes: e-mail account mode, or participant-ID
 * mode when the app_use_participant resource is "1". onClick routes each button, and only cancel
 * works offline. The login button goes through validate, then LoginTask runs the account call on a
 * background thread behind a progress dialog the user cannot cancel. After a successful login the
 * task also refreshes the status, calendar and exhibitor data that resource flags enable.
 * loginFinish then either starts ConfitSyncService and closes the screen or shows a failure
 * message. onResume closes the screen whenever the account manager already reports a login, so
 * coming back to it after a login done elsewhere closes it too.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * ログイン Activity.
 */
public final class LoginActivity extends CommonMenuActivity implements View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, and the soft keyboard
        // stays hidden until the user taps a field.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.login);

        EditText emailText = (EditText) findViewById(R.id.email_input);

        Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        // The terms button is hidden when the terms URL resource is empty, so the ACTION_VIEW case
        // in onClick is never reached with an empty URI.
        if (!TextUtils.isEmpty(getString(R.string.app_terms_url))) {
            findViewById(R.id.terms_button).setOnClickListener(this);
        } else {
            findViewById(R.id.terms_button).setVisibility(View.GONE);
        }

        findViewById(R.id.foreget_password_button).setOnClickListener(this);
        // Participant mode drops Facebook and account creation and reuses the e-mail field for a
        // login ID, changing only its hint and the messages; those two buttons get no click
        // listener in this branch.
        if ("1".equals(getString(R.string.app_use_participant))) {
            Button buttonFb = (Button) findViewById(R.id.facebook_login_button);
            Button buttonCreate = (Button) findViewById(R.id.create_account_button);

            buttonFb.setVisibility(View.GONE);
            buttonCreate.setVisibility(View.GONE);
            findViewById(R.id.participant_logininfo).setVisibility(View.VISIBLE);
            findViewById(R.id.participant_loginmsg).setVisibility(View.VISIBLE);
            findViewById(R.id.unregisterd_account)
                    .setVisibility(View.GONE);
            loginButton.setText(R.string.label_participant_login);
            ((TextView) findViewById(R.id.resetpassword_info)).setText(R.string.msg_resetpassword_info);
            emailText.setHint(getText(R.string.label_participant_loginid));
        } else {
            findViewById(R.id.facebook_login_button).setOnClickListener(this);
            findViewById(R.id.create_account_button).setOnClickListener(this);
            ((TextView) findViewById(R.id.resetpassword_info)).setText(R.string.label_forgetpassword);
        }

        // The prompt toast appears only when the caller put a strLOGIN_OPARATION extra (its value
        // is not read) and participant mode is off; the y offset of -200 lifts it above the screen
        // centre.
        if (getIntent().hasExtra("strLOGIN_OPARATION") && !("1".equals(getString(R.string.app_use_participant)))) {
            Toast toast = Toast.makeText(
                    getApplicationContext(),
                    getText(R.string.msg_prompt_login),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, -200);
            toast.show();
        }

        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so the screen closes as soon as a login
        // made elsewhere is visible to the account manager.
        ConfitAccountManager manager = new ConfitAccountManager(this);
        if (manager.isLogin()) {
            finish();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Cancel is tested before the network check so the screen can always be closed offline;
        // with no network, every other button shows the not-connected message instead of acting.
        if (v.getId() == R.id.cancel_button) {
            finish();
        } else if (!DeviceUtils.isNetWorkConnected(this)) {
            TextView textView = (TextView) findViewById(R.id.error_msg);
            textView.setText(R.string.msg_not_connected);
            textView.setVisibility(View.VISIBLE);
        } else {
            switch (v.getId()) {
                case R.id.create_account_button:
                    // Account creation and Facebook sign-in both open WebLoginActivity and differ
                    // only in the intLOGIN_TYPE extra.
                    startActivity(new Intent(this, WebLoginActivity.class).putExtra("intLOGIN_TYPE", WebLoginActivity.LOGIN_TYPE_CREATE_ACCOUNT));
                    break;
                case R.id.login_button:
                    login();
                    break;
                case R.id.facebook_login_button:
                    startActivity(new Intent(this, WebLoginActivity.class).putExtra("intLOGIN_TYPE", WebLoginActivity.LOGIN_TYPE_FACEBOOK));
                    break;
                case R.id.foreget_password_button:
                    startActivity(new Intent(this, ResetPasswordActivity.class));
                    break;
                case R.id.terms_button:
                    Uri uri = Uri.parse(getString(R.string.app_terms_url));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    // The terms view is reported to the tracker only when ANALYTICS_FLG is on,
                    // after the browser intent has already been started.
                    if (AppSetting.ANALYTICS_FLG) {
                        getTracker().sendView(getString(R.string.TermsIntent));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads both fields and shows validate's message if there is one; otherwise it hides the
     * keyboard and hands the pair to LoginTask, whose result comes back through loginFinish on the
     * UI thread.
     */
    private void login() {
        String email = ((EditText) findViewById(R.id.email_input)).getText().toString();
        String password = ((EditText) findViewById(R.id.password_input)).getText().toString();

        TextView errorMsgView = (TextView) findViewById(R.id.error_msg);
        String validateMsg = validate(email, password);
        if (validateMsg != null) {
            errorMsgView.setText(validateMsg);
            errorMsgView.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            new LoginTask().execute(new LoginInfo(email, password));
        }
    }

    /**
     * Success starts ConfitSyncService before finishing, so syncing goes on after this screen is
     * gone. Failure keeps the user here with one generic message, whether the account call failed
     * or a JSONException came from the follow-up updates.
     */
    private void loginFinish(boolean isSuccess) {
        if (isSuccess) {
            startService(new Intent(this, ConfitSyncService.class));
            finish();
        } else {
            TextView errorMsgView = (TextView) findViewById(R.id.error_msg);
            errorMsgView.setText(R.string.msg_failed_login);
            errorMsgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when the input may be sent, otherwise the text to show. With no network it
     * returns only the not-connected message. Otherwise it joins the missing-ID-or-e-mail message
     * and the missing-password message with a newline. For example, an empty e-mail with a
     * password filled in gives "<e-mail message>\n", which trim reduces to the e-mail message
     * alone.
     */
    private String validate(String email, String password) {
        String errorMsg;
        StringBuilder validateMsg = new StringBuilder();
        boolean isInvalid = false;

        if (!DeviceUtils.isNetWorkConnected(this)) {
            errorMsg = getString(R.string.msg_not_connected);
        } else {
            if (TextUtils.isEmpty(email)) {
                isInvalid = true;
                if (getString(R.string.app_use_participant).equals("1")) {
                    validateMsg.append(getString(R.string.msg_loginid_input));
                } else {
                    validateMsg.append(getString(R.string.msg_email_input));
                }
            }

            // The separator is always appended; trim on the result removes it when either message
            // is absent.
            validateMsg.append("\n");

            if (TextUtils.isEmpty(password)) {
                isInvalid = true;
                validateMsg.append(getString(R.string.msg_inputpw));
            }

            errorMsg = isInvalid ? validateMsg.toString().trim() : null;
        }
        return errorMsg;
    }

    /**
     * Immutable pair that carries the typed credentials from the UI thread into LoginTask.
     */
    private static class LoginInfo {
        final String email;
        final String password;

        LoginInfo(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /**
     * Runs the network login off the UI thread; the dialog shown in onPreExecute is dismissed in
     * onPostExecute before loginFinish reports the outcome.
     */
    private class LoginTask extends AsyncTask<LoginInfo, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.label_transmitting));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss it while the login and the follow-up
            // updates are running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(LoginInfo... params) {
            boolean result;
            // Called with no argument, the task reports failure instead of indexing an empty
            // array.
            if (params.length == 0) {
                result = false;
            } else {
                LoginInfo loginInfo = params[0];
                ConfitAccountManager accountManager = new ConfitAccountManager(LoginActivity.this);

                boolean loginFlg;
                // Participant mode calls particLogin, the other mode calls login, both with the
                // same two strings.
                if ("1".equals(getString(R.string.app_use_participant))) {
                    loginFlg = accountManager.particLogin(loginInfo.email, loginInfo.password);
                } else {
                    loginFlg = accountManager.login(loginInfo.email, loginInfo.password);
                }

                // The follow-up updates run only after a successful account call, and each block
                // is skipped when its feature resource is "0". A JSONException from any of them
                // turns the result to false, even though the account call itself succeeded.
                if (loginFlg) {
                    ConfitSyncManager manager = new ConfitSyncManager(getApplicationContext());
                    try {

                        if (!"0".equals(getString(R.string.app_use_goodlist))) {
                            manager.updateStatusDb(1);
                        }

                        if (!"0".equals((getString(R.string.app_use_schedulelist)))) {
                            manager.updateStatusDb(2);

                            // The calendar sync runs after the schedule status update and before
                            // the schedule list is read back from the user database.
                            manager.syncCalendar();
                            // スケジューラに登録されたセッションをCacheに保存
                            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(LoginActivity.this,
                                    ConfitDatabaseOpenHelper.DbType.UserDb);
                            ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.scheduleList();
                            // Only entries whose schedule flag equals SubjectStatus.TRUE get their
                            // materials fetched, with a new ConfitSubjectManager for each entry.
                            for (SubjectStatus item : subjectStatuses) {
                                if (item.getScheduleFlg() == SubjectStatus.TRUE) {
                                    ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(LoginActivity.this);
                                    confitSubjectManager.getMaterialsFromCacheFirst(item.getSubjectCode());
                                }
                            }
                        }

                        if (!"0".equals((getString(R.string.app_use_exhibookmarklist)))) {
                            manager.updateExhibitorStatusDb(1);
                        }
                    } catch (JSONException e) {
                        Logger.error("ERROR: " + e);
                        loginFlg = false;
                    }
                }
                result = loginFlg;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // onPostExecute runs on the UI thread, so loginFinish may touch views directly.
            loginFinish(result);
        }
    }
}
