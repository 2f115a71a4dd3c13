/*
 * Backend stand-in: a small HTTPS server for every *.example host the app names. It keeps its
 * data in memory, seeded from stubs/data.json, and computes each answer from that data and from
 * the request. Each area of the app registers its endpoints in its own class under stub.areas.
 * Run alone: java -cp ... stub.StubServer (the README's run command does this).
 */
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public interface Handler { Response handle(Request r) throws Exception; }

    private static final class Route {
        final String method; final String path; final Handler handler;
        Route(String method, String path, Handler handler) { this.method = method; this.path = path; this.handler = handler; }
    }

    private static StubServer running;

    /** The seeded data, one object per area; handlers read and change it. */
    public final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;

    public StubServer(JsonObject data) {
        this.data = data;
        stub.areas.Core.register(this);
        stub.areas.Mail.register(this);
        stub.areas.Booking.register(this);
        stub.areas.Community.register(this);
        stub.areas.Push.register(this);
        stub.areas.WorkPlan.register(this);
        stub.areas.Repair.register(this);
    }

    /** A path ending in '*' matches every path with that prefix; the method "*" matches any method. */
    public void on(String method, String path, Handler handler) { routes.add(new Route(method, path, handler)); }

    public JsonObject area(String name) { return data.getAsJsonObject(name); }

    /** Starts the stand-in once per JVM, on the address of -Dstub.address (default 127.0.0.1), port 443. */
    public static synchronized StubServer start() throws Exception {
        if (running != null) return running;
        JsonObject data;
        try (FileReader in = new FileReader(System.getProperty("stub.data", "stubs/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        StubServer s = new StubServer(data);
        s.listen(System.getProperty("stub.address", "127.0.0.1"), System.getProperty("stub.keystore", "target/stub/server.jks"));
        running = s;
        return s;
    }

    private void listen(String address, String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keystore)) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", ex -> {
            Response res;
            try {
                res = dispatch(new Request(ex));
            } catch (Exception e) {
                e.printStackTrace();
                res = Response.text(500, String.valueOf(e));
            }
            byte[] body = res.body;
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
    }

    private Response dispatch(Request r) throws Exception {
        for (Route route : routes) {
            boolean pathOk = route.path.endsWith("*") ? r.path.startsWith(route.path.substring(0, route.path.length() - 1)) : r.path.equals(route.path);
            if (pathOk && (route.method.equals("*") || route.method.equals(r.method))) return route.handler.handle(r);
        }
        System.err.println("stub: no route for " + r.method + " " + r.host + r.path + (r.query == null ? "" : "?" + r.query));
        return Response.text(404, "not found");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on " + System.getProperty("stub.address", "127.0.0.1") + ":443");
    }
}
