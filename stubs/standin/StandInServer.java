/*
 * Stand-in for the outside servers the app talks to (blow counter, ad server, weather, files).
 * One HTTP server on 127.0.0.1, set as the JVM's HTTP proxy, so the code's fixed http:// URLs
 * reach it unchanged. This file holds the server, the blow counter and the file downloads;
 * AppServer and PanelServer add the ad server's and the weather endpoints.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {
    private static HttpServer server;
    private static long sumCount;
    private static long sumValue;

    private StandInServer() {
    }

    /** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::file);
            server.createContext("/apps/ma/electrictrain/", StandInServer::blowCount);
            AppServer.register(server);
            PanelServer.register(server);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** /apps/ma/electrictrain/LEVEL,COUNT adds both to the running totals. */
    private static void blowCount(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path.substring(path.lastIndexOf('/') + 1).split(",");
        String json;
        try {
            long level = Long.parseLong(parts[0]);
            long count = Long.parseLong(parts[1]);
            synchronized (StandInServer.class) {
                sumValue += level;
                sumCount += count;
                json = "{\"state\":\"0\",\"sumcount\":\"" + sumCount + "\",\"sumvalue\":\"" + sumValue + "\"}";
            }
        } catch (RuntimeException e) {
            json = "{\"state\":\"1\"}";
        }
        reply(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Images (.png, .jpg) are drawn as a solid square; .apk files and /index.php are downloads. */
    private static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(name.hashCode() & 0xffffff);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    img.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            reply(ex, 200, "image/png", out.toByteArray());
        } else if (name.endsWith(".apk") || path.equals("/index.php")) {
            byte[] body = new byte[32 * 1024];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) (name.charAt(i % name.length()) + i);
            }
            reply(ex, 200, "application/vnd.android.package-archive", body);
        } else {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads a data file that ships beside these classes. */
    public static String data(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
