/*
 * Read-only ContentProvider that serves files packed in the app's assets. openFile copies the
 * asset named by the URI path, minus its leading slash, into the cache directory under the URI's
 * last path segment, then opens that copy. getType guesses the MIME type from the same segment.
 * query returns null and the write operations throw, so clients can only open files and ask their
 * type.
 */
package jp.qualevel.procguide.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * アセット内のファイルを content://{@link AppSetting#AUTHORITY}/パス で外部アプリに渡すProvider (読み取り専用).
 */
public class AssetFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to set up, and returning true reports a successful start.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Assets are compressed in the package and have no descriptor of their own, so the file is
        // copied to the cache first.
        File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContext().getAssets().open(uri.getPath().substring(1));
            // The cached copy is overwritten on every open, so each open starts again from the
            // asset's bytes.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Logger.error("AssetFileProvider#openFile, error=" + e.getMessage());
            // Any read or write failure, including a missing asset, reaches the caller as
            // FileNotFoundException, the only checked exception openFile may throw.
            throw new FileNotFoundException(uri.getPath());
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
        }
        // Both streams are closed before this line, so the copy is complete; whatever mode is
        // asked for, it is opened read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null when the extension is not known, for example for a name with no extension.
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
