/*
 * Stand-in for the app's own servers (the bus servlet, the user centre and each module's API), which can't be had
 * here: one small HTTP server on 127.0.0.1, with one handler per server that the code names. Each handler keeps
 * its data in memory, seeded from the files in stubs/server/data, and computes each answer from the request.
 * The start and the tests start it; the code's own settings (the city server, each SDK's setTestUrl) point at it.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once, on a free port of 127.0.0.1, and returns its address, as http://127.0.0.1:port */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // one context a server: the path each handler answers under
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return url();
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
