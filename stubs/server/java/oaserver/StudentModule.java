// Part of the stand-in for the app's REST server: AttendanceApi, DisciplineApi, TimelineApi and
// AwardApi (students' records). Attendance and discipline records are made by users with
// auth.attendance / auth.discipline == 1, one record per student posted, with uploaded images.
// Timelines have no create endpoint: they are seeded in seed.json's "timelines" table and approved
// (status 1, with the type the reviewer may have changed) by users with auth.timeline == 1.
// Awards are teachers' own (posted here, certified by other users with auth.awardTeacher == 1)
// or students' (seeded in "awards"; confirmed by auth.awardStudent 1, status 0 -> 1, and
// certified by auth.awardStudent 2, status 1 -> 2).
// Images are kept as ';'-joined paths relative to the server URL, which is sent as "domain".
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class StudentModule {

    private StudentModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> attendances = db.table("attendances");
        List<JsonObject> disciplines = db.table("disciplines");
        List<JsonObject> timelines = db.table("timelines");
        List<JsonObject> awards = db.table("awards");

        behaviour(s, "attendance", attendances, "考勤", new String[]{"timeType"});
        behaviour(s, "discipline", disciplines, "违纪", new String[0]);

        s.route("GET", "student/timelines", r -> list(s, r, timelines, o -> status(r, o)
                && (r.queryInt("userId") == null || intOf(o, "userId") == r.queryInt("userId"))));
        s.route("GET", "clazz/{clazzId}/timelines", r -> list(s, r, timelines,
                o -> status(r, o) && inClazz(db, o, r.pathInt("clazzId"))));
        s.route("GET", "user/{userId}/timelines", r -> list(s, r, timelines,
                o -> status(r, o) && intOf(o, "userId") == r.pathInt("userId")));
        s.route("PATCH", "timeline/{id}", r -> {
            if (r.user.auth("timeline") != 1) throw Req.error(403, "没有审核学生足迹的权限");
            JsonObject o = find(timelines, r.pathInt("id"), "足迹不存在");
            JsonElement status = r.json().get("status");
            if (status == null || status.getAsInt() != 1) throw Req.error(400, "未知的审核结果");
            JsonElement type = r.json().get("type");
            if (type != null) o.addProperty("type", type.getAsInt());
            o.addProperty("status", 1);
            return null;
        });

        s.route("GET", "clazz/{clazzId}/awards", r -> list(s, r, awards,
                o -> student(db, o) && status(r, o) && inClazz(db, o, r.pathInt("clazzId"))));
        s.route("GET", "student/studentUnAuditAwards", r -> {
            int level = r.user.auth("awardStudent");
            return list(s, r, awards, o -> student(db, o) && level > 0 && intOf(o, "status") == level - 1);
        });
        s.route("GET", "student/awards", r -> {
            String name = r.query("name");
            return list(s, r, awards, o -> student(db, o) && status(r, o)
                    && (name == null || o.get("name").getAsString().contains(name)));
        });
        // The status asked of one user's awards means "this status or later": the evaluation asks
        // status 1 (confirmed) and shows certified awards (2) too.
        s.route("GET", "user/{userId}/awards", r -> list(s, r, awards, o -> intOf(o, "userId") == r.pathInt("userId")
                && (r.queryInt("status") == null || intOf(o, "status") >= r.queryInt("status"))));
        s.route("GET", "teacher/awards", r -> {
            if (r.user.auth("awardTeacher") != 1) throw Req.error(403, "没有审核教师奖项的权限");
            return list(s, r, awards, o -> !student(db, o) && status(r, o) && intOf(o, "userId") != r.user.id);
        });
        s.route("POST", "award", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(awards, "id"));
            o.addProperty("userId", r.user.id);
            o.addProperty("status", 0);
            o.addProperty("comment", "");
            o.addProperty("witnessId", 0);
            editAward(s, r, o, "");
            awards.add(o);
            return null;
        });
        s.route("POST", "awardEdit/{id}", r -> {
            JsonObject o = find(awards, r.pathInt("id"), "奖项不存在");
            Integer status = r.fieldInt("status");
            if (status == null) {
                if (intOf(o, "userId") != r.user.id) throw Req.error(403, "只能修改自己的奖项");
                if (intOf(o, "status") != 0) throw Req.error(400, "已审核的奖项不能修改");
                JsonObject edited = o.deepCopy();
                editAward(s, r, edited, r.field("image"));
                for (String key : edited.keySet()) o.add(key, edited.get(key));
                return null;
            }
            boolean allowed = student(db, o)
                    ? status == intOf(o, "status") + 1 && r.user.auth("awardStudent") == status
                    : status == 2 && intOf(o, "status") == 0 && r.user.auth("awardTeacher") == 1
                    && intOf(o, "userId") != r.user.id;
            if (!allowed) throw Req.error(403, "没有审核该奖项的权限");
            int type = range(r.fieldInt("type"), 10, "奖项类型"), level = range(r.fieldInt("level"), 6, "奖项级别");
            o.addProperty("type", type);
            o.addProperty("level", level);
            o.addProperty("comment", r.field("comment") == null ? "" : r.field("comment"));
            o.addProperty("witnessId", r.user.id);
            o.addProperty("status", status);
            return null;
        });
    }

    /** The five routes of attendance or discipline: by class, paged, by student, add, edit. */
    private static void behaviour(StubServer s, String name, List<JsonObject> table, String label, String[] extra) {
        Store db = s.store();
        s.route("GET", "clazz/{clazzId}/" + name + "s", r -> list(s, r, table, o -> inClazz(db, o, r.pathInt("clazzId"))));
        s.route("GET", name + "s", r -> list(s, r, table,
                o -> r.queryInt("userId") == null || intOf(o, "userId") == r.queryInt("userId")));
        s.route("GET", "user/{userId}/" + name + "s", r -> list(s, r, table, o -> intOf(o, "userId") == r.pathInt("userId")));
        s.route("POST", name, r -> {
            if (r.user.auth(name) != 1) throw Req.error(403, "没有添加" + label + "记录的权限");
            List<Integer> students = new ArrayList<>();
            for (String id : r.fields("userId[]"))
                students.add(student(db, id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : 0).id);
            if (students.isEmpty()) throw Req.error(400, "请选择学生");
            JsonObject template = new JsonObject();
            String images = record(s, r, template, name, extra, "");
            for (int student : students) {
                JsonObject o = template.deepCopy();
                o.addProperty("id", Store.nextId(table, "id"));
                o.addProperty("userId", student);
                o.addProperty("images", images);
                o.addProperty("witnessId", r.user.id);
                o.addProperty("createtime", Store.now());
                table.add(o);
            }
            return null;
        });
        s.route("POST", name + "Edit/{id}", r -> {
            if (r.user.auth(name) != 1) throw Req.error(403, "没有修改" + label + "记录的权限");
            JsonObject o = find(table, r.pathInt("id"), label + "记录不存在");
            if (Store.now() - intOf(o, "createtime") >= 86400) throw Req.error(400, "超过一天的记录不能修改");
            Integer student = r.fieldInt("userId");
            if (student == null) throw Req.error(400, "请选择学生");
            JsonObject edited = o.deepCopy();
            edited.addProperty("userId", student(db, student).id);
            edited.addProperty("images", record(s, r, edited, name, extra, r.field("images")));
            for (String key : edited.keySet()) o.add(key, edited.get(key));
            return null;
        });
    }

    /** Reads remark, type, time and the extra int fields into o; returns kept + uploaded images. */
    private static String record(StubServer s, Req r, JsonObject o, String name, String[] extra, String kept) {
        String remark = r.field("remark") == null ? "" : r.field("remark");
        if (name.equals("discipline") && remark.trim().isEmpty()) throw Req.error(400, "违纪事由不能为空");
        o.addProperty("remark", remark);
        o.addProperty("type", range(r.fieldInt("type"), name.equals("discipline") ? 6 : 2, "类型"));
        o.addProperty("time", range(r.fieldInt("time"), Integer.MAX_VALUE, "时间"));
        for (String key : extra) o.addProperty(key, range(r.fieldInt(key), 7, "时段"));
        return images(s, r, kept);
    }

    private static void editAward(StubServer s, Req r, JsonObject o, String kept) {
        String name = r.field("name");
        if (name == null || name.trim().isEmpty()) throw Req.error(400, "奖项名称不能为空");
        o.addProperty("name", name);
        o.addProperty("time", range(r.fieldInt("time"), Integer.MAX_VALUE, "获奖时间"));
        o.addProperty("type", range(r.fieldInt("type"), 10, "奖项类型"));
        o.addProperty("level", range(r.fieldInt("level"), 6, "奖项级别"));
        o.addProperty("remark", r.field("remark") == null ? "" : r.field("remark"));
        o.addProperty("image", images(s, r, kept));
    }

    /** The kept paths (null: none) and the uploaded files' paths, ';'-joined, relative to domain. */
    private static String images(StubServer s, Req r, String kept) {
        StringBuilder b = new StringBuilder(kept == null ? "" : kept);
        for (JsonObject file : r.saveFiles())
            b.append(b.length() == 0 ? "" : ";").append(file.get("path").getAsString().substring(s.url().length()));
        return b.toString();
    }

    /** The matching records as the app reads them, sorted by sortBy/order (time, desc) and paged. */
    private static List<JsonObject> list(StubServer s, Req r, List<JsonObject> table, Predicate<JsonObject> filter) {
        Store db = s.store();
        String sortBy = "id".equals(r.query("sortBy")) ? "id" : "time";
        Comparator<JsonObject> order = Comparator.comparingInt(o -> intOf(o, sortBy));
        order = order.thenComparingInt(o -> intOf(o, "id"));
        if (!"asc".equals(r.query("order"))) order = order.reversed();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : table) {
            if (!filter.test(o)) continue;
            JsonObject j = o.deepCopy();
            int userId = intOf(o, "userId");
            Store.Student st = db.students.stream().filter(x -> x.id == userId).findFirst().orElse(null);
            Store.User u = db.user(userId);
            j.addProperty("realname", st != null ? st.realname : u != null ? u.realname : "");
            Store.Clazz c = st == null ? null : db.clazz(st.clazzId);
            j.addProperty("clazzName", c == null ? "" : c.name);
            Store.User witness = o.has("witnessId") ? db.user(intOf(o, "witnessId")) : null;
            j.addProperty("witnessName", witness == null ? "" : witness.realname);
            j.addProperty("domain", s.url());
            list.add(j);
        }
        list.sort(order);
        return r.slice(list);
    }

    private static boolean status(Req r, JsonObject o) {
        Integer status = r.queryInt("status");
        return status == null || intOf(o, "status") == status;
    }

    private static boolean student(Store db, JsonObject o) {
        int id = intOf(o, "userId");
        return db.students.stream().anyMatch(x -> x.id == id);
    }

    private static Store.Student student(Store db, int id) {
        for (Store.Student st : db.students) if (st.id == id) return st;
        throw Req.error(404, "学生不存在");
    }

    private static boolean inClazz(Store db, JsonObject o, int clazzId) {
        int id = intOf(o, "userId");
        return db.students.stream().anyMatch(x -> x.id == id && x.clazzId == clazzId);
    }

    /** A required int field between 1 and max. */
    private static int range(Integer value, int max, String label) {
        if (value == null || value < 1 || value > max) throw Req.error(400, label + "无效");
        return value;
    }

    private static JsonObject find(List<JsonObject> table, int id, String missing) {
        for (JsonObject o : table) if (intOf(o, "id") == id) return o;
        throw Req.error(404, missing);
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
