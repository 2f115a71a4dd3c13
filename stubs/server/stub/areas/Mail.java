/*
 * Backend stand-in: the Mail area's endpoints, over the "mail" section of stubs/data.json.
 * "packages" holds the parcel records (the fields of javabeans.getPackageData; a field left out
 * is answered as ""). pstate "0" is pending, "1" received. Signing marks the named pending
 * records received, with the time and the signature (kept as a PNG file served by Core); an item
 * that is no longer pending cannot be signed for again, unless the call repeats the last pickup.
 */
package stub.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.Request;
import stub.Response;
import stub.StubServer;

public final class Mail {
    private Mail() {}

    /** Every field the app reads from a package record. */
    private static final String[] FIELDS = {"extcode", "intcode", "hid", "receiver", "sender_addr", "source", "ptype", "pstate",
            "rec_datetime", "release_datetime", "sign", "remark2", "remark3", "remark4", "item_img", "item_name", "item_state",
            "item_storage_type", "item_entrusted_date", "sender_phone", "currency", "is_privacy", "overdue", "sender_privacy",
            "receiver_privacy", "comid", "iintid2"};
    private static final List<String> KINDS = Arrays.asList("1", "2", "3", "4", "5", "6", "100", "101");
    /** The extcodes and signature of the last pickup: Volley may send a call again. */
    private static String lastPickup = "";

    public static void register(StubServer s) {
        JsonObject mail = s.area("mail");
        // Pending counts per household: one row per hid with pending mail, one count per kind.
        s.on("POST", "/icmc/index.php/api/mail-reg/get-package-list", r -> {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            synchronized (mail) {
                JsonArray packages = mail.getAsJsonArray("packages");
                for (JsonObject p : list(packages, r.param("comid", ""), "0")) {
                    JsonObject row = rows.computeIfAbsent(str(p, "hid"), hid -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("hid", hid);
                        for (String k : KINDS) o.addProperty(k, "0");
                        o.addProperty("total", "0");
                        o.addProperty("iintid", str(p, "iintid2"));
                        return o;
                    });
                    if (KINDS.contains(str(p, "ptype"))) inc(row, str(p, "ptype"));
                    inc(row, "total");
                }
            }
            JsonArray out = new JsonArray();
            rows.values().forEach(out::add);
            return success(out);
        });
        // Package records, filtered by the fields of the "data" JSON text (deliver, all, received detail).
        StubServer.Handler data = r -> {
            JsonObject filter = r.param("data") == null ? new JsonObject() : r.jsonParam("data").getAsJsonObject();
            JsonArray out = new JsonArray();
            synchronized (mail) {
                JsonArray packages = mail.getAsJsonArray("packages");
                for (JsonObject p : list(packages, r.param("comid", ""), null)) {
                    boolean keep = true;
                    for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                        String want = f.getValue().getAsString();
                        switch (f.getKey()) {
                            case "iit2": keep &= want.equals(str(p, "iintid2")); break;
                            case "extcode": keep &= URLDecoder.decode(want, StandardCharsets.UTF_8).equals(str(p, "extcode")); break;
                            default: keep &= want.equals(str(p, f.getKey()));
                        }
                    }
                    if (keep) out.add(full(p));
                }
            }
            return success(out);
        };
        s.on("POST", "/index.php/api/mail-reg/get-package-data", data);
        s.on("POST", "/icmc/index.php/api/mail-reg/get-package-data", data);
        // Pickup: the comma-joined extcodes of the community are marked with the given pstate.
        s.on("POST", "/icmc/index.php/api/package/sign", r -> {
            String sign = r.param("sign", "");
            List<String> codes = Arrays.asList(r.param("extcode", "").split(","));
            if (!sign.startsWith("data:image/png;base64,")) return Response.text(400, "sign must be a PNG data URI");
            synchronized (mail) {
                JsonArray packages = mail.getAsJsonArray("packages");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject p : list(packages, r.param("comid", ""), null)) if (codes.contains(str(p, "extcode"))) found.add(p);
                if (found.size() != codes.size()) return Response.json(404, status("fail"));
                String pickup = r.param("extcode") + "|" + sign;
                for (JsonObject p : found) {
                    if (!str(p, "pstate").equals("0")) return pickup.equals(lastPickup) ? Response.json(status("success")) : Response.json(409, status("fail"));
                }
                lastPickup = pickup;
                String url = Core.store("sign.png", Base64.getMimeDecoder().decode(sign.substring(sign.indexOf(',') + 1)));
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                for (JsonObject p : found) {
                    p.addProperty("pstate", r.param("pstate", "1"));
                    p.addProperty("release_datetime", now);
                    p.addProperty("sign", url);
                }
            }
            return Response.json(status("success"));
        });
    }

    private static List<JsonObject> list(JsonArray packages, String comid, String pstate) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : packages) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "comid").equals(comid) && (pstate == null || str(p, "pstate").equals(pstate))) out.add(p);
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void inc(JsonObject row, String key) {
        row.addProperty(key, String.valueOf(Integer.parseInt(row.get(key).getAsString()) + 1));
    }

    private static JsonObject full(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String f : FIELDS) o.addProperty(f, str(p, f));
        return o;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    /** The app reads msg with getString and parses it again, so it goes out as JSON text. */
    private static Response success(JsonArray rows) {
        JsonObject o = status("success");
        o.addProperty("msg", rows.toString());
        return Response.json(o);
    }
}
