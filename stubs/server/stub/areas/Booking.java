/*
 * Backend stand-in: the Booking area's endpoints, over the "booking" section of stubs/data.json:
 * households and their points, rooms with their time slots, bookings (a seeded booking's "day" is
 * its date as days from today), management fees and stored-value records per account.
 * get_iintid.php, which the fee and i-money screens also call, is answered by Community.
 */
package stub.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Iterator;

import stub.Request;
import stub.Response;
import stub.StubServer;

/**
 * register keeps the core and booking sections in static fields and, at registration, turns each
 * seeded booking's day offset into an ISO bdate, so handlers compare dates as yyyy-MM-dd strings.
 * The handlers read and change these shared JSON arrays in place: reserve_add appends a booking,
 * both cancel calls go through release, which lowers number or drops the entry, and
 * pda_update_booking_all sets matched bookings to stat 0. Free places are never stored; free
 * recounts them from the bookings list on each call, so roomlist and reserve_add see every change
 * at once.
 */
public final class Booking {
    private Booking() {}

    static JsonObject core, area;

    public static void register(StubServer s) {
        core = s.area("core");
        area = s.area("booking");
        for (JsonElement b : area.getAsJsonArray("bookings")) {
            JsonObject o = b.getAsJsonObject();
            if (o.has("day")) o.addProperty("bdate", LocalDate.now().plusDays(o.remove("day").getAsLong()).toString());
        }
        s.on("GET", "/mobile_and/A_household.php", r -> {
            JsonArray data = new JsonArray();
            JsonObject manager = account(r.param("iextid", ""));
            for (JsonElement h : area.getAsJsonArray("households")) {
                if (manager != null && str(h, "comid").equals(str(manager, "comid"))) data.add(h);
            }
            return Response.json(func("household_list", data));
        });
        s.on("GET", "/mobile_and/A_infrastructure.php", r -> {
            String iextid = r.param("iextid", "");
            JsonArray data = new JsonArray();
            for (JsonElement b : area.getAsJsonArray("bookings")) {
                if (str(b, "iextid").equals(iextid)) data.add(row(b.getAsJsonObject()));
            }
            if (data.size() == 0) {
                JsonObject who = account(iextid) != null ? account(iextid) : household(iextid);
                JsonObject none = new JsonObject();
                for (String k : new String[]{"number", "bdate", "time", "rid", "timeid"}) none.addProperty(k, "");
                none.addProperty("rid_name", "目前無預約資料");
                none.addProperty("stat", "0");
                none.addProperty("comid", who == null ? "" : str(who, "comid"));
                none.addProperty("iintid", who == null ? "" : who.has("iintid") ? str(who, "iintid") : str(who, "account"));
                data.add(none);
            }
            return Response.json(func("reservelist", data));
        });
        s.on("GET", "/mobile_and/A_reserve_delete.php", r -> {
            JsonObject b = find(r, r.param("iextid", ""));
            int n = Integer.parseInt(r.param("delbook_num", "0"));
            boolean done = b != null && permitted(r) && n > 0 && n <= Integer.parseInt(str(b, "number"));
            if (done) release(b, n);
            return Response.json(func(done ? "done" : "undone", null));
        });
        s.on("GET", "/mobile_and/A_roomlist.php", r -> {
            JsonArray data = new JsonArray();
            for (int day = 0; day < 3; day++) {
                String bdate = LocalDate.now().plusDays(day).toString();
                for (JsonElement room : area.getAsJsonArray("rooms")) {
                    if (!str(room, "comid").equals(r.param("comid", ""))) continue;
                    for (JsonElement t : room.getAsJsonObject().getAsJsonArray("times")) {
                        if (free(room.getAsJsonObject(), str(t, "timeid"), bdate) <= 0) continue;
                        JsonObject o = new JsonObject();
                        for (String k : new String[]{"rid", "rid_name", "exclusive"}) o.addProperty(k, str(room, k));
                        o.addProperty("bdate", bdate);
                        o.addProperty("timeid", str(t, "timeid"));
                        o.addProperty("time", str(t, "start_time") + "~" + str(t, "end_time"));
                        data.add(o);
                    }
                }
            }
            return Response.json(func("roomlist", data));
        });
        s.on("GET", "/mobile_and/A_reserve_add.php", r -> {
            JsonObject room = room(r.param("comid", ""), r.param("rid", ""));
            int n = Integer.parseInt(r.param("number", "0"));
            if (room == null || time(room, r.param("timeid", "")) == null
                    || n <= 0 || n > free(room, r.param("timeid"), r.param("bdate", ""))) {
                return Response.json(func("undone", null));
            }
            JsonObject b = new JsonObject();
            for (String k : new String[]{"iextid", "iintid", "comid", "rid", "timeid", "bdate", "number"}) b.addProperty(k, r.param(k));
            b.addProperty("stat", "1");
            area.getAsJsonArray("bookings").add(b);
            return Response.json(func("done", null));
        });
        s.on("GET", "/myfare_resident/mobile_app_api/pub/get_book.php", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : area.getAsJsonArray("bookings")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "comid").equals(r.param("comid", ""))) continue;
                if ("today".equals(r.param("type")) && !str(b, "bdate").equals(LocalDate.now().toString())) continue;
                JsonObject o = row(b);
                JsonObject room = room(str(b, "comid"), str(b, "rid")), t = time(room, str(b, "timeid")), h = household(str(b, "iintid"));
                o.addProperty("hid", str(h, "hid"));
                o.addProperty("iname", str(h, "iname"));
                o.addProperty("point", Integer.parseInt(str(room, "point")) * Integer.parseInt(str(b, "number")));
                o.addProperty("start_time", str(t, "start_time"));
                o.addProperty("end_time", str(t, "end_time"));
                o.addProperty("weekday", LocalDate.parse(str(b, "bdate")).getDayOfWeek().getValue());
                data.add(o);
            }
            JsonObject res = new JsonObject();
            res.addProperty("status", data.size() == 0 ? "沒資料" : "ok");
            if (data.size() > 0) res.add("data", data);
            return Response.json(res);
        });
        s.on("GET", "/myfare_resident/mobile_app_api/pub/cancel_book.php", r -> {
            JsonObject b = find(r, null);
            JsonObject res = new JsonObject();
            if (b == null || !permitted(r)) {
                res.addProperty("message", b == null ? "取消失敗<br>查無此預約" : "取消失敗<br>查無操作帳號");
            } else {
                release(b, Integer.parseInt(str(b, "number")));
                res.addProperty("message", "預約已取消<br>" + str(room(str(b, "comid"), str(b, "rid")), "rid_name") + " " + str(b, "bdate"));
            }
            return Response.json(res);
        });
        s.on("POST", "/mobile_and/pda_update_booking_all.php", r -> {
            String[] rid = list(r, "rid"), timeid = list(r, "timeid"), bdate = list(r, "bdate"), iintid = list(r, "iintid");
            JsonObject[] found = new JsonObject[rid.length];
            for (int i = 0; i < rid.length; i++) {
                for (JsonElement e : area.getAsJsonArray("bookings")) {
                    JsonObject b = e.getAsJsonObject();
                    if (str(b, "stat").equals("1") && str(b, "comid").equals(r.param("curr_comid", "")) && str(b, "rid").equals(rid[i])
                            && i < timeid.length && str(b, "timeid").equals(timeid[i]) && i < bdate.length && str(b, "bdate").equals(bdate[i])
                            && i < iintid.length && str(b, "iintid").equals(iintid[i])) found[i] = b;
                }
                if (found[i] == null || r.param("sign", "").isEmpty()) return Response.text(200, "not found");
            }
            for (JsonObject b : found) {
                b.addProperty("stat", "0");
                b.addProperty("sign", r.param("sign"));
            }
            return Response.text(200, "OK");
        });
        s.on("GET", "/mobile_and/get_manage_fee.php", r -> {
            JsonObject who = login(r);
            if (who == null) return Response.json(func("error", null));
            JsonArray data = new JsonArray();
            for (JsonElement f : area.getAsJsonArray("fees")) {
                if (!str(f, "iextid").equals(str(who, "account"))) continue;
                JsonObject o = f.getAsJsonObject().deepCopy();
                o.addProperty("stat", Integer.parseInt(str(f, "paid")) >= Integer.parseInt(str(f, "amount")) ? "1" : "0");
                data.add(o);
            }
            return Response.json(func("managefee", data));
        });
        s.on("GET", "/mobile_and/get_manage_fee_receipt.php", r -> {
            JsonObject who = login(r), fee = fee("cindex", r.param("cid", ""));
            if (who == null || fee == null || !str(fee, "iextid").equals(str(who, "account"))) return Response.json(func("error", null));
            JsonObject res = func("rid", null);
            res.addProperty("comid", str(who, "comid"));
            res.addProperty("rid", str(fee, "rid"));
            return Response.json(res);
        });
        s.on("GET", "/mobile_and/print_receipt.php", r -> {
            JsonObject fee = fee("rid", r.param("rid", ""));
            return html(fee == null ? "查無收據" : "收據 " + str(fee, "rid") + "<br>" + str(fee, "feename") + " 已繳 " + str(fee, "paid"));
        });
        s.on("GET", "/mobile_and/print_payment.php", r -> {
            StringBuilder text = new StringBuilder("繳款單 " + r.param("iintid", ""));
            for (JsonElement f : area.getAsJsonArray("fees")) {
                int due = Integer.parseInt(str(f, "amount")) - Integer.parseInt(str(f, "paid"));
                if (str(f, "iextid").equals(r.param("iintid")) && due > 0) text.append("<br>").append(str(f, "feename")).append(" 應繳 ").append(due);
            }
            return html(text.toString());
        });
        s.on("GET", "/mobile_and/get_imoney.php", r -> {
            JsonArray data = new JsonArray();
            int remain = 0;
            for (JsonElement m : area.getAsJsonArray("imoney")) {
                if (!str(m, "iextid").equals(r.param("iintid", ""))) continue;
                JsonObject o = m.getAsJsonObject().deepCopy();
                remain += Integer.parseInt(str(m, "amount")) + Integer.parseInt(str(m, "bonus"));
                o.addProperty("remain", remain);
                data.add(o);
            }
            return Response.json(func("imoney", data));
        });
    }

    static String str(JsonElement o, String key) {
        return o == null || !o.getAsJsonObject().has(key) ? "" : o.getAsJsonObject().get(key).getAsString();
    }

    static JsonObject func(String func, JsonArray data) {
        JsonObject res = new JsonObject();
        res.addProperty("func", func);
        if (data != null) res.add("data", data);
        return res;
    }

    static Response html(String body) {
        return new Response(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject first(String list, String key, String value) {
        for (JsonElement e : area.getAsJsonArray(list)) {
            if (str(e, key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject account(String login) {
        for (JsonElement a : core.getAsJsonArray("accounts")) {
            if (str(a, "account").equals(login)) return a.getAsJsonObject();
        }
        return null;
    }

    /** The account of the iextid and passwd parameters, or null when they do not match. */
    static JsonObject login(Request r) {
        JsonObject who = account(r.param("iextid", ""));
        return who != null && str(who, "password").equals(r.param("passwd")) ? who : null;
    }

    static JsonObject household(String iintid) { return first("households", "iintid", iintid); }

    static JsonObject fee(String key, String value) { return first("fees", key, value); }

    static JsonObject room(String comid, String rid) {
        for (JsonElement e : area.getAsJsonArray("rooms")) {
            if (str(e, "comid").equals(comid) && str(e, "rid").equals(rid)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject time(JsonObject room, String timeid) {
        if (room == null) return null;
        for (JsonElement t : room.getAsJsonArray("times")) {
            if (str(t, "timeid").equals(timeid)) return t.getAsJsonObject();
        }
        return null;
    }

    /** Places still free in a room's slot on a date: 1 or 0 for an exclusive room, else capacity minus booked heads. */
    static int free(JsonObject room, String timeid, String bdate) {
        int taken = 0;
        for (JsonElement e : area.getAsJsonArray("bookings")) {
            if (str(e, "comid").equals(str(room, "comid")) && str(e, "rid").equals(str(room, "rid")) && str(e, "timeid").equals(timeid)
                    && str(e, "bdate").equals(bdate)) taken += Integer.parseInt(str(e, "number"));
        }
        return str(room, "exclusive").equals("1") ? (taken > 0 ? 0 : 1) : Integer.parseInt(str(room, "capacity")) - taken;
    }

    /** An unused booking named by the request (iintid, rid, bdate, timeid, comid), of owner iextid if given. */
    static JsonObject find(Request r, String iextid) {
        for (JsonElement e : area.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            boolean same = str(b, "stat").equals("1") && (iextid == null || str(b, "iextid").equals(iextid));
            for (String k : new String[]{"iintid", "rid", "bdate", "timeid", "comid"}) same &= str(b, k).equals(r.param(k, ""));
            if (same) return b;
        }
        return null;
    }

    /** A manager's cancel (user_type other than 0) must name the manager's account in login_uname. */
    static boolean permitted(Request r) {
        return "0".equals(r.param("user_type")) || account(r.param("login_uname", "")) != null;
    }

    /** Gives back n heads of a booking; the booking goes when none is left. */
    static void release(JsonObject b, int n) {
        int left = Integer.parseInt(str(b, "number")) - n;
        if (left > 0) {
            b.addProperty("number", String.valueOf(left));
            return;
        }
        for (Iterator<JsonElement> it = area.getAsJsonArray("bookings").iterator(); it.hasNext(); ) {
            if (it.next() == b) it.remove();
        }
    }

    /** A booking as the list rows show it. */
    static JsonObject row(JsonObject b) {
        JsonObject room = room(str(b, "comid"), str(b, "rid")), t = time(room, str(b, "timeid"));
        JsonObject o = new JsonObject();
        o.addProperty("rid_name", str(room, "rid_name"));
        o.addProperty("exclusive", str(room, "exclusive"));
        o.addProperty("time", str(t, "start_time") + "~" + str(t, "end_time"));
        for (String k : new String[]{"number", "bdate", "stat", "comid", "iintid", "rid", "timeid"}) o.addProperty(k, str(b, k));
        return o;
    }

    /** A posted list of quoted values, e.g. 'a','b'. */
    static String[] list(Request r, String key) {
        return r.param(key, "").replace("'", "").split(",");
    }
}
