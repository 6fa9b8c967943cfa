// Stand-in for Baidu's OAuth token and speech recognition endpoints. A recogniser cannot be
// rebuilt: the "recognised" text is what the recording holds after its AMR header, and an empty
// recording is a speech-quality error.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduServer implements HttpHandler {
    private static final String AMR_HEADER = "#!AMR\n";
    private final Set<String> tokens = new HashSet<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().endsWith("/token")) {
                Map<String, String> in = StubServers.fields(exchange);
                if (!"client_credentials".equals(in.get("grant_type"))
                        || in.getOrDefault("client_id", "").isEmpty() || in.getOrDefault("client_secret", "").isEmpty()) {
                    StubServers.reply(exchange, 401, "application/json", "{\"error\":\"invalid_client\"}");
                    return;
                }
                String token = "24." + UUID.randomUUID();
                tokens.add(token);
                StubServers.reply(exchange, 200, "application/json",
                        new JSONObject().put("access_token", token).put("expires_in", 2592000).toString());
                return;
            }
            JSONObject in = new JSONObject(new String(StubServers.body(exchange), StandardCharsets.UTF_8));
            byte[] speech = Base64.getDecoder().decode(in.optString("speech"));
            String text = new String(speech, StandardCharsets.UTF_8);
            JSONObject out = new JSONObject();
            // Only tokens this instance handed out from /token pass; any other gets 3302 here,
            // though Baidu's service accepts any valid, unexpired token, including one issued
            // before this server started.
            if (!tokens.contains(in.optString("token"))) {
                out.put("err_no", 3302).put("err_msg", "authentication failed.");
            } else if (in.optInt("len", -1) != speech.length || !"amr".equals(in.optString("format"))) {
                out.put("err_no", 3300).put("err_msg", "param error.");
            } else if (!text.startsWith(AMR_HEADER) || text.length() == AMR_HEADER.length()) {
                out.put("err_no", 3301).put("err_msg", "speech quality error.");
            } else {
                out.put("err_no", 0).put("err_msg", "success.")
                        .put("result", new JSONArray().put(text.substring(AMR_HEADER.length()).trim()));
            }
            StubServers.reply(exchange, 200, "application/json", out.toString());
        } catch (JSONException e) {
            StubServers.reply(exchange, 400, "application/json", "{\"err_no\":3300,\"err_msg\":\"param error.\"}");
        }
    }
}
