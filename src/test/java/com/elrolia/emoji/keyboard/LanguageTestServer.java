/*
 * Owns a local HttpServer whose single context at "/" looks up the request path in bodies. Tests
 * create it, register bytes with serve, and close it to clear dict.server and stop the server.
 * Being AutoCloseable, it fits try-with-resources. requests is shared with tests so they can count
 * completed replies. The static helpers load fixture dictionaries, read files, and pump the main
 * looper while waiting.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * A dictionary server on 127.0.0.1 for the language tests: serves given bytes under a path (any
 * other path answers 500), counts the requests, and points dictionary downloads at itself through the
 * "dict.server" setting.
 */
public class LanguageTestServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * A concurrent map, because serve runs on the test thread while the handler reads on the
     * server's thread.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /**
     * Incremented only after the body has been written, so a test that sees the count rise knows
     * the whole reply was sent.
     */
    public final AtomicInteger requests = new AtomicInteger();

    public LanguageTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // anything not served is a server error that still sends a body
            byte[] sent = body != null ? body : "server error".getBytes();
            exchange.sendResponseHeaders(body != null ? 200 : 500, sent.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(sent);
            }
            requests.incrementAndGet();
        });
        server.start();
        // Set after start so the bound port is known. It overwrites any earlier value, and close
        // clears it.
        System.setProperty("dict.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void serve(String path, byte[] body) {
        bodies.put(path, body);
    }

    public static byte[] testDictionary(String name) throws IOException {
        // Fixtures are loaded from the dicts folder on the test class path.
        try (InputStream in = LanguageTestServer.class.getResourceAsStream("/dicts/" + name)) {
            return in.readAllBytes();
        }
    }

    public static byte[] read(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Unlike the ad helper test's waitFor, this one fails the test with "timed out" once
            // 15 s have passed, rather than returning quietly.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override
    public void close() {
        System.clearProperty("dict.server");
        server.stop(0);
    }
}
