// Part of the stand-in for the app's REST server: LeaveApi (apply for leave, approve it, report
// back (销假) and approve that, export). Each leave goes to one approver the server picks (the
// headmaster, or the vice headmaster for the headmaster's own leave); the report-back goes to the
// same approver. Pending steps feed the home feed (type 9) and the "leave" unread count.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class LeaveModule {

    private static final String[] LEAVE_STATUS = {"未审批", "审批中", "已拒绝", "已同意"};
    private static final String[] CANCEL_STATUS = {"未销假", "审批中", "已拒绝", "已同意"};
    private static final String[] TYPES = {"事假", "公出", "活动", "病假", "婚假", "产假", "丧假"};

    private LeaveModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> leaves = db.table("leaves");

        // flag 0: my leaves; flag 1: my granted leaves, to report back from.
        s.route("GET", "leaveList", r -> {
            boolean granted = Integer.valueOf(1).equals(r.queryInt("flag"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : newestFirst(leaves))
                if (l.get("user_id").getAsInt() == r.user.id && (!granted || l.get("vacation_status").getAsInt() == 3))
                    list.add(l);
            return r.slice(list);
        });

        // is_cancel 0: leaves, 1: report-backs; status 0: waiting for me, 1: handled by me.
        s.route("GET", "leaveUnauditList", r -> {
            String steps = Integer.valueOf(1).equals(r.queryInt("is_cancel")) ? "fake_process" : "process";
            boolean history = Integer.valueOf(1).equals(r.queryInt("status"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : newestFirst(leaves)) {
                JsonObject step = step(l, steps, r.user.id);
                if (step != null && (step.get("status").getAsInt() > 0) == history) list.add(l);
            }
            return r.slice(list);
        });

        s.route("GET", "leave/{id}", r -> visible(leave(leaves, r.pathInt("id")), r.user));

        s.route("POST", "leave", r -> {
            Integer type = r.fieldInt("type"), begin = r.fieldInt("begin_time"), end = r.fieldInt("end_time");
            String cause = r.field("cause");
            if (cause == null || cause.trim().isEmpty()) throw Req.error(400, "请假事由不能为空");
            if (type == null || type < 1 || type > TYPES.length) throw Req.error(400, "请选择请假类型");
            if (begin == null || end == null || end <= begin) throw Req.error(400, "结束时间必须晚于开始时间");
            Store.User approver = approver(db, r.user);
            JsonObject l = new JsonObject();
            l.addProperty("vacation_id", Store.nextId(leaves, "vacation_id"));
            l.addProperty("user_id", r.user.id);
            l.addProperty("create_user_name", r.user.realname);
            l.addProperty("type", type);
            l.addProperty("cause", cause);
            l.addProperty("remark", r.field("remark") == null ? "" : r.field("remark"));
            l.addProperty("begin_time", begin);
            l.addProperty("end_time", end);
            l.addProperty("actual_end_time", 0);
            l.addProperty("create_time", Store.now());
            l.addProperty("vacation_status", 0);
            l.addProperty("vacation_cancel_status", 0);
            l.addProperty("is_urgency", Integer.valueOf(1).equals(r.fieldInt("is_urgency")) ? 1 : 0);
            l.addProperty("fake_remark", "");
            l.add("process", steps(approver));
            l.add("fake_process", new JsonArray());
            JsonArray files = new JsonArray();
            for (JsonObject a : r.saveFiles()) files.add(a);
            l.add("attachmentlist", files);
            leaves.add(l);
            return null;
        });

        s.route("PATCH", "leave/{id}", r -> {
            JsonObject l = leave(leaves, r.pathInt("id"));
            int status = decide(l, "process", r);
            l.addProperty("vacation_status", status == 2 ? 2 : allAgreed(l, "process") ? 3 : 1);
            return null;
        });

        s.route("POST", "fakeLeave/{id}", r -> {
            JsonObject l = leave(leaves, r.pathInt("id"));
            if (l.get("user_id").getAsInt() != r.user.id) throw Req.error(403, "只能为自己的请假销假");
            if (l.get("vacation_status").getAsInt() != 3) throw Req.error(400, "请假尚未同意，不能销假");
            if (l.get("vacation_cancel_status").getAsInt() != 0) throw Req.error(400, "已提交过销假");
            Integer end = r.fieldInt("actual_end_time");
            if (end == null || end <= l.get("begin_time").getAsInt()) throw Req.error(400, "结束日期必须晚于开始日期");
            l.addProperty("actual_end_time", end);
            l.addProperty("fake_remark", r.field("fake_remark") == null ? "" : r.field("fake_remark"));
            l.addProperty("vacation_cancel_status", 1);
            JsonArray steps = new JsonArray();
            for (JsonElement e : l.getAsJsonArray("process"))
                steps.add(steps(db.user(e.getAsJsonObject().get("user_id").getAsInt())).get(0));
            l.add("fake_process", steps);
            return null;
        });

        s.route("PATCH", "fakeLeave/{id}", r -> {
            JsonObject l = leave(leaves, r.pathInt("id"));
            int status = decide(l, "fake_process", r);
            l.addProperty("vacation_cancel_status", status == 2 ? 2 : allAgreed(l, "fake_process") ? 3 : 1);
            return null;
        });

        // The leaves that overlap [beginTime, endTime), as a spreadsheet.
        s.route("GET", "exportLeave", r -> {
            if (r.user.auth("exportLeave") != 1) throw Req.error(403, "没有导出请假的权限");
            Integer from = r.queryInt("beginTime"), to = r.queryInt("endTime");
            if (from == null || to == null || to <= from) throw Req.error(400, "请选择开始结束时间");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<List<String>> rows = new ArrayList<>();
            rows.add(Arrays.asList("申请人", "类型", "事由", "开始时间", "结束时间", "实际结束时间", "审批状态", "销假状态"));
            for (JsonObject l : leaves) {
                int begin = l.get("begin_time").getAsInt(), end = l.get("end_time").getAsInt();
                if (begin >= to || end <= from) continue;
                int actual = l.get("actual_end_time").getAsInt();
                rows.add(Arrays.asList(l.get("create_user_name").getAsString(), TYPES[l.get("type").getAsInt() - 1],
                        l.get("cause").getAsString(), f.format(new Date(begin * 1000L)), f.format(new Date(end * 1000L)),
                        actual == 0 ? "" : f.format(new Date(actual * 1000L)),
                        LEAVE_STATUS[l.get("vacation_status").getAsInt()], CANCEL_STATUS[l.get("vacation_cancel_status").getAsInt()]));
            }
            return Xlsx.of(rows);
        });

        db.indexSources.add(me -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject l : leaves)
                for (int sub = 1; sub <= 2; sub++)
                    if (pending(l, sub == 1 ? "process" : "fake_process", me.id)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", l.get("vacation_id").getAsInt());
                        o.addProperty("title", l.get("create_user_name").getAsString() + (sub == 1 ? "的请假申请" : "的销假申请"));
                        o.addProperty("create_time", l.get("create_time").getAsInt());
                        o.addProperty("type", 9);
                        o.addProperty("sub_type", sub);
                        o.addProperty("process_id", 0);
                        items.add(o);
                    }
            return items;
        });
        db.unreadCounters.put("leave", me -> {
            int n = 0;
            for (JsonObject l : leaves)
                n += (pending(l, "process", me.id) ? 1 : 0) + (pending(l, "fake_process", me.id) ? 1 : 0);
            return n;
        });
    }

    /** The headmaster decides; the headmaster's own leave goes to the vice headmaster. */
    private static Store.User approver(Store db, Store.User me) {
        for (String type : new String[]{"校长", "副校长"})
            for (Store.User u : db.users)
                if (type.equals(u.leaderType) && u != me) return u;
        throw Req.error(400, "没有可用的审批人");
    }

    private static JsonArray steps(Store.User approver) {
        JsonObject step = new JsonObject();
        step.addProperty("user_id", approver.id);
        step.addProperty("user_name", approver.realname);
        step.addProperty("status", 0);
        JsonArray steps = new JsonArray();
        steps.add(step);
        return steps;
    }

    /** Records the user's agree (1) or refuse (2) on their waiting step of the leave. */
    private static int decide(JsonObject l, String steps, Req r) {
        JsonElement e = r.json().get("status");
        int status = e == null ? 0 : e.getAsInt();
        if (status != 1 && status != 2) throw Req.error(400, "审批结果无效");
        JsonObject step = step(l, steps, r.user.id);
        if (step == null) throw Req.error(403, "您不是该申请的审批人");
        if (step.get("status").getAsInt() != 0) throw Req.error(400, "该申请已审批");
        step.addProperty("status", status);
        return status;
    }

    private static boolean allAgreed(JsonObject l, String steps) {
        for (JsonElement e : l.getAsJsonArray(steps))
            if (e.getAsJsonObject().get("status").getAsInt() != 1) return false;
        return true;
    }

    private static boolean pending(JsonObject l, String steps, int userId) {
        JsonObject step = step(l, steps, userId);
        return step != null && step.get("status").getAsInt() == 0;
    }

    private static JsonObject step(JsonObject l, String steps, int userId) {
        for (JsonElement e : l.getAsJsonArray(steps))
            if (e.getAsJsonObject().get("user_id").getAsInt() == userId) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject leave(List<JsonObject> leaves, int id) {
        for (JsonObject l : leaves)
            if (l.get("vacation_id").getAsInt() == id) return l;
        throw Req.error(404, "请假不存在");
    }

    private static JsonObject visible(JsonObject l, Store.User me) {
        if (l.get("user_id").getAsInt() != me.id && step(l, "process", me.id) == null)
            throw Req.error(403, "无权查看该请假");
        return l;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> leaves) {
        List<JsonObject> list = new ArrayList<>(leaves);
        list.sort((a, b) -> b.get("vacation_id").getAsInt() - a.get("vacation_id").getAsInt());
        return list;
    }
}
