// Stand-in for the Brasaria SDK server: login check, orders, gift codes, game logs and the
// customer-service question page. Every answer is worked out from the request; each game log kept
// is printed on a line.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BrasariaServer implements HttpHandler {
    /** The game records sent to /log, in order. */
    public static final List<JSONObject> logs = new ArrayList<>();
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Set<String> redeemed = new HashSet<>();
    private int orders;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = StubServers.fields(exchange);
        String path = exchange.getRequestURI().getPath().substring("/brasaria/".length());
        JSONObject out = new JSONObject();
        try {
            switch (path) {
                case "login": login(in, out); break;
                case "order": order(in, out); break;
                case "gift": gift(in, out); break;
                case "log":
                    logs.add(new JSONObject(in));
                    System.out.println("BrasariaServer.log(" + in.get("code") + "," + in.get("name") + "," + in.get("info") + ")");
                    out.put("code", 0).put("count", logs.size());
                    break;
                case "question":
                    StubServers.reply(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Questions</h1><p>Player "
                            + in.get("userId") + ", role " + in.get("roleId") + ", server " + in.get("serviceId") + "</p></body></html>");
                    return;
                default:
                    StubServers.reply(exchange, 404, "application/json", "{\"code\":404}");
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServers.reply(exchange, 200, "application/json", out.toString());
    }

    // The same Brasaria account for the same platform user every time; a login without a token
    // is refused.
    private void login(Map<String, String> in, JSONObject out) throws JSONException {
        String user = in.getOrDefault("userId", "");
        if (user.isEmpty() || in.getOrDefault("userToken", "").isEmpty()) {
            out.put("code", 1).put("msg", "login refused");
            return;
        }
        JSONObject account = accounts.get(in.get("userPlatformId") + ":" + user);
        if (account == null) {
            account = new JSONObject().put("id", String.valueOf(10001 + accounts.size()))
                    .put("signKey", UUID.randomUUID().toString().replace("-", ""));
            accounts.put(in.get("userPlatformId") + ":" + user, account);
        }
        out.put("code", 0).put("signKey", account.getString("signKey")).put("user",
                new JSONObject().put("id", account.getString("id")).put("userName", in.get("userName")));
    }

    // The price is in fen and the count a whole number, both above zero.
    private void order(Map<String, String> in, JSONObject out) throws JSONException {
        String price = in.getOrDefault("chargeCash", ""), count = in.getOrDefault("propCount", "");
        if (!price.matches("[1-9][0-9]{0,8}") || !count.matches("[1-9][0-9]{0,5}")) {
            out.put("code", 2).put("msg", "bad price or count");
            return;
        }
        String orderId = "BR" + in.get("serviceId") + "-" + (++orders);
        for (String key : new String[] {"propId", "propName", "propCount", "propDes"}) {
            out.put(key, in.get(key));
        }
        out.put("code", 0).put("orderId", orderId).put("price", price).put("msg", "order " + orderId);
    }

    // A code redeems once per server.
    private void gift(Map<String, String> in, JSONObject out) throws JSONException {
        String code = in.getOrDefault("cdKey", "");
        if (!code.isEmpty() && redeemed.add(in.get("serverId") + ":" + code)) {
            out.put("code", 0).put("msg", "redeemed " + code);
        } else {
            out.put("code", 3).put("msg", "used or empty code");
        }
    }
}
