/*
 * Backend stand-in: the Community area's endpoints, over the "community" section of stubs/data.json:
 * the login round trip (checklogintype / get_iintid), committee ("admin") and resident ("user")
 * threads with their posts, reply form prefill, reply upload, delete, and the push-message history.
 */
package stub.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import stub.Request;
import stub.Response;
import stub.StubServer;

/**
 * register hands each thread endpoint to a shared helper together with either the admin or the
 * user thread array, so both kinds of thread go through the same list, detail, delete and post
 * logic. checklogintype and get_iintid share one handler, which checks iextid and passwd against
 * core's accounts and answers with comid and iintid. Threads are changed in place: post appends
 * threads and posts and advances the section's next counter, and delete flags a post and drops the
 * whole thread when its first post goes. The helpers that read or change threads are synchronized
 * on the class, so they do not interleave.
 */
public final class Community {
    private Community() {}

    public static void register(StubServer s) {
        JsonObject comm = s.area("community");
        JsonObject core = s.area("core");
        StubServer.Handler iintid = r -> {
            JsonObject account = account(core, r.param("iextid", ""), r.param("passwd", ""));
            JsonObject res = new JsonObject();
            if (account == null) {
                res.addProperty("func", "fail");
                return Response.json(res);
            }
            res.addProperty("func", "iintid");
            res.addProperty("comid", account.get("comid").getAsString());
            res.addProperty("iintid", account.get("account").getAsString());
            return Response.json(res);
        };
        s.on("GET", "/mobile_and/checklogintype.php", iintid);
        s.on("GET", "/mobile_and/get_iintid.php", iintid);
        s.on("GET", "/mobile_and/u_comm_admin.php", r -> list(comm.getAsJsonArray("admin"), r));
        s.on("GET", "/mobile_and/u_comm_user.php", r -> list(comm.getAsJsonArray("user"), r));
        s.on("GET", "/mobile_and/u_comm_detail_admin.php", r -> detail(comm.getAsJsonArray("admin"), r));
        s.on("GET", "/mobile_and/u_comm_detail_user.php", r -> detail(comm.getAsJsonArray("user"), r));
        s.on("GET", "/mobile_and/del_formx_item.php", r -> delete(comm.getAsJsonArray("admin"), r));
        s.on("GET", "/mobile_and/del_formxu_item.php", r -> delete(comm.getAsJsonArray("user"), r));
        s.on("GET", "/mobile_and/get_comm_msg_popup_admin.php", r -> {
            JsonObject account = account(core, r.param("iextid", ""), r.param("passwd", ""));
            JsonObject res = new JsonObject();
            if (account == null) {
                res.addProperty("func", "fail");
                return Response.json(res);
            }
            JsonObject member = comm.getAsJsonObject("members").getAsJsonObject(account.get("account").getAsString());
            JsonObject thread = find(comm.getAsJsonArray("admin"), r.param("threadid", ""));
            if (thread == null) thread = find(comm.getAsJsonArray("user"), r.param("threadid", ""));
            res.addProperty("func", "popup_id");
            res.addProperty("comid", account.get("comid").getAsString());
            res.addProperty("hid", member.get("hid").getAsString());
            res.addProperty("name", account.get("username").getAsString());
            res.addProperty("sex", member.get("sex").getAsString());
            res.addProperty("iintid", account.get("account").getAsString());
            res.addProperty("title", thread == null ? "" : thread.get("ftitle").getAsString());
            res.addProperty("cmt_title", member.get("cmt_title").getAsString());
            res.addProperty("email", account.get("email").getAsString());
            return Response.json(res);
        });
        s.on("POST", "/mobile_and/comm_agendum_popup_admin.php", r -> post(comm, comm.getAsJsonArray("admin"), r));
        s.on("POST", "/mobile_and/comm_agendum_popup_user.php", r -> post(comm, comm.getAsJsonArray("user"), r));
        s.on("GET", "/laravel-push/api/device-list-messages/message", r -> {
            String me = Core.account(r);
            if (me == null || !me.equals(r.param("iintid"))) return Response.text(401, "Unauthenticated.");
            JsonArray data = new JsonArray();
            JsonElement mine = comm.getAsJsonObject("messages").get(me);
            if (mine != null) data = mine.getAsJsonArray();
            JsonObject res = new JsonObject();
            res.add("data", data);
            return Response.json(res);
        });
    }

    private static JsonObject account(JsonObject core, String login, String password) {
        for (JsonElement a : core.getAsJsonArray("accounts")) {
            JsonObject o = a.getAsJsonObject();
            if (o.get("account").getAsString().equals(login) && o.get("password").getAsString().equals(password)) return o;
        }
        return null;
    }

    private static JsonObject find(JsonArray threads, String threadid) {
        for (JsonElement t : threads) {
            if (t.getAsJsonObject().get("threadid").getAsString().equals(threadid)) return t.getAsJsonObject();
        }
        return null;
    }

    /** The community's threads; exe = live replies, rep = "Y" once one is there. */
    private static synchronized Response list(JsonArray threads, Request r) {
        JsonArray data = new JsonArray();
        int seq = 0;
        for (JsonElement e : threads) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("comid").getAsString().equals(r.param("comid"))) continue;
            int replies = -1;
            for (JsonElement p : t.getAsJsonArray("posts")) {
                if (!p.getAsJsonObject().get("deleted").getAsString().equals("1")) replies++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("seq", String.valueOf(++seq));
            for (String k : new String[]{"threadid", "ftitle", "fdatetime", "hid", "occupation", "transed"}) row.add(k, t.get(k));
            row.addProperty("rep", replies > 0 ? "Y" : "N");
            row.addProperty("exe", String.valueOf(replies));
            data.add(row);
        }
        JsonObject res = new JsonObject();
        res.addProperty("func", "comm");
        res.add("data", data);
        return Response.json(res);
    }

    /** The thread's posts, main post first; deleted ones stay, flagged deleted "1". */
    private static synchronized Response detail(JsonArray threads, Request r) {
        JsonObject t = find(threads, r.param("threadid", ""));
        JsonArray data = new JsonArray();
        if (t != null && t.get("comid").getAsString().equals(r.param("comid"))) {
            for (JsonElement e : t.getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("threadid", t.get("threadid").getAsString());
                p.addProperty("ftitle", t.get("ftitle").getAsString());
                p.addProperty("freply", String.valueOf(t.getAsJsonArray("posts").size() - 1));
                data.add(p);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("func", "comm_detail");
        res.add("data", data);
        return Response.json(res);
    }

    /** Deletes the author's own entry (aname, akey, tkey, fdate); the main post takes the thread with it. */
    private static synchronized Response delete(JsonArray threads, Request r) {
        JsonObject t = find(threads, r.param("tkey", ""));
        String result = "not found";
        if (t != null) {
            JsonArray posts = t.getAsJsonArray("posts");
            for (int i = 0; i < posts.size(); i++) {
                JsonObject p = posts.get(i).getAsJsonObject();
                if (p.get("accesskey").getAsString().equals(r.param("akey")) && p.get("iintid").getAsString().equals(r.param("aname"))
                        && p.get("fdatetime").getAsString().equals(r.param("fdate")) && p.get("deleted").getAsString().equals("0")) {
                    p.addProperty("deleted", "1");
                    if (i == 0) threads.remove(t);
                    result = "ok";
                    break;
                }
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("func", "delete");
        res.addProperty("result", result);
        return Response.json(res);
    }

    /** A reply to threadid, or a new thread when threadid is empty; an uploaded picture is kept. */
    private static synchronized Response post(JsonObject comm, JsonArray threads, Request r) {
        if (r.param("comments", "").isEmpty() || r.param("resident_name", "").isEmpty()) return Response.text(400, "name and comments are required");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject t = find(threads, r.param("threadid", ""));
        if (t == null && !r.param("threadid", "").isEmpty()) return Response.text(404, "no such thread");
        if (t == null) {
            t = new JsonObject();
            t.addProperty("comid", r.param("comid", ""));
            t.addProperty("threadid", "T" + (comm.get("next").getAsInt()));
            comm.addProperty("next", comm.get("next").getAsInt() + 1);
            t.addProperty("ftitle", r.param("title", ""));
            t.addProperty("fdatetime", now);
            t.addProperty("hid", r.param("hid", ""));
            t.addProperty("occupation", r.param("occupation", ""));
            t.addProperty("transed", "0");
            t.add("posts", new JsonArray());
            threads.add(t);
        }
        JsonObject p = new JsonObject();
        p.addProperty("hid", r.param("hid", ""));
        p.addProperty("author", r.param("resident_name"));
        p.addProperty("iintid", r.param("iintid", ""));
        p.addProperty("fdatetime", now);
        p.addProperty("fcontent", r.param("comments"));
        p.addProperty("fcontent2", r.param("occupation", ""));
        p.addProperty("editable", "1");
        p.addProperty("accesskey", UUID.randomUUID().toString().substring(0, 8));
        String pic = r.files.isEmpty() ? "" : "." + Core.store(r.fileNames.values().iterator().next(), r.files.values().iterator().next());
        p.addProperty("picurl", pic.replace("https://app.example", ""));
        p.addProperty("deleted", "0");
        t.getAsJsonArray("posts").add(p);
        JsonObject res = new JsonObject();
        res.addProperty("func", "ok");
        res.addProperty("threadid", t.get("threadid").getAsString());
        return Response.json(res);
    }
}
