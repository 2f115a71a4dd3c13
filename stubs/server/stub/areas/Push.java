/*
 * Backend stand-in: the Push area's endpoints (chat groups, their members, messages, announcements
 * and group pictures under /laravel-push/api/), over the "push" section of stubs/data.json.
 */
package stub.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stub.Request;
import stub.Response;
import stub.StubServer;

public final class Push {
    private Push() {}

    private static final String API = "/laravel-push/api/";
    /** Group pictures, by account and mode. */
    public static final Map<String, byte[]> PROFILES = new ConcurrentHashMap<>();

    public static void register(StubServer s) {
        JsonObject push = s.area("push");
        JsonObject core = s.area("core");
        s.on("GET", API + "device-group-members/inhabitant", r -> {
            String me = Core.account(r);
            if (me == null) return Response.text(401, "Unauthenticated.");
            JsonArray data = new JsonArray();
            for (JsonElement e : push.getAsJsonArray("inhabitants")) {
                JsonObject person = person(e.getAsJsonObject()), modes = e.getAsJsonObject().getAsJsonObject("modes");
                JsonArray items = new JsonArray();
                for (String mode : modes.keySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("mode", mode);
                    item.addProperty("status", modes.get(mode).getAsBoolean());
                    JsonObject group = find(push, mode, members(me, person));
                    item.addProperty("group_id", group == null ? "" : group.get("group_id").getAsString());
                    items.add(item);
                }
                person.add("items", items);
                data.add(person);
            }
            return Response.json(success(data));
        });
        s.on("POST", API + "device-groups", r -> {
            String me = Core.account(r);
            if (me == null) return Response.text(401, "Unauthenticated.");
            JsonObject group = group(push, me, r.param("mode"), r.json.getAsJsonObject().getAsJsonArray("members"));
            if (group == null) return fail();
            JsonArray data = new JsonArray();
            data.add(summary(push, core, group, me));
            return Response.json(success(data));
        });
        s.on("GET", API + "device-groups", r -> {
            String me = Core.account(r);
            if (me == null) return Response.text(401, "Unauthenticated.");
            JsonArray data = new JsonArray();
            for (JsonElement g : push.getAsJsonArray("groups")) {
                if (member(g.getAsJsonObject(), me)) data.add(summary(push, core, g.getAsJsonObject(), me));
            }
            return Response.json(success(data));
        });
        s.on("GET", API + "device-group-members", r -> {
            JsonObject group = mine(push, r);
            if (group == null) return fail();
            JsonArray data = new JsonArray();
            for (JsonElement m : group.getAsJsonArray("members")) {
                JsonObject person = info(push, core, m.getAsJsonObject().get("iintid").getAsString());
                JsonArray items = new JsonArray();
                if (person.has("modes")) {
                    for (Map.Entry<String, JsonElement> mode : person.remove("modes").getAsJsonObject().entrySet()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("mode", mode.getKey());
                        item.addProperty("status", mode.getValue().getAsBoolean());
                        items.add(item);
                    }
                }
                person.addProperty("group_member_id", data.size() + 1);
                person.addProperty("group_id", group.get("group_id").getAsString());
                person.add("items", items);
                person.add("deleted_at", null);
                data.add(person);
            }
            return Response.json(success(data));
        });
        s.on("GET", API + "device-group-messages", r -> {
            JsonObject group = mine(push, r);
            if (group == null) return fail();
            JsonArray data = new JsonArray();
            for (JsonElement e : push.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("group_id").getAsString().equals(group.get("group_id").getAsString())) continue;
                JsonObject row = m.deepCopy(), from = info(push, core, m.get("from_iintid").getAsString());
                row.addProperty("theid", m.get("id").getAsString());
                row.addProperty("username", from.get("username").getAsString());
                row.addProperty("title", from.get("title").getAsString());
                row.addProperty("hid", from.get("hid").getAsString());
                row.addProperty("profile", from.get("profile").getAsString());
                row.addProperty("is_read", 1);
                data.add(row);
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total", data.size());
            pagination.addProperty("count", data.size());
            pagination.addProperty("per_page", 50);
            pagination.addProperty("current_page", 1);
            pagination.addProperty("total_pages", 1);
            pagination.add("links", new JsonObject());
            JsonObject meta = new JsonObject();
            meta.add("pagination", pagination);
            JsonObject res = success(data);
            res.add("meta", meta);
            return Response.json(res);
        });
        // A message to a group, or (forwarding) to each of the members named, through the one-to-one chat with them.
        s.on("POST", API + "device-group-messages", r -> {
            String me = Core.account(r);
            if (me == null) return Response.text(401, "Unauthenticated.");
            JsonArray groups = new JsonArray();
            if (r.param("group_id") != null) {
                JsonObject group = mine(push, r);
                if (group != null) groups.add(group);
            } else {
                for (JsonElement m : r.json.getAsJsonObject().getAsJsonArray("members")) {
                    JsonArray one = new JsonArray();
                    one.add(m);
                    JsonObject group = group(push, me, "general", one);
                    if (group == null) return fail();
                    groups.add(group);
                }
            }
            if (groups.size() == 0 || r.param("context", "").isEmpty()) return fail();
            for (JsonElement g : groups) {
                JsonObject m = new JsonObject();
                m.addProperty("id", next(push));
                m.addProperty("group_id", g.getAsJsonObject().get("group_id").getAsString());
                m.addProperty("from_identity", "agent");
                m.addProperty("from_iintid", me);
                m.addProperty("from_custid", "");
                m.addProperty("type", r.param("type", "text"));
                m.addProperty("context", r.param("context"));
                m.addProperty("create_date", now());
                push.getAsJsonArray("messages").add(m);
            }
            return Response.json(success(new JsonArray()));
        });
        s.on("GET", API + "device-group-announces", r -> {
            JsonObject group = mine(push, r);
            if (group == null) return fail();
            JsonArray data = new JsonArray();
            for (JsonElement a : push.getAsJsonArray("announces")) {
                if (a.getAsJsonObject().get("group_id").getAsString().equals(group.get("group_id").getAsString())) data.add(a);
            }
            return Response.json(success(data));
        });
        s.on("POST", API + "device-group-announces", r -> {
            JsonObject group = mine(push, r);
            if (group == null || r.param("annTitle", "").isEmpty() || r.param("annContext", "").isEmpty()) return fail();
            JsonObject me = info(push, core, Core.account(r));
            JsonObject a = new JsonObject();
            a.addProperty("id", next(push));
            a.addProperty("group_id", group.get("group_id").getAsInt());
            a.addProperty("annTitle", r.param("annTitle"));
            a.addProperty("annContext", r.param("annContext"));
            a.addProperty("hid", me.get("hid").getAsString());
            a.addProperty("cmc_title", me.get("title").getAsString());
            a.addProperty("name", me.get("username").getAsString());
            a.addProperty("custid", me.get("custid").getAsString());
            a.addProperty("startTime", now());
            a.addProperty("endTime", "");
            a.addProperty("status", true);
            push.getAsJsonArray("announces").add(a);
            JsonObject res = new JsonObject();
            res.addProperty("result", "success");
            res.add("data", a);
            return Response.json(res);
        });
        // The group picture of a chat, kept per account and mode (the part before the first dot).
        s.on("*", API + "device-groups/profile", r -> {
            String me = Core.account(r);
            if (me == null) return Response.text(401, "Unauthenticated.");
            String key = me + "|" + r.param("mode", "").split("\\.")[0];
            if (r.method.equals("GET")) {
                byte[] image = PROFILES.get(key);
                return image == null ? Response.text(404, "no picture") : new Response(200, "image/jpeg", image);
            }
            if (r.method.equals("POST")) {
                byte[] image = r.files.get("profile");
                if (image == null || image.length == 0) return fail();
                PROFILES.put(key, image);
                return Response.json(success(new JsonArray()));
            }
            return PROFILES.remove(key) == null ? fail() : Response.json(success(new JsonArray()));
        });
    }

    private static Response fail() {
        JsonObject res = new JsonObject();
        res.addProperty("result", "fail");
        return Response.json(res);
    }

    private static JsonObject success(JsonArray data) {
        JsonObject res = new JsonObject();
        res.addProperty("result", "success");
        res.add("data", data);
        return res;
    }

    private static synchronized int next(JsonObject push) {
        int id = push.get("next_id").getAsInt();
        push.addProperty("next_id", id + 1);
        return id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The fields of a person the app shows. */
    private static JsonObject person(JsonObject p) {
        JsonObject res = new JsonObject();
        for (String k : new String[]{"identity", "iintid", "username", "title", "hid", "custid", "profile"}) res.add(k, p.get(k));
        return res;
    }

    /** An inhabitant (with its modes) or an account of the managers. */
    private static JsonObject info(JsonObject push, JsonObject core, String iintid) {
        for (JsonElement e : push.getAsJsonArray("inhabitants")) {
            if (e.getAsJsonObject().get("iintid").getAsString().equals(iintid)) {
                JsonObject p = person(e.getAsJsonObject());
                p.add("modes", e.getAsJsonObject().get("modes").deepCopy());
                return p;
            }
        }
        JsonObject p = new JsonObject();
        for (JsonElement e : core.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("account").getAsString().equals(iintid)) continue;
            p.addProperty("identity", "agent");
            p.addProperty("iintid", iintid);
            p.addProperty("username", a.get("username").getAsString());
            p.addProperty("title", a.get("director_name").getAsString());
            p.addProperty("hid", "");
            p.addProperty("custid", "");
            p.addProperty("profile", a.get("profile").getAsString());
        }
        return p;
    }

    private static Set<String> members(String me, JsonObject... others) {
        Set<String> set = new HashSet<>();
        set.add(me);
        for (JsonObject o : others) set.add(o.get("iintid").getAsString());
        return set;
    }

    private static boolean member(JsonObject group, String iintid) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("iintid").getAsString().equals(iintid)) return true;
        }
        return false;
    }

    /** The group of that mode whose members are exactly these. */
    private static JsonObject find(JsonObject push, String mode, Set<String> members) {
        for (JsonElement e : push.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            Set<String> have = new HashSet<>();
            for (JsonElement m : g.getAsJsonArray("members")) have.add(m.getAsJsonObject().get("iintid").getAsString());
            if (g.get("mode").getAsString().equals(mode) && have.equals(members)) return g;
        }
        return null;
    }

    /** The requester's group named by group_id, or null. */
    private static JsonObject mine(JsonObject push, Request r) {
        String me = Core.account(r);
        for (JsonElement g : push.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("group_id").getAsString().equals(r.param("group_id")) && me != null && member(g.getAsJsonObject(), me)) return g.getAsJsonObject();
        }
        return null;
    }

    /** Finds or makes the chat of this mode with these members; null when a member may not chat in that mode. */
    private static JsonObject group(JsonObject push, String me, String mode, JsonArray members) {
        JsonObject[] others = new JsonObject[members.size()];
        for (int i = 0; i < others.length; i++) {
            String iintid = members.get(i).getAsJsonObject().get("iintid").getAsString();
            for (JsonElement e : push.getAsJsonArray("inhabitants")) {
                JsonObject p = e.getAsJsonObject();
                JsonElement allowed = p.getAsJsonObject("modes").get(String.valueOf(mode));
                if (p.get("iintid").getAsString().equals(iintid) && allowed != null && allowed.getAsBoolean()) others[i] = p;
            }
            if (others[i] == null) return null;
        }
        JsonObject group = find(push, mode, members(me, others));
        if (group != null) return group;
        group = new JsonObject();
        group.addProperty("group_id", String.valueOf(next(push)));
        group.addProperty("mode", mode);
        group.addProperty("icon", "");
        group.addProperty("create_date", now());
        JsonArray list = new JsonArray();
        JsonObject self = new JsonObject();
        self.addProperty("identity", "agent");
        self.addProperty("iintid", me);
        self.addProperty("custid", "");
        list.add(self);
        for (JsonObject o : others) list.add(person(o));
        group.add("members", list);
        push.getAsJsonArray("groups").add(group);
        return group;
    }

    /** A group as the app lists it: the other members' names with the group's size, and its last message. */
    private static JsonObject summary(JsonObject push, JsonObject core, JsonObject group, String me) {
        JsonObject g = new JsonObject();
        for (String k : new String[]{"group_id", "mode", "icon", "create_date"}) g.add(k, group.get(k));
        g.addProperty("id", group.get("group_id").getAsInt());
        g.addProperty("is_show", true);
        g.addProperty("is_join", true);
        g.addProperty("context", "");
        g.addProperty("profile", PROFILES.containsKey(me + "|" + group.get("mode").getAsString().split("\\.")[0])
                ? "https://push-server.example" + API + "device-groups/profile?identity=agent&iintid=" + me + "&mode=" + group.get("mode").getAsString().split("\\.")[0] : "");
        for (JsonElement m : push.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("group_id").getAsString().equals(group.get("group_id").getAsString())) {
                g.add("context", m.getAsJsonObject().get("context"));
                g.add("create_date", m.getAsJsonObject().get("create_date"));
            }
        }
        JsonArray names = new JsonArray();
        for (JsonElement m : group.getAsJsonArray("members")) {
            String iintid = m.getAsJsonObject().get("iintid").getAsString();
            if (iintid.equals(me)) continue;
            JsonObject name = new JsonObject();
            name.addProperty("name", info(push, core, iintid).get("username").getAsString());
            name.addProperty("total", group.getAsJsonArray("members").size());
            names.add(name);
        }
        JsonObject members = new JsonObject();
        members.add("data", names);
        g.add("group_members", members);
        return g;
    }
}
