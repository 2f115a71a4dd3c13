/*
 * Backend stand-in: login (OAuth password grant) and the userinfo call, over the "core" section
 * of stubs/data.json. Tokens live in memory; pending messages are handed out once, on the sync
 * call (the one that sends msg_theid), and then removed.
 */
package stub.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stub.Request;
import stub.Response;
import stub.StubServer;

public final class Core {
    private Core() {}

    /** Issued access tokens and the account each belongs to. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** Files the app uploaded, by name; served under /files/ beside the seeded ones in stubs/files. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** Keeps an uploaded file and gives the URL it is served at. */
    public static String store(String name, byte[] bytes) {
        String unique = UUID.randomUUID().toString().substring(0, 8) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        FILES.put(unique, bytes);
        return "https://app.example/files/" + unique;
    }

    public static void register(StubServer s) {
        JsonObject core = s.area("core");
        s.on("GET", "/files/*", r -> {
            String name = r.path.substring("/files/".length());
            byte[] bytes = FILES.get(name);
            Path seeded = Paths.get("stubs/files", name).normalize();
            if (bytes == null && seeded.startsWith("stubs/files") && Files.isRegularFile(seeded)) bytes = Files.readAllBytes(seeded);
            if (bytes == null) return Response.text(404, "no such file");
            String type = URLConnection.guessContentTypeFromName(name);
            return new Response(200, type == null ? "application/octet-stream" : type, bytes);
        });
        s.on("POST", "/laravel-push/oauth/token", r -> {
            JsonObject account = find(core, r.param("username", ""));
            if (account == null || !account.get("password").getAsString().equals(r.param("password"))) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "invalid_grant");
                return Response.json(401, err);
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, account.get("account").getAsString());
            JsonObject res = new JsonObject();
            res.addProperty("token_type", "Bearer");
            res.addProperty("expires_in", "31536000");
            res.addProperty("access_token", token);
            res.addProperty("refresh_token", UUID.randomUUID().toString());
            return Response.json(res);
        });
        s.on("POST", "/laravel-push/oauth/userinfo", r -> {
            String login = account(r);
            if (login == null) return Response.text(401, "Unauthenticated.");
            JsonObject account = find(core, login);
            JsonObject data = account.deepCopy();
            data.remove("password");
            data.addProperty("last_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            JsonObject version = new JsonObject();
            version.addProperty("version", core.get("version").getAsString());
            version.addProperty("update_status", 0);
            version.addProperty("store_url", "");
            data.add("myfare_version", version);
            data.add("messages", messages(core, login, r.params.containsKey("msg_theid")));
            data.add("building_image", core.getAsJsonObject("building_image"));
            data.add("company_image", core.getAsJsonObject("company_image"));
            JsonObject res = new JsonObject();
            res.addProperty("result", "success");
            res.add("data", data);
            return Response.json(res);
        });
    }

    /** The account that the request's Authorization header (token type and token) belongs to, or null. */
    public static String account(Request r) {
        if (r.authorization == null) return null;
        return TOKENS.get(r.authorization.replaceFirst("^\\S+\\s+", ""));
    }

    private static JsonObject find(JsonObject core, String login) {
        for (JsonElement a : core.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("account").getAsString().equals(login)) return a.getAsJsonObject();
        }
        return null;
    }

    /** Pending messages of the account; a sync call takes them, so each is delivered once. */
    private static synchronized JsonObject messages(JsonObject core, String login, boolean deliver) {
        JsonObject pending = core.getAsJsonObject("messages");
        JsonArray list = deliver && pending.has(login) ? pending.remove(login).getAsJsonArray() : new JsonArray();
        JsonArray chat = new JsonArray();
        String last = "";
        for (JsonElement m : list) {
            String theid = m.getAsJsonObject().get("theid").getAsString();
            if (m.getAsJsonObject().get("msgtype").getAsString().startsWith("chat.")) chat.add(theid);
            last = theid;
        }
        JsonObject res = new JsonObject();
        res.add("msg_data", chat);
        res.add("data", list);
        res.addProperty("msg_theid", last);
        return res;
    }
}
