/*
 * Stand-in for the H5 portal of com.jalrimex.microbus.sdk (the page MainActivity's web fragment opens): the driver's
 * page from stubs/server/data/microbus_portal.html, whose buttons call the app's JS bridge "nordalix" (location
 * upload, order notify, the navigation screens). The page hands the app the service address it is served next to:
 * MicroBusService on the host of the request. Point MainActivity at it with the system property
 * microbus.portal.url = StubServer.start() + "/microbus-portal/".
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

public class MicroBusPortal extends Handler {

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws IOException {
        if (!path.isEmpty() && !"/".equals(path) && !"/index.html".equals(path)) {
            return null;
        }
        String page;
        try (BufferedReader reader = new BufferedReader(data("microbus_portal.html"))) {
            page = reader.lines().collect(Collectors.joining("\n"));
        }
        return page.replace("{{service}}", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/microbus-service");
    }

    /** Serves the page as HTML (the shared handler answers JSON) */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            String page = answer(path, null, exchange);
            if (page == null) {
                code = 404;
                page = "";
            }
            out = page.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
