// Part of the stand-in for the app's REST server: WorkReportApi (reports and their comments),
// AssignedWorkApi (tasks given to several people, one user_task each; pending ones feed the home
// feed as type 10 and the "assignedWork" unread count) and MemoApi (each user's own memos).
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class WorkModule {

    private WorkModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> reports = db.table("workReports");
        List<JsonObject> works = db.table("assignedWorks");
        List<JsonObject> memos = db.table("memos");

        // ---- work reports: target_ids holds the receivers
        s.route("GET", "workReports", r -> r.slice(newestFirst(reports, o -> o.get("create_user_id").getAsInt() == r.user.id)));

        s.route("GET", "workReportList", r -> r.slice(newestFirst(reports, o -> ids(o, "target_ids").contains(r.user.id))));

        s.route("GET", "workReport/{id}", r -> report(reports, r));

        s.route("POST", "workReport", r -> {
            Integer type = r.fieldInt("type");
            if (type == null || type < 1 || type > 4) throw Req.error(400, "汇报类型错误");
            Integer begin = r.fieldInt("begin_time");
            Integer end = r.fieldInt("end_time");
            if (begin == null || end == null || begin <= 0 || end < begin) throw Req.error(400, "汇报日期错误");
            JsonArray targets = users(db, r.field("target_id"), "汇报对象");
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(reports, "id"));
            o.addProperty("type", type);
            o.addProperty("begin_time", begin);
            o.addProperty("end_time", end);
            o.addProperty("plan", Req.required(r.field("plan"), "工作计划"));
            o.addProperty("summary", Req.required(r.field("summary"), "工作总结"));
            o.addProperty("create_user_id", r.user.id);
            o.addProperty("create_user_name", r.user.realname);
            o.addProperty("create_time", Store.now());
            o.add("target_ids", targets);
            o.add("attachment", attachments(r));
            o.add("comment", new JsonArray());
            reports.add(o);
            return null;
        });

        s.route("PATCH", "workReport/{id}", r -> {
            JsonObject o = report(reports, r);
            JsonObject c = new JsonObject();
            c.addProperty("content", Req.required(r.jsonString("content"), "评论内容"));
            c.addProperty("create_time", Store.now());
            c.addProperty("user_name", r.user.realname);
            o.getAsJsonArray("comment").add(c);
            return c;
        });

        // ---- assigned work: each user_task {user_id, user_name, execute_status, execute_result, evaluation}
        s.route("GET", "assignedWorkList", r -> {
            String keyword = r.query("keyword");
            return r.slice(view(newestFirst(works, o -> o.get("create_user_id").getAsInt() == r.user.id
                    && (keyword == null || keyword.isEmpty() || matches(o, keyword))), 0));
        });

        // level 0 (未设置程度, the spinner's first entry) lists every level; status is my task's.
        s.route("GET", "userAssignedWorkList", r -> {
            Integer level = r.queryInt("level");
            Integer status = r.queryInt("status");
            return r.slice(view(newestFirst(works, o -> task(o, r.user.id) != null
                    && (level == null || level == 0 || o.get("urgency_level").getAsInt() == level)
                    && (status == null || task(o, r.user.id).get("execute_status").getAsInt() == status)), r.user.id));
        });

        s.route("GET", "assignedWork/{id}", r -> view(work(works, r), 0));

        s.route("POST", "assignedWork", r -> {
            String content = Req.required(r.field("content"), "任务内容");
            Integer level = r.fieldInt("urgency_level");
            if (level == null || level < 0 || level > 4) throw Req.error(400, "紧急程度错误");
            Integer end = r.fieldInt("end_time");
            if (end == null || end <= 0) throw Req.error(400, "请选择截止时间");
            JsonArray tasks = new JsonArray();
            for (JsonElement id : users(db, r.field("taskIds"), "执行人")) {
                JsonObject t = new JsonObject();
                t.addProperty("user_id", id.getAsInt());
                t.addProperty("user_name", db.user(id.getAsInt()).realname);
                t.addProperty("execute_status", 0);
                t.addProperty("execute_result", "");
                t.addProperty("evaluation", "");
                tasks.add(t);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(works, "id"));
            o.addProperty("content", content);
            o.addProperty("end_time", end);
            o.addProperty("create_time", Store.now());
            o.addProperty("urgency_level", level);
            o.addProperty("create_user_id", r.user.id);
            o.addProperty("create_user_name", r.user.realname);
            o.add("user_task", tasks);
            o.add("attachment", attachments(r));
            works.add(o);
            return null;
        });

        // {execute_status:1} starts my task, {execute_status:2, execute_result} finishes it,
        // {evaluation, user_id} is the creator's word on one person's finished task.
        s.route("PATCH", "userAssignedWork/{id}", r -> {
            JsonObject o = work(works, r);
            JsonObject body = r.json();
            if (body.has("evaluation")) {
                if (o.get("create_user_id").getAsInt() != r.user.id) throw Req.error(403, "只有交办人可以评价");
                JsonObject t = body.has("user_id") ? task(o, body.get("user_id").getAsInt()) : null;
                if (t == null) throw Req.error(404, "该执行人不存在");
                if (t.get("execute_status").getAsInt() != 2) throw Req.error(400, "任务尚未完成");
                t.addProperty("evaluation", Req.required(r.jsonString("evaluation"), "评价"));
                return null;
            }
            JsonObject t = task(o, r.user.id);
            if (t == null) throw Req.error(403, "这不是交给你的任务");
            int status = body.has("execute_status") ? body.get("execute_status").getAsInt() : -1;
            if (status != 1 && status != 2) throw Req.error(400, "任务状态错误");
            if (t.get("execute_status").getAsInt() != status - 1)
                throw Req.error(400, status == 1 ? "任务已经开始" : "任务尚未开始或已完成");
            t.addProperty("execute_status", status);
            if (status == 2) t.addProperty("execute_result", r.jsonString("execute_result") == null ? "" : r.jsonString("execute_result"));
            return null;
        });

        db.indexSources.add(me -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : works) {
                JsonObject t = task(o, me.id);
                if (t == null || t.get("execute_status").getAsInt() != 0) continue;
                JsonObject i = new JsonObject();
                i.addProperty("id", o.get("id").getAsInt());
                i.addProperty("title", o.get("create_user_name").getAsString() + "交办：" + o.get("content").getAsString());
                i.addProperty("create_time", o.get("create_time").getAsInt());
                i.addProperty("type", 10);
                i.addProperty("sub_type", 0);
                i.addProperty("process_id", 0);
                items.add(i);
            }
            return items;
        });
        db.unreadCounters.put("assignedWork", me -> {
            int n = 0;
            for (JsonObject o : works) {
                JsonObject t = task(o, me.id);
                if (t != null && t.get("execute_status").getAsInt() == 0) n++;
            }
            return n;
        });

        // ---- memos, each seen only by its writer
        s.route("GET", "memoList", r -> r.slice(newestFirst(memos, o -> o.get("user_id").getAsInt() == r.user.id)));

        s.route("POST", "memo", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(memos, "id"));
            o.addProperty("user_id", r.user.id);
            o.addProperty("content", Req.required(r.field("content"), "备忘内容"));
            o.addProperty("create_time", Store.now());
            o.add("attachment", attachments(r));
            memos.add(o);
            return null;
        });

        // attachment[] names the kept attachments; the others go, new file parts are added.
        s.route("POST", "memoEdit/{id}", r -> {
            JsonObject o = memo(memos, r);
            String content = Req.required(r.field("content"), "备忘内容");
            Set<String> kept = new HashSet<>(r.fields("attachment[]"));
            JsonArray list = new JsonArray();
            for (JsonElement a : o.getAsJsonArray("attachment"))
                if (kept.contains(a.getAsJsonObject().get("id").getAsString())) list.add(a);
            list.addAll(attachments(r));
            o.addProperty("content", content);
            o.add("attachment", list);
            return null;
        });

        s.route("DELETE", "memo/{id}", r -> {
            memos.remove(memo(memos, r));
            return null;
        });
    }

    /** The records that pass, newest first. */
    private static List<JsonObject> newestFirst(List<JsonObject> table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : table) if (filter.test(o)) list.add(o);
        list.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return list;
    }

    private static JsonObject find(List<JsonObject> table, Req r, String what) {
        int id = r.pathInt("id");
        for (JsonObject o : table) if (o.get("id").getAsInt() == id) return o;
        throw Req.error(404, what + "不存在");
    }

    /** A report its writer or one of its receivers asks for. */
    private static JsonObject report(List<JsonObject> reports, Req r) {
        JsonObject o = find(reports, r, "工作汇报");
        if (o.get("create_user_id").getAsInt() != r.user.id && !ids(o, "target_ids").contains(r.user.id))
            throw Req.error(403, "无权查看该工作汇报");
        return o;
    }

    /** A task its creator or one of its people asks for. */
    private static JsonObject work(List<JsonObject> works, Req r) {
        JsonObject o = find(works, r, "交办工作");
        if (o.get("create_user_id").getAsInt() != r.user.id && task(o, r.user.id) == null)
            throw Req.error(403, "无权查看该交办工作");
        return o;
    }

    private static JsonObject memo(List<JsonObject> memos, Req r) {
        JsonObject o = find(memos, r, "备忘");
        if (o.get("user_id").getAsInt() != r.user.id) throw Req.error(403, "无权操作该备忘");
        return o;
    }

    private static JsonObject task(JsonObject work, int userId) {
        for (JsonElement t : work.getAsJsonArray("user_task"))
            if (t.getAsJsonObject().get("user_id").getAsInt() == userId) return t.getAsJsonObject();
        return null;
    }

    /** Copies with assign_num, finish_num and execute_status: the person's own task state, or for
     *  person 0 the whole task's (0 none started, 2 all finished, 1 otherwise). */
    private static List<JsonObject> view(List<JsonObject> list, int person) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(view(o, person));
        return out;
    }

    private static JsonObject view(JsonObject work, int person) {
        JsonObject o = work.deepCopy();
        int started = 0, finished = 0, all = o.getAsJsonArray("user_task").size();
        for (JsonElement t : o.getAsJsonArray("user_task")) {
            int status = t.getAsJsonObject().get("execute_status").getAsInt();
            if (status > 0) started++;
            if (status == 2) finished++;
        }
        o.addProperty("assign_num", all);
        o.addProperty("finish_num", finished);
        JsonObject mine = person == 0 ? null : task(work, person);
        o.addProperty("execute_status", mine != null ? mine.get("execute_status").getAsInt()
                : finished == all ? 2 : started > 0 ? 1 : 0);
        return o;
    }

    private static boolean matches(JsonObject work, String keyword) {
        if (work.get("content").getAsString().contains(keyword)) return true;
        for (JsonElement t : work.getAsJsonArray("user_task"))
            if (t.getAsJsonObject().get("user_name").getAsString().contains(keyword)) return true;
        return false;
    }

    /** "3,7" as known user ids; 400 when empty or unknown. */
    private static JsonArray users(Store db, String list, String label) {
        JsonArray ids = new JsonArray();
        for (String part : Req.required(list, label).split(",")) {
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                throw Req.error(400, label + "格式错误");
            }
            if (db.user(id) == null) throw Req.error(400, label + "不存在");
            if (!ids.contains(new JsonPrimitive(id))) ids.add(id);
        }
        return ids;
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsInt());
        return list;
    }

    private static JsonArray attachments(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject a : r.saveFiles()) list.add(a);
        return list;
    }

}
