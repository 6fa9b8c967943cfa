// Stand-in servers on 127.0.0.1, port 18765, the address the app's settings name: the Brasaria
// SDK server under /brasaria/, Baidu's token and speech endpoints under /baidu/, and an Aliyun OSS
// object store (path-style /bucket/key) at the root. The start and the tests start them.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServers {
    public static final String URL = "http://127.0.0.1:18765/";
    private static HttpServer server;

    /**
     * Starts the servers of this class loader. A server that another class loader of the same JVM
     * (another Robolectric sandbox) started is stopped first, so the state a caller reads is the
     * one its requests change.
     */
    public static synchronized void start() throws IOException {
        Object running = System.getProperties().get("stubs.server");
        if (running != null && running == server) {
            return;
        }
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 50);
        server.createContext("/brasaria/", new BrasariaServer());
        server.createContext("/baidu/", new BaiduServer());
        server.createContext("/", new OssServer());
        server.start();
        System.getProperties().put("stubs.server", server);
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The query's and a form body's fields. */
    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(body(exchange), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
