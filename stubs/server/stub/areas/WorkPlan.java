/*
 * Backend stand-in: the WorkPlan area's endpoints, over the "workplan" section of stubs/data.json.
 * "days" are the work entries of the four tabs (work_type 0 plan, 3 manager, 1 resident,
 * 2 committee); "missions" are the execution records of an entry (dp_id = the entry's id);
 * "members" are the households and committee members an entry can be assigned to. Uploaded
 * pictures and attachments are kept through Core.store. The legacy *.php calls read the same
 * missions.
 */
package stub.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stub.Request;
import stub.Response;
import stub.StubServer;

/**
 * Serves the WorkPlan endpoints from the in-memory "workplan" section: register binds each route
 * to a handler that reads or edits the shared days and missions arrays, and most handlers lock on
 * the section object w while they do so. New ids are one above the largest numeric id in the list,
 * so every stored id must parse as an integer or nextId throws. Uploaded pictures and files pass
 * through attach, which stores the bytes with Core.store and records the returned URL and the
 * original file name. The legacy .php routes and the /web_plan/ route read those same records and
 * stored bytes.
 */
public final class WorkPlan {
    private WorkPlan() {}

    private static final String V1 = "/mobile_api/work_info/v1/";
    private static final String[] ROW_KEYS = {"id", "info", "result", "state", "year", "month", "day", "next_year", "next_month", "next_day",
            "plan_cost", "file", "file_name", "fileUrl", "pic1Url", "pic1Ur2", "pic1Ur3", "pic1Ur4", "pic1Ur5",
            "origin_pic1", "origin_pic2", "origin_pic3", "origin_pic4", "origin_pic5", "house", "member", "name", "season"};
    private static final String[] MISSION_KEYS = {"id", "info", "mission_date", "author_url", "userName", "file", "fileUrl",
            "pic1Url", "pic2Url", "pic3Url", "pic4Url", "pic5Url"};

    public static void register(StubServer s) {
        JsonObject w = s.area("workplan");
        JsonArray days = w.getAsJsonArray("days"), missions = w.getAsJsonArray("missions");
        s.on("GET", V1 + "day-members", r -> Response.json(w.get("members")));
        s.on("GET", V1 + "days", r -> {
            String[] date = r.param("filter[date]", "").split("-");
            JsonArray list = new JsonArray();
            synchronized (w) {
                for (JsonElement e : days) {
                    JsonObject d = e.getAsJsonObject();
                    if (same(d, "comid", r.param("filter[comid]")) && same(d, "work_type", r.param("filter[work_type]")) && date.length == 3
                            && num(d, "year") == Integer.parseInt(date[0]) && num(d, "month") == Integer.parseInt(date[1]) && num(d, "day") == Integer.parseInt(date[2]))
                        list.add(copy(d, ROW_KEYS));
                }
            }
            return result("success", "list", list);
        });
        s.on("POST", V1 + "days", r -> {
            JsonObject d = new JsonObject();
            for (String k : new String[]{"comid", "year", "month", "day", "work_type", "info", "type", "author"}) d.addProperty(k, r.param(k, ""));
            d.addProperty("state", "0");
            d.addProperty("plan_cost", "0");
            String bName = r.param("bName", ""), type = r.param("work_type", "");
            if (type.equals("1")) {
                String[] hid = bName.split("：", 2);
                if (hid.length < 2) return result("fail", "message", "請選擇住戶");
                d.addProperty("house", hid[0]);
                d.addProperty("name", hid[1]);
            } else if (type.equals("2")) {
                JsonObject c = find(w.getAsJsonObject("members").getAsJsonArray("committee"), "value", bName);
                if (c == null) return result("fail", "message", "請選擇委員");
                d.addProperty("house", c.get("house").getAsString());
                d.addProperty("member", c.get("title").getAsString());
                d.addProperty("name", c.get("name").getAsString());
                d.addProperty("season", c.get("season").getAsString());
            }
            synchronized (w) {
                d.addProperty("id", nextId(days));
                days.add(d);
            }
            return result("success", "message", "新增成功");
        });
        s.on("DELETE", V1 + "days/*", r -> remove(w, days, r.path.substring((V1 + "days/").length())));
        s.on("POST", V1 + "day-updates", r -> {
            synchronized (w) {
                JsonObject d = find(days, "id", r.param("id"));
                if (d == null) return result("fail", "message", "找不到此項目");
                for (String k : new String[]{"state", "info", "result", "plan_cost", "next_year", "next_month", "next_day"})
                    if (r.params.containsKey(k)) d.addProperty(k, r.param(k));
                attach(r, d, d, new String[]{"pic1Url", "pic1Ur2", "pic1Ur3", "pic1Ur4", "pic1Ur5"}, "origin_pic", "file_name");
            }
            return result("success", "message", "");
        });
        s.on("GET", V1 + "day-missions", r -> {
            List<JsonObject> found = new ArrayList<>();
            synchronized (w) {
                for (JsonElement e : missions)
                    if (same(e.getAsJsonObject(), "dp_id", r.param("filter[dp_id]"))) found.add(mission(e.getAsJsonObject()));
            }
            found.sort(Comparator.comparing(m -> m.get(r.param("sort", "mission_date")).getAsString()));
            JsonArray list = new JsonArray();
            found.forEach(list::add);
            return result("success", "list", list);
        });
        s.on("POST", V1 + "day-missions", r -> {
            if (find(days, "id", r.param("dp_id")) == null || r.param("info", "").isEmpty()) return result("fail", "message", "資料不完整");
            JsonObject m = new JsonObject();
            m.addProperty("dp_id", r.param("dp_id"));
            m.addProperty("userName", r.param("author", ""));
            return saveMission(w, missions, m, r, true);
        });
        s.on("POST", V1 + "day-mission-updates", r -> {
            JsonObject m = find(missions, "id", r.param("id"));
            return m == null ? result("fail", "message", "找不到此紀錄") : saveMission(w, missions, m, r, false);
        });
        s.on("DELETE", V1 + "day-missions/*", r -> remove(w, missions, r.path.substring((V1 + "day-missions/").length())));
        // The older day-plan detail screen's calls, over the same execution records.
        s.on("GET", "/mobile_and/get_mission_plan_detail.php", r -> {
            JsonArray data = new JsonArray();
            synchronized (w) {
                for (JsonElement e : missions) {
                    JsonObject m = mission(e.getAsJsonObject()), row = new JsonObject();
                    if (!same(m, "dp_id", r.param("dp_id"))) continue;
                    row.addProperty("dpmid", m.get("id").getAsString());
                    row.addProperty("mdate", m.get("mission_date").getAsString());
                    row.addProperty("info", m.get("info").getAsString());
                    for (int i = 1; i <= 5; i++) {
                        String url = m.get("pic" + i + "Url").getAsString();
                        row.addProperty("pic" + i, url.substring(url.lastIndexOf('/') + 1));
                    }
                    data.add(row);
                }
            }
            return result("dayplan", "data", data);
        });
        s.on("GET", "/mobile_and/del_mission_plan_Detail.php", r -> remove(w, missions, r.param("dpm_id")));
        s.on("GET", "/mobile_and/chk_mission_plan.php", r -> {
            synchronized (w) {
                JsonObject d = find(days, "id", r.param("dp_id"));
                if (d == null) return Response.text(404, "no such plan");
                d.addProperty("state", "1");
            }
            return Response.text(200, "ok");
        });
        s.on("GET", "/web_plan/*", r -> {
            byte[] bytes = Core.FILES.get(r.path.substring("/web_plan/".length()));
            return bytes == null ? Response.text(404, "no such file") : new Response(200, "image/png", bytes);
        });
    }

    /** Fills a new or changed execution record from the multipart form. */
    private static Response saveMission(JsonObject w, JsonArray missions, JsonObject m, Request r, boolean add) {
        synchronized (w) {
            if (!m.has("originName")) m.add("originName", new JsonObject());
            if (r.params.containsKey("mission_date")) m.addProperty("mission_date", r.param("mission_date"));
            if (r.params.containsKey("info")) m.addProperty("info", r.param("info"));
            attach(r, m, m.getAsJsonObject("originName"), new String[]{"pic1Url", "pic2Url", "pic3Url", "pic4Url", "pic5Url"}, "pic", "file");
            if (add) {
                m.addProperty("id", nextId(missions));
                missions.add(m);
            }
        }
        return result("success", "message", "");
    }

    /**
     * Pictures sent as pic1..picN replace those slots; slots and "file" named in deletelist are
     * cleared; a sent "file" becomes the new attachment. Names go to names (nameKey + slot).
     */
    private static void attach(Request r, JsonObject o, JsonObject names, String[] urlKeys, String nameKey, String fileNameKey) {
        List<String> deleted = Arrays.asList(r.param("deletelist", "").split(","));
        for (int i = 1; i <= 5; i++) {
            String slot = "pic" + i;
            boolean sent = r.files.containsKey(slot);
            if (!sent && !deleted.contains(slot)) continue;
            o.addProperty(urlKeys[i - 1], sent ? Core.store(r.fileNames.get(slot), r.files.get(slot)) : "");
            names.addProperty(nameKey + i, sent ? r.fileNames.get(slot) : "");
        }
        if (r.files.containsKey("file") || deleted.contains("file")) {
            String url = r.files.containsKey("file") ? Core.store(r.fileNames.get("file"), r.files.get("file")) : "";
            o.addProperty("fileUrl", url);
            o.addProperty("file", url.substring(url.lastIndexOf('/') + 1));
            names.addProperty(fileNameKey, url.isEmpty() ? "" : r.fileNames.get("file"));
        }
    }

    private static JsonObject mission(JsonObject m) {
        JsonObject res = copy(m, MISSION_KEYS), names = m.has("originName") ? m.getAsJsonObject("originName") : new JsonObject();
        res.add("dp_id", m.get("dp_id"));
        res.add("originName", copy(names, new String[]{"file", "pic1", "pic2", "pic3", "pic4", "pic5"}));
        return res;
    }

    private static Response remove(JsonObject w, JsonArray list, String id) {
        synchronized (w) {
            JsonObject o = find(list, "id", id);
            if (o == null) return result("fail", "message", "找不到此項目");
            list.remove(o);
        }
        return result("success", "message", "");
    }

    private static Response result(String result, String key, Object value) {
        JsonObject res = new JsonObject();
        res.addProperty(result.equals("dayplan") ? "func" : "result", result);
        if (value instanceof JsonElement) res.add(key, (JsonElement) value);
        else res.addProperty(key, String.valueOf(value));
        return Response.json(res);
    }

    /** The object with only the given keys, as strings; an absent key is "". */
    private static JsonObject copy(JsonObject o, String[] keys) {
        JsonObject res = new JsonObject();
        for (String k : keys) res.addProperty(k, o.has(k) ? o.get(k).getAsString() : "");
        return res;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (same(e.getAsJsonObject(), key, value) && value != null) return e.getAsJsonObject();
        return null;
    }

    /** True when the filter is absent or equals the object's value. */
    private static boolean same(JsonObject o, String key, String value) {
        return value == null || (o.has(key) && o.get(key).getAsString().equals(value));
    }

    private static int num(JsonObject o, String key) {
        return Integer.parseInt(o.get(key).getAsString());
    }

    private static String nextId(JsonArray list) {
        int max = 0;
        for (JsonElement e : list) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        return String.valueOf(max + 1);
    }
}
