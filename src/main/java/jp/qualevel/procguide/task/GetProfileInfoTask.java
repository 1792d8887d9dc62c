/*
 * Fetches a profile URL off the main thread. doInBackground builds a ConfitProfileManager from the
 * stored context and asks it for the URL of the first parameter, and onPostExecute passes the
 * result to the handler on the main thread.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;

import jp.qualevel.procguide.confit.ConfitProfileManager;
import jp.qualevel.procguide.handler.ProfileInfoHandler;

/**
 * 出演者のプロフィールURLを取得する. Run as execute(userCode); the URL, or "" when there is none,
 * goes to the handler.
 */
public final class GetProfileInfoTask extends AsyncTask<String, Void, String> {

    private Context _context;
    private ProfileInfoHandler _handler;

    public GetProfileInfoTask(Context context, ProfileInfoHandler handler) {
        _context = context;
        _handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only params[0] is read, so calling execute() with no argument throws
        // ArrayIndexOutOfBoundsException.
        return new ConfitProfileManager(_context).getUrl(params[0]);
    }

    @Override
    protected void onPostExecute(String profileUrl) {
        _handler.setProfileUrl(profileUrl);
    }
}
