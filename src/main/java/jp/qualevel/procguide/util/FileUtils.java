/*
 * Extracts a zip stored in the app's files directory into that same directory, creating folders as
 * entries need them. Each entry path goes through resolveEntry first, which refuses any entry that
 * would land outside the base directory. Files that already exist are overwritten.
 */
package jp.qualevel.procguide.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {

    /**
     * privateコンストラクタ
     */
    private FileUtils() {
        
    }

    public static void unzipDataFile(String fileSrc, Context context)
            throws IOException {
        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            is = new FileInputStream(new File(context.getFilesDir(), fileSrc));
            zis = new ZipInputStream(is);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze != null) {
                    // The check runs before anything is created, so a rejected entry stops
                    // extraction with an IOException and leaves earlier entries written.
                    File output = resolveEntry(context.getFilesDir(), ze.getName());
                    if (ze.isDirectory()) {
                        output.mkdirs();
                        continue;
                    }
                    // Parent folders are made here because a file entry can come before its
                    // directory entry, or without one.
                    output.getParentFile().mkdirs();
                    fout = new FileOutputStream(output, false);
                    byte[] buf = new byte[1024];
                    int size = 0;
                    while ((size = zis.read(buf, 0, buf.length)) > -1) {
                        fout.write(buf, 0, size);
                    }
                    fout.close();
                    zis.closeEntry();
                }
            }
            zis.close();
        } finally {
            // The streams go to StreamUtils.close even when extraction throws.
            StreamUtils.close(is);
            StreamUtils.close(zis);
            StreamUtils.close(fout);
        }
    }

    private static File resolveEntry(File baseDir, String entryName)
            throws IOException {
        String basePath = baseDir.getCanonicalPath();
        File output = new File(baseDir, entryName);
        String outputPath = output.getCanonicalPath();
        // Canonical paths remove "..", so an entry like "../x" resolves above the base and fails;
        // the separator suffix also rejects a sibling folder whose name merely starts with the
        // base name.
        if (!outputPath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid zip entry: " + entryName);
        }
        return output;
    }
}
