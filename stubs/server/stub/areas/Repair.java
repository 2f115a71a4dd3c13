/*
 * Backend stand-in: the Repair area's endpoints, over the "repair" section of stubs/data.json:
 * the household member list, repair reports (list, view, create, reply) and the IoT alert log
 * and alert detail. Reports and replies the app sends are kept in memory, with their pictures
 * and attachment stored as files.
 */
package stub.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import stub.Request;
import stub.Response;
import stub.StubServer;

public final class Repair {
    private Repair() {}

    public static void register(StubServer s) {
        JsonObject repair = s.area("repair");
        s.on("GET", "/laravel-push/api/inhabitants/member", r -> {
            String login = Core.account(r);
            if (login == null) return Response.json(401, message("message", "Unauthenticated."));
            String comid = "";
            for (JsonElement a : s.area("core").getAsJsonArray("accounts")) {
                if (a.getAsJsonObject().get("account").getAsString().equals(login)) comid = a.getAsJsonObject().get("comid").getAsString();
            }
            JsonObject members = repair.getAsJsonObject("members");
            JsonObject res = message("result", "success");
            res.add("data", members.has(comid) ? members.get(comid) : new JsonObject());
            return Response.json(res);
        });
        s.on("*", "/rsc/index.php", r -> {
            synchronized (repair) {
                JsonArray reports = repair.getAsJsonArray("reports");
                String action = r.param("r", "");
                if (action.equals("rsc/api-list")) {
                    JsonArray list = new JsonArray();
                    for (int i = reports.size() - 1; i >= 0; i--) {
                        JsonObject report = reports.get(i).getAsJsonObject();
                        if (!report.get("comid").getAsString().equals(r.param("comid", ""))) continue;
                        JsonObject row = new JsonObject();
                        for (String key : new String[]{"id", "f_title", "f_place", "p_name", "ctime"}) row.add(key, report.get(key));
                        row.addProperty("replies", report.getAsJsonArray("replies").size());
                        list.add(row);
                    }
                    return Response.json(list);
                }
                if (action.equals("rsc/api-create")) {
                    if (blank(r, "f_title") || blank(r, "f_content")) return Response.json(message("error", "標題與內容不得空白"));
                    JsonObject report = post(r);
                    int id = repair.get("next_id").getAsInt();
                    repair.addProperty("next_id", id + 1);
                    report.addProperty("id", String.valueOf(id));
                    for (String key : new String[]{"comid", "f_title", "f_place", "f_type", "post_by_agent", "p_sponsor", "p_cust_id"}) {
                        if (r.param(key) != null) report.addProperty(key, r.param(key));
                    }
                    report.addProperty("f_title", r.param("f_title").replaceAll("(?i)%2b", "+"));
                    report.add("replies", new JsonArray());
                    reports.add(report);
                    return Response.json(message("success", "報修單已送出"));
                }
                String id = action.equals("rsc/api-view") ? r.param("id", "") : r.param("rsc_id", "");
                JsonObject report = null;
                for (JsonElement e : reports) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) report = e.getAsJsonObject();
                }
                if (action.equals("rsc/api-view")) return Response.json(report != null ? report : message("error", "找不到此報修單"));
                if (action.equals("rsc/api-reply")) {
                    if (report == null) return Response.json(message("error", "找不到此報修單"));
                    if (blank(r, "f_content")) return Response.json(message("error", "回覆內容不得空白"));
                    report.getAsJsonArray("replies").add(post(r));
                    return Response.json(message("success", "回覆已送出"));
                }
                return Response.text(404, "no such action");
            }
        });
        s.on("GET", "/iot-server/sieapi2/get_alert_log", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : repair.getAsJsonArray("alerts")) {
                JsonObject alert = e.getAsJsonObject();
                if (!alert.get("com_id").getAsString().equals(r.param("com_id", ""))) continue;
                JsonObject row = alert.deepCopy();
                row.remove("detail");
                row.remove("com_id");
                list.add(row);
            }
            return Response.json(list);
        });
        s.on("GET", "/iot-server/sieapi2/get_alert_detail", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : repair.getAsJsonArray("alerts")) {
                JsonObject alert = e.getAsJsonObject();
                if (!alert.get("alertId").getAsString().equals(r.param("alertId", ""))) continue;
                JsonObject detail = alert.getAsJsonObject("detail").deepCopy();
                for (String key : new String[]{"pocName", "eventName", "alertValue"}) detail.add(key, alert.get(key));
                list.add(detail);
            }
            return Response.json(list);
        });
    }

    /** The poster's fields, the text with "%2b" back to "+", and every picture and the attachment stored as files. */
    private static JsonObject post(Request r) {
        JsonObject post = new JsonObject();
        for (String key : new String[]{"p_from", "p_name", "p_gender", "p_email", "p_userid", "p_cust_name", "p_type"}) {
            post.addProperty(key, r.param(key, ""));
        }
        post.addProperty("f_content", r.param("f_content").replaceAll("(?i)%2b", "+"));
        post.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonArray pics = new JsonArray();
        post.addProperty("attach", "");
        // Request.files keeps one part per field name; the pictures all share "RscPost[pics][]".
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=\"")) continue;
            String name = part.substring(0, head).replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            String file = new String(part.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String url = Core.store(file, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            if (name.equals("RscPost[attach]")) post.addProperty("attach", url);
            else pics.add(url);
        }
        post.add("pics", pics);
        return post;
    }

    private static boolean blank(Request r, String key) {
        return r.param(key, "").trim().isEmpty();
    }

    private static JsonObject message(String key, String value) {
        JsonObject res = new JsonObject();
        res.addProperty(key, value);
        return res;
    }
}
