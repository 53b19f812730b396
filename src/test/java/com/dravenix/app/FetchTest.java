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

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/** Runs both fetch jobs against an HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    private HttpServer server;
    private volatile String requestPath;
    private String response;
    private final AsyncResponseUrl delegate = r -> response = r;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getRawPath();
            byte[] body = "first\nsecond\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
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
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskUrlShowsDialogWhileFetchingAndPassesFirstLine() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        finish(new MyAsyncUrl(delegate, RuntimeEnvironment.getApplication(), url("/b"), "", 0).execute());
        assertEquals("first", response);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorStatusPassesEmptyStringAndClosesConnection() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String url = "http://127.0.0.1:" + listener.getLocalPort() + "/";
            for (AsyncTask<Object, Object, String> task : List.of(
                    new MyAsyncUrl(delegate, activity, url, "", 0), new MyAsyncTaskUrl(delegate, activity, url, "", 0))) {
                task.execute();
                try (Socket socket = listener.accept()) {
                    socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nConnection: close\r\nContent-Length: 1\r\n\r\n".getBytes());
                    finish(task);
                    assertEquals("", response);
                    socket.setSoTimeout(1000);
                    socket.getInputStream().readAllBytes();
                }
            }
        }
    }
}
