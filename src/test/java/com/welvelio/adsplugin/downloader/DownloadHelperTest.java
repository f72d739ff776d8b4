/*
 * Drives the DownloadHelper singleton against a JDK HttpServer on a free local port. Each case
 * first leaves what an interrupted download leaves, half the bytes on disk and a saved record. It
 * then downloads, compares the file with the full body and checks which requests reached the
 * server. download() waits for the listener by polling and idling the main looper, and returns the
 * outcome as a word.
 */
package com.welvelio.adsplugin.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welvelio.adsplugin.downloader.bean.DownloadTaskInfo;
import com.welvelio.adsplugin.downloader.db.DatabaseHelper;
import com.welvelio.adsplugin.downloader.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad plugin's downloader against a local server: "/ranged" answers a range with its bytes, other paths send the whole file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] body = new byte[20000];
    /**
     * Synchronized because the server's thread adds to it while the test thread reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    /**
     * Set by the listener to paused, complete or failed; null until one of them is called.
     */
    private String result;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** What a download cut off halfway leaves: the first half of the file and its saved record. */
    private File cutOffHalfway(String path) throws Exception {
        // Dropping the leading slash names the file after the path, so /ranged gives files/ranged.
        File file = new File(app.getFilesDir(), path.substring(1));
        FileOutputStream out = new FileOutputStream(file);
        out.write(body, 0, 10000);
        out.close();
        DownloadTaskInfo info = new DownloadTaskInfo();
        // The record id is the URL's MD5 as 32 upper-case hex digits; %032X keeps the leading
        // zeros a plain toString(16) would drop.
        info.setId(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url(path).getBytes()))));
        info.setDownloadUrl(url(path));
        info.setFilePath(file.getAbsolutePath());
        info.setSize(body.length);
        // The saved position equals the 10000 bytes written above, the point a resumed download
        // should ask from.
        info.setDownloadLocation(10000);
        info.setDownloadStatus(10004);
        new DatabaseHelper(app).save(info);
        return file;
    }

    private String download(File file, String path) throws Exception {
        result = null;
        DownloadHelper.getInstance(app).download(url(path), file, new DownloadListener() {
            public void onPrepare(DownloadTaskInfo info) {}
            public void onProgress(DownloadTaskInfo info) {}
            public void onPause(DownloadTaskInfo info) { result = "paused"; }
            public void onComplete(DownloadTaskInfo info) { result = "complete"; }
            public void onFailed(DownloadTaskInfo info) { result = "failed"; }
        });
        // Polls for up to 500 turns of 10 ms, about five seconds, idling the main looper each turn
        // so anything posted to it runs; on timeout the result stays null.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void aResumedDownloadEndsAsTheWholeFileAndIsKnownCompleteAfter() throws Exception {
        // Byte i is i*7 cut to 8 bits, so the body isn't uniform and a chunk written at the wrong
        // offset fails the comparison.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            requests.add(ex.getRequestURI().getPath() + " " + range);
            // Only /ranged honours Range, reading the start by stripping all non-digits:
            // bytes=10000- gives 10000. Every other path starts at 0.
            int from = ex.getRequestURI().getPath().equals("/ranged") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            if (from >= body.length) {
                ex.sendResponseHeaders(416, -1);
            } else {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                // For a start of 10000 this sends 206, Content-Range bytes 10000-19999/20000 and
                // 10000 bytes; from 0 it sends 200 and all 20000.
                ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
                ex.getResponseBody().write(body, from, body.length - from);
            }
            ex.close();
        });
        server.start();

        File ranged = cutOffHalfway("/ranged");
        assertEquals("complete", download(ranged, "/ranged"));
        assertArrayEquals(body, Files.readAllBytes(ranged.toPath()));
        // One request, and it asked from the saved position rather than from the start.
        assertEquals("[/ranged bytes=10000-]", requests.toString());
        // Asked again, the finished file is known complete and nothing is fetched.
        assertEquals("complete", download(ranged, "/ranged"));
        assertArrayEquals(body, Files.readAllBytes(ranged.toPath()));
        assertEquals(1, requests.size());

        // A server that ignores the range sends the whole file, which replaces the half on disk.
        File whole = cutOffHalfway("/whole");
        assertEquals("complete", download(whole, "/whole"));
        assertArrayEquals(body, Files.readAllBytes(whole.toPath()));

        // An empty file left where a first download was to go is downloaded over.
        File fresh = new File(app.getFilesDir(), "fresh");
        fresh.createNewFile();
        assertEquals("complete", download(fresh, "/fresh"));
        assertArrayEquals(body, Files.readAllBytes(fresh.toPath()));
    }
}
