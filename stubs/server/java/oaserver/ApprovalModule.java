// Part of the stand-in for the app's REST server: ApprovalApi. Templates are seeded (table
// "approvalTemplates"); a sent form becomes an approval whose detail items are built from the
// template's fields and the sent values, with one step (table "approvalSteps") per chosen
// leaderpicker approver, handled in order. A leaderpicker left empty is filled by the approver
// before it, who then names the next approver (targetId). Waiting steps feed the home feed
// (type 12) and the "approval" unread count.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ApprovalModule {

    private ApprovalModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> templates = db.table("approvalTemplates");
        List<JsonObject> approvals = db.table("approvals");
        List<JsonObject> steps = db.table("approvalSteps");

        s.route("GET", "templates/approval", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : templates) {
                JsonObject o = new JsonObject();
                o.add("id", t.get("template_id"));
                o.add("template_name", t.get("template_name"));
                list.add(o);
            }
            return list;
        });

        s.route("GET", "templateDetail/{id}/approval", r -> {
            JsonObject t = byId(templates, "template_id", r.pathInt("id"), "审批模板不存在").deepCopy();
            for (JsonElement f : t.getAsJsonArray("fields"))
                if (!f.getAsJsonObject().has("value")) f.getAsJsonObject().addProperty("value", "");
            return t;
        });

        s.route("POST", "templateApproval/{templateId}/save", r -> {
            JsonObject t = byId(templates, "template_id", r.pathInt("templateId"), "审批模板不存在");
            JsonObject data;
            try {
                data = JsonParser.parseString(r.field("data") == null ? "" : r.field("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw Req.error(400, "请求格式错误");
            }
            Map<String, JsonArray> files = new HashMap<>();
            for (Req.Part p : r.files()) {
                String name = p.name.replaceAll("\\[\\d+]$", "");
                if (!files.containsKey(name)) files.put(name, new JsonArray());
                files.get(name).add(s.uploads().save(p));
            }
            JsonObject a = new JsonObject();
            a.addProperty("approval_id", Store.nextId(approvals, "approval_id"));
            JsonArray detail = new JsonArray();
            List<Store.User> approvers = new ArrayList<>();
            for (JsonElement e : t.getAsJsonArray("fields")) {
                JsonObject item = item(db, e.getAsJsonObject(), data, files);
                detail.add(item);
                if (item.get("type").getAsString().equals("leaderpicker") && item.get("id").getAsInt() > 0)
                    approvers.add(db.user(item.get("id").getAsInt()));
            }
            if (approvers.isEmpty()) throw Req.error(400, "请选择审批人");
            JsonElement title = data.get("title");
            a.addProperty("title", title != null && title.isJsonPrimitive() ? title.getAsString() : t.get("template_name").getAsString());
            a.add("template_id", t.get("template_id"));
            a.add("template_name", t.get("template_name"));
            a.addProperty("user_id", r.user.id);
            a.addProperty("create_user_name", r.user.realname);
            a.addProperty("create_time", Store.now());
            a.addProperty("approval_status", 0);
            a.add("detail", detail);
            approvals.add(a);
            for (Store.User u : approvers) addStep(steps, a, u);
            return null;
        });

        s.route("GET", "myselfApprovals", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newestFirst(approvals))
                if (a.get("user_id").getAsInt() == r.user.id) list.add(view(steps, a, r.user, false));
            return r.slice(list);
        });

        // status 0: waiting for me now; 1: handled by me.
        s.route("GET", "templateApprovals", r -> {
            Integer status = r.queryInt("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newestFirst(approvals)) {
                JsonObject current = current(steps, a);
                boolean waiting = current != null && current.get("user_id").getAsInt() == r.user.id;
                boolean handled = false;
                for (JsonObject st : stepsOf(steps, a))
                    handled |= st.get("user_id").getAsInt() == r.user.id && st.get("status").getAsInt() > 0;
                if (status == null ? waiting || handled : status == 0 ? waiting : handled)
                    list.add(view(steps, a, r.user, false));
            }
            return r.slice(list);
        });

        s.route("GET", "approvalDetail/{approvalId}/approval", r ->
                view(steps, visible(steps, byId(approvals, "approval_id", r.pathInt("approvalId"), "审批不存在"), r.user), r.user, true));

        s.route("PATCH", "templateApproval/{processId}", r -> {
            JsonObject step = byId(steps, "process_id", r.pathInt("processId"), "审批步骤不存在");
            JsonObject a = byId(approvals, "approval_id", step.get("approval_id").getAsInt(), "审批不存在");
            if (step.get("user_id").getAsInt() != r.user.id) throw Req.error(403, "您不是该步骤的审批人");
            if (step != current(steps, a)) throw Req.error(400, "该审批已处理");
            JsonObject body = r.json();
            int status = body.has("status") ? body.get("status").getAsInt() : 0;
            String suggestion = body.has("suggestion") ? body.get("suggestion").getAsString() : "";
            if (status != 1 && status != 2) throw Req.error(400, "审批结果无效");
            if (status == 2 && suggestion.trim().isEmpty()) throw Req.error(400, "请输入拒绝原因");
            if (status == 1) {
                JsonObject open = null;
                for (JsonElement e : a.getAsJsonArray("detail")) {
                    JsonObject item = e.getAsJsonObject();
                    if (open == null && item.get("type").getAsString().equals("leaderpicker") && item.get("id").getAsInt() == 0)
                        open = item;
                }
                if (open != null) {
                    Store.User next = body.has("targetId") ? db.user(body.get("targetId").getAsInt()) : null;
                    if (next == null) throw Req.error(400, "请先选择下一级审批人");
                    open.addProperty("id", next.id);
                    open.addProperty("value", next.realname);
                    addStep(steps, a, next);
                }
            }
            step.addProperty("status", status);
            step.addProperty("suggestion", suggestion);
            step.addProperty("manage_time", Store.now());
            if (status == 2) a.addProperty("approval_status", 2);
            else if (current(steps, a) == null) a.addProperty("approval_status", 1);
            return null;
        });

        // The approval's items and its steps, as a spreadsheet.
        s.route("GET", "approval/{approvalId}/export", r -> {
            if (r.user.auth("exportApproval") != 1) throw Req.error(403, "没有导出审批的权限");
            JsonObject a = visible(steps, byId(approvals, "approval_id", r.pathInt("approvalId"), "审批不存在"), r.user);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<List<String>> rows = new ArrayList<>();
            rows.add(Arrays.asList(a.get("template_name").getAsString(), a.get("title").getAsString()));
            rows.add(Arrays.asList("申请人", a.get("create_user_name").getAsString()));
            for (JsonElement e : a.getAsJsonArray("detail")) {
                JsonObject item = e.getAsJsonObject();
                JsonElement v = item.get("value");
                StringBuilder text = new StringBuilder();
                if (v.isJsonArray()) for (JsonElement p : v.getAsJsonArray()) text.append(p.getAsJsonObject().get("path").getAsString()).append(' ');
                else text.append(v.getAsString());
                rows.add(Arrays.asList(item.get("label").getAsString(), text.toString().trim()));
            }
            rows.add(Arrays.asList("审批人", "结果", "意见", "时间"));
            for (JsonObject st : stepsOf(steps, a)) {
                int status = st.get("status").getAsInt(), time = st.get("manage_time").getAsInt();
                rows.add(Arrays.asList(st.get("user_name").getAsString(), new String[]{"未处理", "同意", "拒绝"}[status],
                        st.get("suggestion").getAsString(), time == 0 ? "" : f.format(new Date(time * 1000L))));
            }
            return Xlsx.of(rows);
        });

        db.indexSources.add(me -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : approvals) {
                JsonObject current = current(steps, a);
                if (current == null || current.get("user_id").getAsInt() != me.id) continue;
                JsonObject o = new JsonObject();
                o.add("id", a.get("approval_id"));
                o.addProperty("title", a.get("create_user_name").getAsString() + "的" + a.get("template_name").getAsString());
                o.add("create_time", a.get("create_time"));
                o.addProperty("type", 12);
                o.addProperty("sub_type", 0);
                o.add("process_id", current.get("process_id"));
                items.add(o);
            }
            return items;
        });
        db.unreadCounters.put("approval", me -> {
            int n = 0;
            for (JsonObject a : approvals) {
                JsonObject current = current(steps, a);
                if (current != null && current.get("user_id").getAsInt() == me.id) n++;
            }
            return n;
        });
    }

    /** The detail item of one template field, from the sent value or the field's files. */
    private static JsonObject item(Store db, JsonObject field, JsonObject data, Map<String, JsonArray> files) {
        String type = field.get("type").getAsString(), name = field.get("name").getAsString();
        JsonElement sent = data.get(name);
        JsonObject item = new JsonObject();
        item.addProperty("id", 0);
        item.add("label", field.get("label"));
        item.addProperty("type", type);
        item.addProperty("editable", 0);
        item.add("children", new JsonArray());
        boolean required = field.has("is_required") && field.get("is_required").getAsInt() > 0;
        if (type.equals("image") || type.equals("file")) {
            JsonArray list = files.containsKey(name) ? files.get(name) : new JsonArray();
            if (required && list.size() == 0) throw Req.error(400, field.get("label").getAsString() + "不能为空");
            item.add("value", list);
            return item;
        }
        if (required && (sent == null || sent.isJsonNull() || sent.isJsonPrimitive() && sent.getAsString().isEmpty()))
            throw Req.error(400, field.get("label").getAsString() + "不能为空");
        String value = "";
        if (type.equals("readonly")) {
            value = field.has("value") ? field.get("value").getAsString() : "";
        } else if (sent != null && !sent.isJsonNull()) {
            List<String> parts = new ArrayList<>();
            for (JsonElement v : sent.isJsonArray() ? sent.getAsJsonArray() : single(sent)) {
                String text = v.getAsString();
                if (type.equals("switch")) text = v.getAsBoolean() ? "1" : "0";
                if (type.endsWith("picker")) {
                    Store.User u = db.user(v.getAsInt());
                    if (u == null) throw Req.error(400, field.get("label").getAsString() + "：用户不存在");
                    if (!type.equals("peoplepicker")) item.addProperty("id", u.id);
                    text = u.realname;
                }
                if (field.has("options"))
                    for (JsonElement o : field.getAsJsonArray("options"))
                        if (o.getAsJsonObject().get("value").getAsString().equals(text))
                            text = o.getAsJsonObject().get("title").getAsString();
                parts.add(text);
            }
            value = String.join("，", parts);
        }
        item.addProperty("value", value);
        return item;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static void addStep(List<JsonObject> steps, JsonObject a, Store.User u) {
        JsonObject st = new JsonObject();
        st.addProperty("process_id", Store.nextId(steps, "process_id"));
        st.add("approval_id", a.get("approval_id"));
        st.addProperty("user_id", u.id);
        st.addProperty("user_name", u.realname);
        st.addProperty("status", 0);
        st.addProperty("manage_time", 0);
        st.addProperty("description", "");
        st.addProperty("suggestion", "");
        steps.add(st);
    }

    private static List<JsonObject> stepsOf(List<JsonObject> steps, JsonObject a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : steps)
            if (st.get("approval_id").getAsInt() == a.get("approval_id").getAsInt()) list.add(st);
        return list;
    }

    /** The step waiting now: the first unhandled one while the approval is in progress. */
    private static JsonObject current(List<JsonObject> steps, JsonObject a) {
        if (a.get("approval_status").getAsInt() != 0) return null;
        for (JsonObject st : stepsOf(steps, a))
            if (st.get("status").getAsInt() == 0) return st;
        return null;
    }

    /** The approval as the app reads it; process_id is the viewer's waiting step (0 if none). */
    private static JsonObject view(List<JsonObject> steps, JsonObject a, Store.User me, boolean full) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"approval_id", "title", "create_user_name", "create_time", "approval_status", "template_name"})
            o.add(key, a.get(key));
        JsonObject current = current(steps, a);
        o.addProperty("process_id", current != null && current.get("user_id").getAsInt() == me.id ? current.get("process_id").getAsInt() : 0);
        if (full) {
            o.add("detail", a.get("detail"));
            JsonArray process = new JsonArray();
            for (JsonObject st : stepsOf(steps, a)) process.add(st);
            o.add("process", process);
        }
        return o;
    }

    private static JsonObject visible(List<JsonObject> steps, JsonObject a, Store.User me) {
        if (a.get("user_id").getAsInt() == me.id) return a;
        for (JsonObject st : stepsOf(steps, a))
            if (st.get("user_id").getAsInt() == me.id) return a;
        throw Req.error(403, "无权查看该审批");
    }

    private static JsonObject byId(List<JsonObject> table, String key, int id, String missing) {
        for (JsonObject o : table)
            if (o.get(key).getAsInt() == id) return o;
        throw Req.error(404, missing);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> table) {
        List<JsonObject> list = new ArrayList<>(table);
        list.sort((x, y) -> y.get("approval_id").getAsInt() - x.get("approval_id").getAsInt());
        return list;
    }
}
