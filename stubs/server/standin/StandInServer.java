/*
 * Stand-in server (the university's servers can't be had here). One small program that answers the
 * app's calls to its roll-book server (rollserverurl2 / rollserverurl3 / rollserverurl), portal server
 * (psurl), check-in server (chserver), two-factor server (twoserver), photo server (imageurl) and the
 * hosts the code names literally (attend.example:9090, university.example, files.campus.example).
 * Plain HTTP on port 9090 (every base URL setting points at http://127.0.0.1:9090/<prefix>/), HTTPS on 443
 * for the literal https hosts (key in stubs/server/standin.p12). Payloads travel through the app's own kisa.
 * Its data lives in memory, seeded from stubs/server/data.json; what the app sends is kept and shows in
 * later answers. Run alone: see README.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class StandInServer {
    /** A path's answer. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    static final int PORT = 9090;
    static final int HTTPS_PORT = 443;
    static final String PASSWORD = "standin";

    private static StandInServer running;

    final Map<String, Route> routes = new HashMap<>();
    Store store;
    private HttpServer http;
    private HttpsServer https;

    StandInServer() throws Exception {
        store = new Store(load());
        LoginPaths.register(this);
        PushPaths.register(this);
        MessagePaths.register(this);
        StaffPaths.register(this);
        CardPaths.register(this);
        StatsPaths.register(this);
        CovidPaths.register(this);
        TwoPassPaths.register(this);
        MainPaths.register(this);
        RollBookPaths.register(this);
        // more areas register here
    }

    /** Adds a path; "roll/x" also answers under "rolltest/x" (the demo server of MainURL). */
    public void on(String path, Route route) {
        routes.put(path, route);
        if (path.startsWith("roll/")) routes.put("rolltest/" + path.substring(5), route);
    }

    static File home() {
        File f = new File("stubs/server");
        if (!f.isDirectory()) f = new File(System.getProperty("standin.home", "."), "stubs/server");
        return f;
    }

    static JSONObject load() throws Exception {
        return MainPaths.aroundNow(new JSONObject(new String(Files.readAllBytes(new File(home(), "data.json").toPath()), StandardCharsets.UTF_8)));
    }

    void start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(new File(home(), "standin.p12"))) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newFixedThreadPool(2));
            https.start();
        } catch (IOException e) {
            System.err.println("stand-in: no https on port " + HTTPS_PORT + ": " + e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex, store);
            Route route = routes.get(call.path);
            if (route == null) {
                reply = Reply.status(404, "no such path: " + call.path);
            } else {
                synchronized (store) {
                    reply = route.handle(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        for (String c : reply.cookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // ---- control, also called by the tests through the system class loader (one server a JVM) ----

    /** Starts the server once in this JVM. */
    public static synchronized void ensureStarted() throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.start();
            running = s;
        }
    }

    /** Forgets all that was sent and signed in: the data file's state again. */
    public static synchronized void reset() throws Exception {
        ensureStarted();
        synchronized (running.store) {
            running.store.reset(load());
        }
    }

    /** What the app has sent of one kind, as a JSON array text (see Store.keep). */
    public static synchronized String kept(String kind) {
        synchronized (running.store) {
            return running.store.kept(kind).toString();
        }
    }

    /** Puts the keys of a JSON text into one top-level section of the data, or into one user ("users/ID"), until the next reset (other cases of the data). */
    public static synchronized void change(String section, String json) throws Exception {
        synchronized (running.store) {
            JSONObject add = new JSONObject(json), into = section.startsWith("users/")
                    ? running.store.user(section.substring(6)) : running.store.data.getJSONObject(section);
            for (java.util.Iterator<String> k = add.keys(); k.hasNext(); ) {
                String key = k.next();
                into.put(key, add.get(key));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/ (and https on " + HTTPS_PORT + ")");
        Thread.currentThread().join();
    }
}
