/*
 * Downloads a PDF from a URL into the app's private "pdf" folder and opens it in an external
 * viewer through a FileProvider URI. Callers start it with executeIfIntentAvailable, which first
 * checks that some activity can view PDFs. onPreExecute shows a cancellable progress dialog.
 * doInBackground streams the response into a temp file in the cache directory, and onPostExecute
 * moves that file into place, then opens it or shows an error toast. Cancelling the dialog cancels
 * the task, and onCancelled deletes the temp file; every ending path finishes the owning activity.
 */
package jp.qualevel.procguide.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

import jp.qualevel.procguide.jimtof2014.R;

public class AsyncPDFFileDownloadTask extends AsyncTask<String, Void, Boolean>
        implements DialogInterface.OnCancelListener {

    /**
     * Authority handed to FileProvider.getUriForFile; it must match a provider declared for the
     * app, and getUriForFile throws IllegalArgumentException when the file lies outside that
     * provider's configured paths.
     */
    private static final String AUTHORITY = "jp.qualevel.procguide.jimtof2014.FileProvider";
    private final int UPDATE_INTERVAL = 0;
    private final String TAG = "AsyncFileDownload";
    /**
     * Timeouts are in milliseconds, as URLConnection expects: 5 seconds between reads and 30
     * seconds to connect.
     */
    private final int TIMEOUT_READ = 5000;
    private final int TIMEOUT_CONNECT = 30000;
    private final int BUFFER_SIZE = 1024;
    private URL url;
    private URLConnection urlConnection;
    private InputStream inputStream;
    private BufferedInputStream bufferedInputStream;
    private FileOutputStream fileOutputStream;
    /**
     * Set from the Content-Length header in connect, which is -1 when the server sends no length.
     */
    private int totalByte = 0;
    private int currentByte = 0;
    private byte[] buffer = new byte[BUFFER_SIZE];
    private ProgressDialog _progressDialog;
    private File _tempFile;
    private File _outputFile;
    private Exception _exception;
    /**
     * Static, so one flag is shared by every instance in the process; isFirst clears it on the
     * first read.
     */
    private static boolean _isFirst = true;
    public Activity _owner;
    private String urlString;
    private Intent _pdfIntent;
    
    public AsyncPDFFileDownloadTask(Activity owner, String url) {
        this._owner = owner;
        this.urlString = url;
        File pdfFolder = new File(this._owner.getFilesDir(), "pdf");
        _outputFile = new File(pdfFolder, Uri.parse(urlString).getPath());
        Uri uri = FileProvider.getUriForFile(_owner, AUTHORITY, _outputFile);
        _pdfIntent = new Intent(Intent.ACTION_VIEW);
        _pdfIntent.setDataAndType(uri, "application/pdf");
        _pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    protected Boolean doInBackground(String... path) {
        _exception = null;
        if (needDownload()) {
            try {
                // The body is written to a temp file so that a partial download never appears at
                // the output path; only onPostExecute renames it there.
                _tempFile = File.createTempFile("downloadingTempFile", null, _owner.getCacheDir());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                connect();
            } catch (FileNotFoundException e) {
                Log.d(TAG, "FileNotFoundError:"+e.toString());
                _exception = e;
                // The stored exception lets onPostExecute choose the "cannot download" toast
                // rather than the connection-failure one.
                return true;
            } catch (IOException e) {
                Log.d(TAG, "ConnectError:"+e.toString());
                _exception = e;
                return true;
            }
            // Checked before any bytes are read; onCancelled then removes the empty temp file.
            if (isCancelled()) return false;
            if (bufferedInputStream != null) {
                try {
                    int length;
                    while (true) {
                        length = bufferedInputStream.read(buffer);
                        if (length == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, length);
                        currentByte += length;
                        // Stopping on cancellation leaves a partial temp file, which onCancelled
                        // deletes.
                        if (isCancelled()) break;
                    }
                } catch (IOException e) {
                    Log.d(TAG, e.toString());
                    _exception = e;
                    try {
                        close();
                    } catch (IOException closeError) {
                        Log.d(TAG, "CloseError:"+closeError.toString());
                    }
                    return false;
                }
            } else {
                Log.d(TAG, "bufferedInputStream == null");
            }
            try {
                close();
            } catch (IOException e) {
                Log.d(TAG, "CloseError:"+e.toString());
            }
        }
        return true;
    }

    private boolean needDownload() {
        return (!_outputFile.exists() || Calendar.getInstance().getTimeInMillis() - _outputFile.lastModified() > 0);
    }

    /**
     * Runs on the UI thread before doInBackground. The dialog is cancellable, and cancelling it
     * reaches onCancel, which cancels this task.
     */
    @Override
    protected void onPreExecute() {
        _progressDialog = new ProgressDialog(_owner);
        _progressDialog.setMessage(_owner.getResources().getText(R.string.label_download));
        _progressDialog.setIndeterminate(true);
        _progressDialog.setCancelable(true);
        _progressDialog.setOnCancelListener(this);
        _progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Void... params) {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        _progressDialog.dismiss();
        _progressDialog = null;

        // The temp file is moved into place only when no exception was recorded, so a failed
        // download never replaces an existing PDF.
        if (_tempFile != null && _exception == null) {
            _outputFile.getParentFile().mkdirs();
            _tempFile.renameTo(_outputFile);
        }

        // An output file that already exists is opened even if this run failed, so an earlier copy
        // still shows.
        if (_outputFile.exists()) {
            this.showPDF();
        } else if (_exception instanceof FileNotFoundException) {
            Toast.makeText(_owner, R.string.msg_cannot_download_file, Toast.LENGTH_LONG).show();
        } else if (_exception instanceof IOException) {
            Toast.makeText(_owner, R.string.msg_fail_connect, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(_owner, R.string.msg_cannot_download_file, Toast.LENGTH_LONG).show();
        }
        this._owner.finish();
    }

    /**
     * The cast requires an http or https URL. Opening the connection, setting timeouts and reading
     * the response code must all happen before getInputStream.
     */
    private void connect() throws FileNotFoundException, IOException {
        url = new URL(this.urlString);
        urlConnection = url.openConnection();
        urlConnection.setReadTimeout(TIMEOUT_READ);
        urlConnection.setConnectTimeout(TIMEOUT_CONNECT);

        int responseCode = ((HttpURLConnection) urlConnection).getResponseCode();
        // A 404 becomes FileNotFoundException so doInBackground and onPostExecute can tell a
        // missing file apart from other I/O failures.
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new FileNotFoundException();
        }

        inputStream = urlConnection.getInputStream();
        bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
        fileOutputStream = new FileOutputStream(_tempFile);
        totalByte = urlConnection.getContentLength();
        currentByte = 0;
    }

    /**
     * The file stream is flushed and closed first so every written byte reaches the temp file
     * before the rename in onPostExecute.
     */
    private void close() throws IOException {
        fileOutputStream.flush();
        fileOutputStream.close();
        bufferedInputStream.close();
    }

    /**
     * Returns 0 while the total is unknown (-1) or zero. Otherwise the integer division already
     * floors, so 512 of 2048 bytes gives 512*100/2048 = 25.
     */
    public int getLoadedBytePercent() {
        if (totalByte <= 0) return 0;
        return (int) Math.floor(currentByte * 100 / totalByte);
    }

    /**
     * Builds the same view intent as the constructor, granting the viewer read access to the
     * FileProvider URI.
     */
    private void showPDF() {
        // 外部PDFビューアーを起動
        Uri uri = FileProvider.getUriForFile(_owner, AUTHORITY, _outputFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        _owner.startActivity(intent);
    }
    
    /**
     * Shows the "no viewer" alert at most once per process, because isFirst returns true only on
     * its first call.
     */
    private boolean isIntentAvailable() {
        boolean isObjectAvailable = isIntentAvailable(_owner, _pdfIntent);
        if(!isObjectAvailable && isFirst()) {
            new AlertDialog.Builder(_owner)
              .setMessage(R.string.msg_pdf_viewer_not_found)
              .setPositiveButton(android.R.string.ok, null)
              .show();
        }
        return isObjectAvailable;
    }
    
    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept implicit intents, so the result is
     * true when at least one can handle the view intent.
     */
    private static boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        final List<ResolveInfo> list =
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private static boolean isFirst() {
        boolean pre = _isFirst;
        _isFirst = false;
        return pre;
    }
    
    /**
     * Called instead of onPostExecute once the task is cancelled, so it must dismiss the dialog
     * and finish the activity itself.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (_tempFile != null && _tempFile.exists()) {
            _tempFile.delete();
        }
        _progressDialog.dismiss();
        _progressDialog = null;
        this._owner.finish();
    }

    /**
     * Returns whether the download was started. When no PDF viewer exists, the task is not
     * executed and the owner's theme is switched instead.
     */
    public boolean executeIfIntentAvailable() {
        boolean result = false;
        if (this.isIntentAvailable()) {
            this.execute();
            result = true;
        } else {
            _owner.setTheme(R.style.CustomTheme);
        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.cancel(true);
    }
    
}
