/*
 * Takes an email address and asks the Confit account service to send a password reset mail to it.
 * onClick checks the network and the input, then starts ResetPasswordTask. The task shows a
 * blocking progress dialog, calls ConfitAccountManager.resetPassword off the UI thread, and passes
 * the result to resetFinish back on the UI thread. All errors are shown in one inline message
 * view.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * パスワード再設定 Activity.
 * <p>
 * 入力したメールアドレス宛てに、パスワード再設定のメールを送ってもらいます.
 */
public final class ResetPasswordActivity extends CommonMenuActivity implements View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        setTitle(R.string.label_password_setting);

        // 参加者ログインの場合は参加者向けの説明を出す
        if ("1".equals(getString(R.string.app_use_participant))) {
            // The app_use_participant string chooses the explanation: "1" shows the participant
            // text, and any other value shows the normal one.
            findViewById(R.id.normal_pwsetting_info).setVisibility(View.GONE);
            findViewById(R.id.participant_pwsetting_info).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.normal_pwsetting_info).setVisibility(View.VISIBLE);
            findViewById(R.id.participant_pwsetting_info).setVisibility(View.GONE);
        }

        findViewById(R.id.reset_password_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Any click other than the cancel button counts as the reset button, the only other view
        // with this listener.
        if (v.getId() == R.id.cancel_button) {
            finish();
            return;
        }

        // The input is trimmed, so an address of only spaces counts as empty.
        String email = ((EditText) findViewById(R.id.email_input)).getText().toString().trim();
        // The network check runs first, so with no connection the not-connected message appears
        // even when the address is empty.
        if (!DeviceUtils.isNetWorkConnected(this)) {
            showError(R.string.msg_not_connected);
        } else if (TextUtils.isEmpty(email)) {
            showError(R.string.msg_email_input);
        } else {
            new ResetPasswordTask().execute(email);
        }
    }

    private void showError(int msgId) {
        TextView errorMsgView = (TextView) findViewById(R.id.error_msg);
        // The message view is only ever made visible, never hidden again, so an earlier error
        // stays until the next one replaces its text.
        errorMsgView.setText(msgId);
        errorMsgView.setVisibility(View.VISIBLE);
    }

    /**
     * On success the screen reports that the mail was sent and closes; on failure it shows the
     * error and stays.
     */
    private void resetFinish(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, R.string.msg_resetpw_mail, Toast.LENGTH_LONG).show();
            finish();
        } else {
            showError(R.string.msg_send_error);
        }
    }

    /**
     * Sends the reset request off the UI thread.
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ResetPasswordActivity.this);
            progressDialog.setMessage(getString(R.string.label_transmitting));
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so the back key cannot close it while the request is
            // running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return new ConfitAccountManager(ResetPasswordActivity.this).resetPassword(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is closed before resetFinish, which may finish the activity.
            progressDialog.dismiss();
            resetFinish(result);
        }
    }
}
