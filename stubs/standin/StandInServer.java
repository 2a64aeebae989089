// Stand-in for the game's three web services (the app catalog, the "more games" list and the
// push-token registration), plus a placeholder icon. Uses only the JDK's built-in HTTP server
// and serves canned JSON from standin.properties in the same folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** Token in the data file that stands for the server's own base address. */
    private static final String SELF = "SERVER/";
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Properties data;
    private final byte[] icon;
    private final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(int port, File dir) throws IOException {
        data = new Properties();
        try (Reader in = new InputStreamReader(
                new FileInputStream(new File(dir, "standin.properties")), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        icon = Files.readAllBytes(new File(dir, "icon.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
    }

    /** Starts a server on the given port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        String dir = System.getProperty("standin.dir", "stubs/standin");
        StandInServer s = new StandInServer(port, new File(dir));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Device tokens registered so far, oldest first. */
    public List<String> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = "GET".equals(ex.getRequestMethod());
            if (get && path.contains("sample_studio_splash")) {
                sendJson(ex, 200, data("catalog.splash"));
            } else if (get && path.contains("sample_studio_exit")) {
                sendJson(ex, 200, data("catalog.exit"));
            } else if (get && path.contains("get_psdata_new")) {
                sendJson(ex, 200, data("moregames"));
            } else if ("POST".equals(ex.getRequestMethod()) && path.endsWith("app/service/Gstore/register")) {
                sendJson(ex, 200, register(readBody(ex)));
            } else if (get && path.equals("/icon.png")) {
                send(ex, 200, "image/png", icon);
            } else {
                sendJson(ex, 404, "{\"error\": \"not found\"}");
            }
        } finally {
            ex.close();
        }
    }

    private String data(String key) {
        return data.getProperty(key, "{}").replace(SELF, baseUrl());
    }

    private String register(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String appId = form.get("app_id");
        String token = form.get("device_token");
        if (appId == null || appId.isEmpty() || token == null || token.isEmpty()) {
            return "{\"status\": false}";
        }
        registrations.add(token);
        return "{\"status\": true}";
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = start(port);
        System.out.println(s.baseUrl());
        // The pool threads are daemons; keep the process alive until it is killed.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }
}
