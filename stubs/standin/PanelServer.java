/*
 * Stand-in for the weather, PM2.5 and panel ad-server endpoints (see StandInServer).
 * Weather and PM2.5 are built from the city's line in weather.csv (sky, high, low, wind, PM2.5;
 * Beijing when no city is given, 404 for a city it does not know). The ad server answers code
 * "0000" with the wall, banner and today lists of panel.json, and keeps every report it receives
 * in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PanelServer {
    private static final String DEFAULT_CITY = "北京";
    private static final Map<String, List<String>> reports = new HashMap<>();

    private PanelServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/weather/", PanelServer::weather);
        server.createContext("/api/", PanelServer::api);
    }

    /** The request bodies received so far for an ad-server method, e.g. "AdOpen". */
    public static synchronized List<String> reports(String method) {
        List<String> list = reports.get(method);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** /weather/getweather[/CITY] and /weather/getpm2d5[/CITY]. */
    private static void weather(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String city = parts.length > 3 ? parts[3].replace('+', ' ') : DEFAULT_CITY;
        String[] row = null;
        for (String line : StandInServer.data("weather.csv").split("\n")) {
            if (line.startsWith(city + ",")) {
                row = line.split(",");
            }
        }
        try {
            if (row == null) {
                reply(ex, 404, new JSONObject().put("error", "unknown city"));
            } else if ("getweather".equals(parts[2])) {
                // One forecast for each of the day's four periods.
                JSONObject period = new JSONObject().put("2", row[1]).put("3", "高温 " + row[2] + "℃ 低温 " + row[3] + "℃").put("4", row[4]);
                JSONArray periods = new JSONArray().put(period).put(period).put(period).put(period);
                reply(ex, 200, new JSONObject().put("city", city).put("cur_weatherinfo", periods));
            } else if ("getpm2d5".equals(parts[2])) {
                reply(ex, 200, new JSONObject().put("city", city).put("pm2d5", Integer.parseInt(row[5])));
            } else {
                reply(ex, 404, new JSONObject().put("error", "unknown path"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** /api/METHOD and /api/{changead,entrance,statis}/METHOD. */
    private static void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        String body = StandInServer.body(ex);
        synchronized (PanelServer.class) {
            reports.computeIfAbsent(method, k -> new ArrayList<>()).add(body);
        }
        try {
            JSONObject data = new JSONObject(StandInServer.data("panel.json"));
            JSONObject result = new JSONObject().put("code", "0000");
            switch (path) {
                case "/api/GetWallList":
                    String list = new JSONObject(body).optInt("type") == 2 ? "games" : "apps";
                    result.put("wall", new JSONObject().put("data", data.get(list))).put("juzi", data.getInt("juzi"));
                    break;
                case "/api/GetBannerList":
                    result.put("banner", data.get("banner")).put("timer", data.getInt("timer")).put("juzi", data.getInt("juzi"));
                    break;
                case "/api/changead/AdUpdtTime":
                    JSONObject request = new JSONObject(body);
                    result.put("AppAdNum", Math.max(0, data.getJSONArray("apps").length() - request.optInt("LastAppAdNum")))
                            .put("GameAdNum", Math.max(0, data.getJSONArray("games").length() - request.optInt("LastGameAdNum")))
                            .put("DayAdNum", data.getJSONArray("today").length())
                            .put("SvTime", new SimpleDateFormat("yyyyMMdd").format(new Date()))
                            .put("wall", data.get("today"));
                    break;
                case "/api/changead/Init":
                    result.put("isConnect", 1);
                    break;
                case "/api/changead/UserPconnect":
                case "/api/entrance/AdOpen":
                case "/api/statis/Bannerpv":
                case "/api/statis/Adcpc":
                    break;
                default:
                    reply(ex, 404, new JSONObject().put("error", "unknown method"));
                    return;
            }
            reply(ex, 200, result);
        } catch (JSONException e) {
            reply(ex, 400, new JSONObject());
        }
    }

    private static void reply(HttpExchange ex, int code, JSONObject json) throws IOException {
        StandInServer.reply(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
