/*
 * Stand-in for the ad server's apps market (see StandInServer). /market/apps answers the
 * recommended apps of apps.json, each with its download count, and /market/push its push list,
 * chosen by app_key, pictures relative to files.example; /market/count?id=&from=&type=
 * counts one event for an app (type 1 a download, which the list's count then includes) and
 * answers the new total. Counts are kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AppServer {
    private static final Map<String, Integer> counts = new HashMap<>();

    private AppServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/market/", AppServer::market);
    }

    private static void market(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String json;
        try {
            if (path.equals("/market/apps")) {
                json = list("market");
            } else if (path.equals("/market/push")) {
                json = list("push");
            } else if (path.equals("/market/count")) {
                json = count(query(ex.getRequestURI().getRawQuery()));
            } else {
                reply(ex, 404, "{\"error\":1}");
                return;
            }
        } catch (JSONException | RuntimeException e) {
            reply(ex, 400, "{\"error\":1}");
            return;
        }
        reply(ex, 200, json);
    }

    private static synchronized String list(String name) throws IOException, JSONException {
        JSONArray list = new JSONObject(StandInServer.data("apps.json")).getJSONArray(name);
        for (int i = 0; i < list.length(); i++) {
            JSONObject app = list.getJSONObject(i);
            Integer downloads = counts.get(app.getInt("id") + ",1");
            app.put("app_dcount", app.getInt("app_dcount") + (downloads == null ? 0 : downloads));
        }
        return new JSONObject().put("error", 0).put("data", new JSONObject().put("data", list)).toString();
    }

    private static synchronized String count(Map<String, String> q) throws JSONException {
        int id = Integer.parseInt(q.get("id"));
        int type = Integer.parseInt(q.get("type"));
        Integer.parseInt(q.get("from"));
        String key = id + "," + type;
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
        return new JSONObject().put("error", 0).put("id", id).put("type", type).put("count", counts.get(key)).toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return q;
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        StandInServer.reply(ex, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
