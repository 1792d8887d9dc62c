/*
 * Downloads one URL to a file. downloadFile opens an HttpURLConnection with 30-second connect and
 * read timeouts, rejects any status outside 2xx with an IOException, and streams the body to
 * dirPath/fileName. The streams and the connection are released on every path.
 */
package jp.qualevel.procguide.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * HTTP でのファイル取得.
 */
public final class CustomHttpClient {

    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    private CustomHttpClient() {

    }

    /**
     * GET the URL and write the body to dirPath/fileName, replacing an existing file.
     *
     * @throws IOException        通信エラー、または 2xx 以外の応答
     * @throws URISyntaxException URL の形式が不正
     */
    public static void downloadFile(String url, String fileName, String dirPath)
            throws IOException, URISyntaxException {
        // Parsing through URI first makes a malformed URL fail with URISyntaxException before any
        // connection is made.
        HttpURLConnection conn = (HttpURLConnection) new URI(url).toURL().openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            int code = conn.getResponseCode();
            // Integer division groups statuses by hundreds: 204 / 100 = 2 passes, while 304 / 100
            // = 3 fails.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + ": " + url);
            }
            in = conn.getInputStream();
            // Opened only after the status check, so an error response leaves an existing file
            // untouched; false means an existing file is truncated rather than appended to.
            out = new FileOutputStream(new File(dirPath, fileName), false);
            byte[] buf = new byte[8192];
            int size;
            while ((size = in.read(buf)) != -1) {
                out.write(buf, 0, size);
            }
            // Closed inside try so that a failure while flushing on close is thrown as IOException
            // rather than only logged by StreamUtils.
            out.close();
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
            conn.disconnect();
        }
    }
}
