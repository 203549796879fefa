// Part of the stand-in for the app's REST server: campus safety (DutyApi, FeedbackApi, CheckApi,
// ChartApi). Safety departments, check locations (a tree) and check templates are seeded in
// seed.json's "tables" (safeDepartments, safeCheckLocations, safeCheckTpls); a user's department is
// Store.User.safeDepartmentId. A hazard keeps its process steps: reporting and transferring add a
// step in progress (status 1) at a department, handling adds a finished one (status 2); only the
// department of the last step in progress may handle or transfer it. Hazards in progress at the
// user's department are home-feed items of type 13. Images are {images, thumbnailUrl} with paths
// relative to the server URL.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SafeModule {

    private SafeModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> departments = db.table("safeDepartments");
        List<JsonObject> locations = db.table("safeCheckLocations");
        List<JsonObject> tpls = db.table("safeCheckTpls");
        List<JsonObject> duties = db.table("safeDuties");
        List<JsonObject> dangers = db.table("safeDangers");
        List<JsonObject> checks = db.table("safeChecks");
        List<JsonObject> statements = db.table("safeStatements");

        // Duty

        s.route("POST", "safe/WatchSave", r -> {
            String overall = r.field("over_all") == null ? "" : r.field("over_all");
            Integer time = r.fieldInt("duty_time");
            if (time == null) throw Req.error(400, "缺少值班时间");
            if (overall.trim().isEmpty() && r.files().isEmpty()) throw Req.error(400, "请输入值班记录或添加照片");
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(duties, "id"));
            o.addProperty("user_id", r.user.id);
            o.addProperty("over_all", overall);
            o.addProperty("duty_time", time);
            o.add("images", images(s, r));
            duties.add(o);
            return null;
        });

        // duty_time, when given, is the exclusive end: the records before it.
        s.route("GET", "safe/WatchRecord", r -> {
            Integer before = r.queryInt("duty_time");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : duties) {
                if (before != null && o.get("duty_time").getAsInt() >= before) continue;
                JsonObject j = new JsonObject();
                j.addProperty("user_name", name(db, o));
                j.add("over_all", o.get("over_all"));
                j.add("duty_time", o.get("duty_time"));
                j.add("overallImages", o.get("images"));
                list.add(j);
            }
            list.sort(Comparator.comparingInt((JsonObject o) -> o.get("duty_time").getAsInt()).reversed());
            return r.slice(list);
        });

        // Hazards

        s.route("GET", "safe/ReportDep", r -> departments);

        s.route("POST", "safe/danger", r -> {
            String content = Req.required(r.field("content"), "隐患内容");
            String address = Req.required(r.field("address"), "隐患位置");
            Integer depId = r.fieldInt("dep_id");
            JsonObject dep = find(departments, depId == null ? 0 : depId, "部门不存在");
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(dangers, "id"));
            o.addProperty("user_id", r.user.id);
            o.addProperty("content", content);
            o.addProperty("address", address);
            o.addProperty("dep_id", depId);
            o.addProperty("create_time", Store.now());
            o.add("images", images(s, r));
            JsonArray process = new JsonArray();
            process.add(step(r.user, "上报隐患至" + dep.get("name").getAsString(), 1, depId, "", new JsonArray()));
            o.add("process", process);
            dangers.add(o);
            return null;
        });

        s.route("GET", "safe/dangerList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = dangers.size() - 1; i >= 0; i--) list.add(danger(db, departments, dangers.get(i)));
            return r.slice(list);
        });

        s.route("GET", "safe/MyHandleDanger", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = dangers.size() - 1; i >= 0; i--)
                if (pendingAt(dangers.get(i), r.user)) list.add(danger(db, departments, dangers.get(i)));
            return r.slice(list);
        });

        s.route("GET", "safe/dangerDetail/{id}", r ->
                danger(db, departments, find(dangers, r.pathInt("id"), "隐患不存在")));

        s.route("GET", "safe/dangerProcess/{id}", r ->
                find(dangers, r.pathInt("id"), "隐患不存在").get("process"));

        s.route("POST", "safe/HandleDanger/{id}", r -> {
            JsonObject o = pending(dangers, r);
            Integer status = r.fieldInt("status");
            if (status == null || status != 2) throw Req.error(400, "未知的处理状态");
            String opinion = Req.required(r.field("opinion"), "处理说明");
            JsonObject dep = find(departments, r.user.safeDepartmentId, "部门不存在");
            o.getAsJsonArray("process").add(step(r.user, dep.get("name").getAsString() + "处理完成", 2,
                    r.user.safeDepartmentId, opinion, images(s, r)));
            return null;
        });

        s.route("POST", "safe/dangerAssign/{id}", r -> {
            JsonObject o = pending(dangers, r);
            JsonObject body = r.json();
            String opinion = Req.required(body.has("opinion") ? body.get("opinion").getAsString() : null, "转交意见");
            int depId = body.has("dep_id") ? body.get("dep_id").getAsInt() : 0;
            JsonObject dep = find(departments, depId, "部门不存在");
            if (depId == r.user.safeDepartmentId) throw Req.error(400, "不能转交给本部门");
            o.getAsJsonArray("process").add(step(r.user, "转交至" + dep.get("name").getAsString(), 1, depId,
                    opinion, new JsonArray()));
            return null;
        });

        db.indexSources.add(me -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : dangers) {
                if (!pendingAt(o, me)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", o.get("id").getAsInt());
                item.addProperty("title", "安全隐患：" + o.get("content").getAsString());
                item.addProperty("create_time", last(o).get("create_time").getAsInt());
                item.addProperty("type", 13);
                item.addProperty("sub_type", 0);
                item.addProperty("process_id", 0);
                items.add(item);
            }
            return items;
        });

        // Checks

        s.route("GET", "safe/safetyCheckLocation", r -> locations);

        // Only members of a safety department check; others get no templates.
        s.route("GET", "safe/SafetyCheckTpl", r -> {
            Integer locationId = r.queryInt("locationId");
            List<JsonObject> list = new ArrayList<>();
            if (r.user.safeDepartmentId == 0) return list;
            for (JsonObject t : tpls) {
                if (locationId == null || t.get("location_id").getAsInt() != locationId) continue;
                JsonObject j = t.deepCopy();
                j.remove("location_id");
                list.add(j);
            }
            return list;
        });

        s.route("POST", "safe/SafetyCheck", r -> {
            if (r.user.safeDepartmentId == 0) throw Req.error(403, "没有安全检查的权限");
            JsonElement body = r.jsonBody();
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw Req.error(400, "检查项不能为空");
            JsonArray items = new JsonArray();
            int locationId = 0, total = 0, score = 0;
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject t = find(tpls, in.get("id").getAsInt(), "检查项不存在");
                if (locationId != 0 && t.get("location_id").getAsInt() != locationId)
                    throw Req.error(400, "检查项不属于同一地点");
                locationId = t.get("location_id").getAsInt();
                if (!in.has("score") || in.get("score").isJsonNull()) throw Req.error(400, "还有检查项没有评分");
                int got = in.get("score").getAsInt(), max = t.get("score").getAsInt();
                if (got < 0 || got > max) throw Req.error(400, "评分超出范围");
                JsonObject item = new JsonObject();
                item.add("name", t.get("name"));
                item.add("location", t.get("location"));
                item.addProperty("score", max);
                item.addProperty("check_score", got);
                item.addProperty("desc", in.has("desc") && !in.get("desc").isJsonNull() ? in.get("desc").getAsString() : "");
                items.add(item);
                total += max;
                score += got;
            }
            JsonObject o = new JsonObject();
            o.addProperty("check_id", Store.nextId(checks, "check_id"));
            o.addProperty("check_time", Store.now());
            o.addProperty("location_name", locationName(locations, locationId));
            o.addProperty("user_id", r.user.id);
            o.addProperty("total_score", total);
            o.addProperty("check_score", score);
            o.add("items", items);
            checks.add(o);
            return null;
        });

        s.route("GET", "safe/CheckRecord", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = checks.size() - 1; i >= 0; i--) {
                JsonObject j = checks.get(i).deepCopy();
                j.remove("items");
                j.remove("user_id");
                j.addProperty("check_user", name(db, checks.get(i)));
                list.add(j);
            }
            return r.slice(list);
        });

        s.route("GET", "safe/CheckResult/{id}", r -> {
            for (JsonObject o : checks)
                if (o.get("check_id").getAsInt() == r.pathInt("id")) return o.get("items");
            throw Req.error(404, "检查记录不存在");
        });

        // Statements (charts)

        s.route("GET", "safe/statements", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = statements.size() - 1; i >= 0; i--) {
                JsonObject o = statements.get(i);
                JsonObject j = new JsonObject();
                j.add("dep_name", find(departments, o.get("dep_id").getAsInt(), "部门不存在").get("name"));
                j.add("content", o.get("content"));
                j.add("suggest", o.get("suggest"));
                j.add("create_time", o.get("create_time"));
                list.add(j);
            }
            return r.slice(list);
        });

        s.route("POST", "safe/Statement", r -> {
            if (r.user.safeDepartmentId == 0) throw Req.error(403, "不属于安全部门，不能上报");
            String content = Req.required(r.jsonString("content"), "内容");
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(statements, "id"));
            o.addProperty("dep_id", r.user.safeDepartmentId);
            o.addProperty("user_id", r.user.id);
            o.addProperty("content", content);
            o.addProperty("suggest", r.jsonString("suggest") == null ? "" : r.jsonString("suggest"));
            o.addProperty("create_time", Store.now());
            statements.add(o);
            return null;
        });
    }

    /** Stores the request's file parts as safety Images {images, thumbnailUrl} (relative paths). */
    private static JsonArray images(StubServer s, Req r) {
        JsonArray list = new JsonArray();
        String prefix = s.uploads().url("");
        for (JsonObject f : r.saveFiles()) {
            String stored = f.get("path").getAsString().substring(prefix.length());
            JsonObject i = new JsonObject();
            i.addProperty("images", s.uploads().relative(stored));
            i.addProperty("thumbnailUrl", s.uploads().relative("s_" + stored));
            list.add(i);
        }
        return list;
    }

    /** The Feedback the app reads: id, content, real_name, status, dep_name, address, create_time, images. */
    private static JsonObject danger(Store db, List<JsonObject> departments, JsonObject o) {
        JsonObject j = new JsonObject();
        j.add("id", o.get("id"));
        j.add("content", o.get("content"));
        j.addProperty("real_name", name(db, o));
        j.add("status", last(o).get("status"));
        j.add("dep_name", find(departments, o.get("dep_id").getAsInt(), "部门不存在").get("name"));
        j.add("address", o.get("address"));
        j.add("create_time", o.get("create_time"));
        j.add("images", o.get("images"));
        return j;
    }

    private static JsonObject step(Store.User u, String content, int status, int depId, String opinion, JsonArray images) {
        JsonObject p = new JsonObject();
        p.addProperty("real_name", u.realname);
        p.addProperty("content", content);
        p.addProperty("create_time", Store.now());
        p.addProperty("status", status);
        p.addProperty("opinion", opinion);
        p.addProperty("dep_id", depId);
        p.add("images", images);
        return p;
    }

    private static JsonObject last(JsonObject danger) {
        JsonArray process = danger.getAsJsonArray("process");
        return process.get(process.size() - 1).getAsJsonObject();
    }

    private static boolean pendingAt(JsonObject danger, Store.User u) {
        JsonObject last = last(danger);
        return u.safeDepartmentId > 0 && last.get("status").getAsInt() == 1
                && last.get("dep_id").getAsInt() == u.safeDepartmentId;
    }

    /** The hazard of the path's id, if it is in progress at the user's department (403 otherwise). */
    private static JsonObject pending(List<JsonObject> dangers, Req r) {
        JsonObject o = find(dangers, r.pathInt("id"), "隐患不存在");
        if (!pendingAt(o, r.user)) throw Req.error(403, "该隐患不在本部门处理中");
        return o;
    }

    /** "parent · sub" for a location of the tree (the templates hang on the sub-locations). */
    private static String locationName(List<JsonObject> locations, int id) {
        for (JsonObject top : locations) {
            if (top.get("id").getAsInt() == id) return top.get("name").getAsString();
            if (!top.has("sub")) continue;
            for (JsonElement e : top.getAsJsonArray("sub"))
                if (e.getAsJsonObject().get("id").getAsInt() == id)
                    return top.get("name").getAsString() + "·" + e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    private static String name(Store db, JsonObject o) {
        Store.User u = db.user(o.get("user_id").getAsInt());
        return u == null ? "" : u.realname;
    }

    private static JsonObject find(List<JsonObject> table, int id, String missing) {
        for (JsonObject o : table) if (o.get("id").getAsInt() == id) return o;
        throw Req.error(404, missing);
    }

}
