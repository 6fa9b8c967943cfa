// Stand-in for an Aliyun OSS object store, path-style (/bucket/key): PUT keeps an object (a
// Content-MD5 that does not match is refused), GET returns it or OSS's NoSuchKey error.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OssServer implements HttpHandler {
    private final Map<String, byte[]> objects = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String requestId = UUID.randomUUID().toString();
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the "OSS " prefix is checked here; OSS itself verifies the signature and answers
        // 403 SignatureDoesNotMatch when it is wrong.
        if (auth == null || !auth.startsWith("OSS ")) {
            error(exchange, 403, "AccessDenied", "The request is not signed.", requestId);
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] data = StubServers.body(exchange);
            byte[] md5 = md5(data);
            String sent = exchange.getRequestHeaders().getFirst("Content-MD5");
            if (sent != null && !sent.equals(Base64.getEncoder().encodeToString(md5))) {
                error(exchange, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.", requestId);
                return;
            }
            objects.put(path, data);
            exchange.getResponseHeaders().set("ETag", "\"" + hex(md5) + "\"");
            StubServers.reply(exchange, 200, "application/xml", new byte[0]);
        } else if (objects.containsKey(path)) {
            exchange.getResponseHeaders().set("ETag", "\"" + hex(md5(objects.get(path))) + "\"");
            StubServers.reply(exchange, 200, "application/octet-stream", objects.get(path));
        } else {
            error(exchange, 404, "NoSuchKey", "The specified key does not exist.", requestId);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String requestId)
            throws IOException {
        StubServers.reply(exchange, status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>"
                + code + "</Code><Message>" + message + "</Message><RequestId>" + requestId
                + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }
}
