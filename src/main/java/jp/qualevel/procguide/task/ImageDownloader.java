/*
 * Loads a bitmap from a URL into an ImageView without blocking the main thread. download tags the
 * view with the URL, clears its image and starts a DownloadTask on the shared pool. The task
 * fetches and decodes the image in the background, then on the main thread sets it only if the
 * view still exists and still carries the same tag.
 */
package jp.qualevel.procguide.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

/**
 * 画像をバックグラウンドで取得して ImageView に表示する.
 * The view remembers the URL it is waiting for, so a list row reused for another item before its
 * image arrives does not show the old image.
 */
public final class ImageDownloader {

    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    public void download(String url, ImageView imageView) {
        imageView.setTag(url);
        // Clearing the image keeps a reused view from showing its previous picture while the new
        // one loads, and the view stays empty if the load fails.
        imageView.setImageDrawable(null);
        // THREAD_POOL_EXECUTOR lets several images load at once, where plain execute() would run
        // the downloads one after another.
        new DownloadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static final class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String _url;
        /**
         * Weak, so a pending download does not keep a discarded view, and what it belongs to, in
         * memory.
         */
        private final WeakReference<ImageView> _imageView;

        DownloadTask(String url, ImageView imageView) {
            _url = url;
            _imageView = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                conn = (HttpURLConnection) new URL(_url).openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                // Any status other than 200 gives null, which onPostExecute ignores, so the view
                // stays blank.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                in = conn.getInputStream();
                // decodeStream returns null for data it cannot decode, which ends the same way as
                // a failed download.
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Logger.error("ImageDownloader#download, error=" + e.getMessage());
                return null;
            } finally {
                // Runs on every path, including the early return for a non-200 status, when in is
                // still null.
                StreamUtils.close(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = _imageView.get();
            // All three checks are needed: a failed load gives null, the view may have been
            // collected, and a tag holding another URL means the view now shows a different item.
            if (bitmap != null && imageView != null && _url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
