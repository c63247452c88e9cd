/*
 * Stand-in for the live channel API server, which can't be had here. Per channel it keeps the
 * viewers and the comments; the token header names the viewer (sign-in is not rebuilt).
 * Run: java stubs/server/LiveServer.java PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveServer implements HttpHandler {
    private final Map<String, Set<String>> mViewers = new HashMap<>();
    private final Map<String, List<String>> mComments = new HashMap<>(); // JSON objects

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/channel/", new LiveServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/"); // /channel/{action}/{cid}
        String token = exchange.getRequestHeaders().getFirst("token");
        String body = token == null ? "{\"code\":401}" : answer(path[2], path[path.length - 1], token,
                exchange.getRequestURI().getRawQuery());
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String answer(String action, String cid, String token, String query) {
        Set<String> viewers = mViewers.computeIfAbsent(cid, k -> new LinkedHashSet<>());
        List<String> comments = mComments.computeIfAbsent(cid, k -> new ArrayList<>());
        switch (action) {
            case "audienceEntry":
                viewers.add(token);
                return "{\"code\":200}";
            case "audienceExit":
                viewers.remove(token);
                return "{\"code\":200}";
            case "sendComment":
                String content = query == null || !query.startsWith("content=") ? ""
                        : URLDecoder.decode(query.substring(8).split("&")[0], StandardCharsets.UTF_8);
                if (content.trim().isEmpty()) {
                    return "{\"code\":400}";
                }
                comments.add("{\"nickName\":" + json(token) + ",\"content\":" + json(content) + "}");
                return "{\"code\":200}";
            case "comments":
                return "{\"code\":200,\"data\":{\"count\":" + viewers.size() + ",\"comments\":["
                        + String.join(",", comments) + "]}}";
            case "listUserOfWatchVideo":
                List<String> users = new ArrayList<>();
                for (String viewer : viewers) {
                    users.add("{\"nickName\":" + json(viewer) + "}");
                }
                return "{\"code\":200,\"data\":[" + String.join(",", users) + "]}";
            default:
                return "{\"code\":404}";
        }
    }

    private static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c < 0x20 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }
}
