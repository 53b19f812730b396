/*
 * Tests MyAsyncTaskUrl and MyAsyncUrl against a local HTTP server that is started before each test
 * and stopped after it. Each test runs a task, waits for its background work, drains the main
 * looper so the delegate receives the result, then checks the request path, the response string
 * and any dialog.
 */
package com.dravenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

/** Runs both fetch jobs against an HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String requestPath;
    private String response;
    /**
     * Records whatever string the task delivers, so tests assert on the field.
     */
    private final AsyncResponseUrl delegate = r -> response = r;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; url() reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getRawPath();
            byte[] body = "first\nsecond\n".getBytes();
            // Only "/missing" gets 404, giving the error-status test a failing response with the
            // same body.
            exchange.sendResponseHeaders(requestPath.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void finish(AsyncTask<Object, Object, String> task) throws Exception {
        // get() only waits for the background work; the result is posted to the main looper, so
        // idling it is what invokes the delegate.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fetchFromApplication(String path) throws Exception {
        // An application context rather than an Activity; the tests expect no dialog in this case.
        MyAsyncUrl task = new MyAsyncUrl(delegate, RuntimeEnvironment.getApplication(), url(path), "", 0);
        task.execute();
        finish(task);
    }

    @Test
    public void taskUrlShowsDialogWhileFetchingAndPassesFirstLine() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The space and trailing newline check how the URL is prepared: the server must see
        // "/a%20b".
        MyAsyncTaskUrl task = new MyAsyncTaskUrl(delegate, activity, url("/a b\n"), "", 0);
        task.execute();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        finish(task);
        assertEquals("/a%20b", requestPath);
        assertEquals("first", response);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void asyncUrlFromApplicationPassesFirstLineWithoutDialog() throws Exception {
        fetchFromApplication("/b");
        assertEquals("first", response);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorStatusPassesEmptyString() throws Exception {
        // The 404 still returns "first", yet the task is expected to deliver an empty string.
        fetchFromApplication("/missing");
        assertEquals("", response);
    }
}
