/*
 * Stand-in for the outside picture host (ss0.bdstatic.com) that the welfare-group page (FuLiQunActivity) loads its
 * picture from, through the host's "timg" service with the picture's address in "src": every such picture is the
 * plain placeholder data/placeholder.png; any other request is not found. Reached through the system property
 * mybus.bdstatic, which StubServer.start() sets.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class PictureHost extends Handler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        byte[] out = new byte[0];
        if (exchange.getRequestURI().getPath().endsWith("/timg") && query != null && query.contains("src=")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = PictureHost.class.getResourceAsStream("/server/data/placeholder.png")) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            out = bytes.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        return null;
    }
}
