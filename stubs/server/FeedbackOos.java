/*
 * Stand-in for the object storage that com.nordalix.feedback.sdk's TXOOSUtil uploads report photos and voice
 * recordings to: PUT /oos/<key> stores the body in memory under its key, GET /oos/<key> serves it back with the
 * content type it was stored with (the report detail loads the pictures from there). Reached through
 * FeedbackSdk.setTestUrl(StubServer.start() + "/"), like the report server.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeedbackOos extends Handler {

    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static final Map<String, String> types = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        int code;
        byte[] out = new byte[0];
        if ("PUT".equals(exchange.getRequestMethod()) && key.length() > 1) {
            byte[] body = read(exchange.getRequestBody());
            if (body.length == 0) {
                code = 400;
            } else {
                objects.put(key, body);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                types.put(key, type == null ? "application/octet-stream" : type);
                code = 200;
            }
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(key)) {
            out = objects.get(key);
            exchange.getResponseHeaders().set("Content-Type", types.get(key));
            code = 200;
        } else {
            code = 404;
        }
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
