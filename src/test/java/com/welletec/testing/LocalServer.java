/*
 * Gives tests a throwaway HTTP endpoint. Tests register bodies by path, pass url() results to the
 * code under test, and read requests back in arrival order with nextRequest. The handler runs on
 * the server's own thread, which is why the map and queue are concurrent.
 */
package com.welletec.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** An HTTP server on the loopback address: records each request and serves the given bodies, 404 otherwise. */
public final class LocalServer implements AutoCloseable {
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 picks a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each request is recorded before the lookup, so one that ends in 404 still shows up.
            // The query is kept, as in /notice?nv_t2=1.
            requests.add(exchange.getRequestURI().toString());
            // The lookup uses only the path, so a request with any query string still gets that
            // path's body.
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    /** The next request's path and query, or null when none comes within ten seconds. */
    public String nextRequest() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
