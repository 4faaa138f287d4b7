/*
 * Part of the stand-in for the app's servers (see StubServer): the legacy login server that the login screen's
 * older option calls (RegisterActivity, GET /MyPhone/LoginClientInterFace?username=&password=), reached through the
 * system property mybus.legacylogin. It reads the query as a servlet would (percent-decoded, '+' a space) and checks
 * the phone and password against the user centre's accounts. The answer is three DataOutputStream.writeUTF strings:
 * a type, the user's name and the result, "5" for a login and "3" for a wrong phone or password.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class LegacyLogin extends Handler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String name = UserCenter.nicknameIfPassword(params.get("username"), params.get("password"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("login");
        out.writeUTF(name == null ? "" : name);
        out.writeUTF(name == null ? "3" : "5");
        out.flush();
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream os = exchange.getResponseBody()) {
            bytes.writeTo(os);
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        return null;
    }
}
