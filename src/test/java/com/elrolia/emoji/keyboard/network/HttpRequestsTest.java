/*
 * Checks that HttpRequests.sendRequest, called on a plain thread that has no Looper, runs the
 * response handler before it returns. A local JDK HttpServer answers /echo with the request method
 * and query string. The request runs on a separate thread, and that thread records the handler's
 * answer right after the call, so an answer delivered later would not be seen.
 */
package com.elrolia.emoji.keyboard.network;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {

    @Test
    public void aThreadWithoutLooperGetsTheAnswerBeforeSendRequestReturns() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back through getAddress for
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Starts as "none", so a callback that has not run by the time sendRequest returns shows
        // as "none" rather than as the expected text.
        AtomicReference<String> answer = new AtomicReference<>("none");
        AtomicReference<String> afterReturn = new AtomicReference<>();
        try {
            Thread thread = new Thread(() -> {
                RequestParams params = new RequestParams();
                params.put("lang", "en");
                HttpRequests.sendRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/echo", params,
                        new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                answer.set(responseString);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                                answer.set("failed " + statusCode);
                            }
                        });
                // Captured immediately after sendRequest returns. This is what proves the callback
                // ran on this thread before the return.
                afterReturn.set(answer.get());
            });
            thread.start();
            // The timeout keeps a hung request from blocking the test; afterReturn then stays null
            // and the assertion fails. The finally block stops the server even if this throws.
            thread.join(20_000);
        } finally {
            server.stop(0);
        }
        // The echo shows the request went out as a GET with the parameters in the query string.
        assertEquals("GET lang=en", afterReturn.get());
    }
}
