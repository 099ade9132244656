/*
 * Runs HttpHelper against a local HttpServer that records each request's content type and body and
 * answers with text naming the request path. Each test starts a call, idles Robolectric's main
 * looper until results arrive, then checks the what code, the ResponseResult code in arg1 and the
 * reply in obj, or the callback's result. The hold flag and release latch keep a reply pending
 * while one test cancels its call.
 */
package com.nornezo.sdk.https;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornezo.okhttp.callback.FileCallBack;
import com.nornezo.okhttp.callback.StringCallback;
import com.nornezo.sdk.req.ResponseResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpHelper against a small server on 127.0.0.1: replies reach the caller's Handler or callback
 * on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads its
     * size.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch release = new CountDownLatch(1);
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Stores a copy, since the looper recycles a message once handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };
    private HttpServer server;
    private String url;
    /**
     * Volatile since the test thread sets it and the server thread reads it.
     */
    private volatile boolean hold;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back into the url below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        body.write(buf, 0, n);
                    }
                    // Records, e.g., "application/xml; charset=utf-8 <message/>": the Content-Type
                    // header, a space, then the body as UTF-8.
                    bodies.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
                    // Blocks this exchange until the test or tearDown counts the latch down.
                    if (hold) {
                        release.await();
                    }
                    byte[] reply = ("reply to " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, reply.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(reply);
                    out.close();
                } catch (Exception e) {
                    // A failure, such as writing to a connection the client has closed, closes the
                    // exchange instead of replying.
                    exchange.close();
                }
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/catalog";
        HttpHelper.getInstance();
    }

    @After
    public void tearDown() {
        // Releases any exchange still held, so it can finish before the server stops.
        release.countDown();
        server.stop(0);
    }

    /** Idles the main looper until list holds count entries or millis have passed. */
    private static void await(List<?> list, int count, long millis) throws Exception {
        // Polls: each idle runs the messages and callbacks posted to the main looper so far, then
        // sleeps 20 ms to let network threads progress; on timeout it returns quietly and leaves
        // the assertions to fail.
        long end = System.currentTimeMillis() + millis;
        while (list.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void postXmlHandsTheReplyToTheHandler() throws Exception {
        HttpHelper.postXml(context, handler, url, "<message/>", 42);
        await(messages, 1, 10000);

        assertEquals(1, messages.size());
        assertEquals(42, messages.get(0).what);
        assertEquals(ResponseResult.SUCCESS, ResponseResult.fromCode(messages.get(0).arg1));
        assertEquals("reply to /catalog", messages.get(0).obj);
        assertEquals("application/xml; charset=utf-8 <message/>", bodies.get(0));
    }

    @Test
    public void refusedConnectionGivesFailure() throws Exception {
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();

        HttpHelper.postXml(context, handler, "http://127.0.0.1:" + port + "/catalog", "<message/>", 7);
        await(messages, 1, 10000);

        assertEquals(7, messages.get(0).what);
        // A refused connection reports FAILURE under the caller's what code.
        assertEquals(ResponseResult.FAILURE.getCode(), messages.get(0).arg1);
    }

    @Test
    public void noNetworkGivesNotNetworkWithoutRequest() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        // Without a network the helper returns null and still posts a NOTNEWWORK message, with no
        // obj and no request reaching the server.
        assertNull(HttpHelper.postXml(context, handler, url, "<message/>", 9));
        await(messages, 1, 1000);

        assertEquals(9, messages.get(0).what);
        assertEquals(ResponseResult.NOTNEWWORK, ResponseResult.fromCode(messages.get(0).arg1));
        assertNull(messages.get(0).obj);
        assertTrue(bodies.isEmpty());
    }

    @Test
    public void getStringAndDownloadFileDeliverBodyAndFile() throws Exception {
        // Both callbacks add to this list; await waits for two entries, so an error also counts
        // and is caught by the contains checks below.
        final List<Object> results = new ArrayList<>();
        HttpHelper.getString(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                results.add(e);
            }

            @Override
            public void onResponse(String response, int id) {
                // The string callback runs on the main looper.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                results.add(response);
            }
        });
        final File dir = new File(context.getCacheDir(), "dl");
        // Downloads to the file "0" in the cache folder "dl"; the path swap makes the server reply
        // "reply to /seg.ts".
        HttpHelper.downloadFile(url.replace("catalog", "seg.ts"), new FileCallBack(dir.getPath(), "0") {
            @Override
            public void onError(Call call, Exception e, int id) {
                results.add(e);
            }

            @Override
            public void onResponse(File response, int id) {
                results.add(response);
            }
        });
        await(results, 2, 10000);

        assertTrue(results.contains("reply to /catalog"));
        File saved = new File(dir, "0");
        assertTrue(results.contains(saved));
        assertEquals("reply to /seg.ts", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelRequestsStopsTheCall() throws Exception {
        // The server will keep this request's reply pending until release is counted down.
        hold = true;
        HttpHelper.postXml(context, handler, url, "<message/>", 5);
        // Waits until the server has the request, so the call is in flight when it is cancelled.
        await(bodies, 1, 10000);

        HttpHelper.cancelRequests(context);
        // Lets the held exchange reply after the cancel; the 1 s wait below gives a delivered
        // message time to arrive.
        release.countDown();
        await(messages, 1, 1000);

        assertEquals(1, bodies.size());
        // The request did reach the server once, but no message reached the handler.
        assertTrue(messages.isEmpty());
    }

    /**
     * The client's timeouts are in milliseconds: a server that accepts and never answers fails
     * the GET after HttpHelper's 10 s, not 10,000 s.
     */
    @Test
    public void getFailsAfterTheTimeout() throws Exception {
        // Never accept()ed: the system still completes the connection and takes the request.
        final ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final List<Exception> errors = new ArrayList<>();
        long start = System.currentTimeMillis();
        HttpHelper.getString("http://127.0.0.1:" + silent.getLocalPort() + "/", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                errors.add(e);
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
        await(errors, 1, 20000);
        long elapsed = System.currentTimeMillis() - start;
        silent.close();

        assertEquals(1, errors.size());
        // 9 s to 20 s allows slack around the 10 s timeout while ruling out a far longer one.
        assertTrue("failed after " + elapsed + " ms", elapsed >= 9000 && elapsed < 20000);
    }
}
