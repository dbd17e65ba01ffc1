/*
 * Stand-in for LansaVia's ad server and events server, on this machine. Point both hosts at it
 * with the http.proxyHost/http.proxyPort settings: each request line then carries the whole URL.
 * Every request line is printed, and its URL kept in requests. /open answers 200; /pub_ad answers an HTML
 * ad made from the request's key, w and h, and 404 when key is empty.
 */
package com.lansavia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServerStub {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer mServer;

    /**
     * Starts on a free port and sets the http.proxyHost/http.proxyPort system properties to it.
     */
    public AdServerStub() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The query parameters of a request URL, decoded.
     */
    public static Map<String, String> query(String url) {
        Map<String, String> params = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0)
            return params;
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * The ad that /pub_ad answers for this key and size.
     */
    public static String ad(String key, String width, String height) {
        return "<html><body><div style=\"width:" + width + "px;height:" + height + "px\">Ad for " + key
                + "</div></body></html>";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestURI().toString();
        String line = exchange.getRequestMethod() + " " + url + " " + exchange.getProtocol();
        System.out.println(line);
        requests.add(url);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(url);
        String key = params.get("key");
        byte[] body = new byte[0];
        int status = 404;
        if (path.endsWith("/open")) {
            status = 200;
        } else if (path.endsWith("/pub_ad") && key != null && !key.isEmpty()) {
            status = 200;
            body = ad(key, params.get("w"), params.get("h")).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
