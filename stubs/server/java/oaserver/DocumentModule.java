// Part of the stand-in for the app's REST server: DocumentApi (official documents). A document
// passes along steps: each step is one user's copy of it (status 0 untreated, 1 processed,
// 2 copy), made when it is sent (the sender's is processed), forwarded or copied; every send,
// forward and execute also leaves a history row. The home feed holds the untreated steps, as
// does the "bumph" unread count.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocumentModule {

    private DocumentModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> docs = db.table("documents");
        List<JsonObject> steps = db.table("documentSteps");
        List<JsonObject> history = db.table("documentHistory");

        db.indexSources.add(me -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject st : steps) {
                if (st.get("user_id").getAsInt() != me.id || st.get("status").getAsInt() != 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", st.get("bumph_id").getAsInt());
                o.addProperty("title", doc(docs, st.get("bumph_id").getAsInt()).get("title").getAsString());
                o.addProperty("create_time", st.get("create_time").getAsInt());
                o.addProperty("type", 3);
                o.addProperty("sub_type", 0);
                o.addProperty("process_id", st.get("process_id").getAsInt());
                items.add(o);
            }
            return items;
        });
        db.unreadCounters.put("bumph", me -> {
            int n = 0;
            for (JsonObject st : steps)
                if (st.get("user_id").getAsInt() == me.id && st.get("status").getAsInt() == 0) n++;
            return n;
        });

        s.route("GET", "OfficialDocumentList", r -> {
            Integer status = r.queryInt("status");
            String keyword = r.query("keyword");
            List<JsonObject> list = new ArrayList<>();
            for (int i = steps.size() - 1; i >= 0; i--) {
                JsonObject st = steps.get(i);
                if (st.get("user_id").getAsInt() != r.user.id) continue;
                if (status != null && st.get("status").getAsInt() != status) continue;
                JsonObject d = doc(docs, st.get("bumph_id").getAsInt());
                if (keyword != null && !(d.get("title").getAsString().contains(keyword)
                        || d.get("document_number").getAsString().contains(keyword)
                        || d.get("from_unit").getAsString().contains(keyword))) continue;
                list.add(view(db, d, st));
            }
            return r.slice(list);
        });

        s.route("GET", "officialDocumentDetail/{id}/processId/{processId}", r -> {
            JsonObject d = doc(docs, r.pathInt("id"));
            if (d == null) throw Req.error(404, "公文不存在");
            JsonObject st = step(steps, d, r.pathInt("processId"), r.user);
            if (st == null) throw Req.error(403, "无权查看该公文");
            if (st.get("read_time").getAsInt() == 0) st.addProperty("read_time", Store.now());
            JsonObject o = view(db, d, st);
            for (String key : new String[]{"create_user_name", "document_number", "appointed_time", "supplement"})
                o.add(key, d.get(key));
            o.add("attachmentlist", d.get("attachmentlist"));
            return o;
        });

        s.route("POST", "OfficialDocument", r -> {
            int bumph = r.user.auth("bumph");
            if (bumph != 1 && bumph != 2) throw Req.error(403, "没有发送公文的权限");
            Store.User target = r.fieldInt("target_id") == null ? null : db.user(r.fieldInt("target_id"));
            if (target == null) throw Req.error(400, "请选择处理人");
            JsonObject d = new JsonObject();
            d.addProperty("bumph_id", Store.nextId(docs, "bumph_id"));
            d.addProperty("title", Req.required(r.field("title"), "主题"));
            d.addProperty("document_number", Req.required(r.field("document_number"), "文号"));
            d.addProperty("from_unit", Req.required(r.field("from_unit"), "发文单位"));
            d.addProperty("appointed_time", r.fieldInt("appointed_time") == null ? 0 : r.fieldInt("appointed_time"));
            d.addProperty("supplement", r.field("supplement") == null ? "" : r.field("supplement"));
            d.addProperty("create_user_id", r.user.id);
            d.addProperty("create_user_name", r.user.realname);
            d.addProperty("create_time", Store.now());
            JsonArray files = new JsonArray();
            for (JsonObject a : r.saveFiles()) files.add(a);
            d.add("attachmentlist", files);
            docs.add(d);
            // The sender's own copy is processed (the add screen refreshes that tab), the leader's untreated.
            addStep(steps, d, r.user, r.user, 1).addProperty("read_time", Store.now());
            addStep(steps, d, target, r.user, 0);
            addHistory(history, d, r.user, null, target.realname, null);
            return null;
        });

        // Forward: my step is processed; the targets get untreated steps, the copied users copies.
        s.route("POST", "OfficialDocumentProcessing/{id}", r -> {
            JsonObject body = r.json();
            JsonObject st = ownStep(steps, docs, r);
            String description = Req.required(body.has("description") ? body.get("description").getAsString() : null, "处理意见");
            List<Store.User> targets = users(db, body.get("target_id"));
            if (targets.isEmpty()) throw Req.error(400, "请选择转发对象");
            List<Store.User> copied = users(db, body.get("copiedUsers"));
            JsonObject d = doc(docs, st.get("bumph_id").getAsInt());
            st.addProperty("status", 1);
            for (Store.User u : targets) addStep(steps, d, u, r.user, 0);
            for (Store.User u : copied) addStep(steps, d, u, r.user, 2);
            addHistory(history, d, r.user, description, names(targets), names(copied));
            return null;
        });

        s.route("PATCH", "OfficialDocumentProcessing/{id}", r -> {
            JsonObject body = r.json();
            JsonObject st = ownStep(steps, docs, r);
            int executeStatus = body.has("execute_status") ? body.get("execute_status").getAsInt() : 0;
            if (executeStatus < 1 || executeStatus > 5) throw Req.error(400, "请选择执行结果");
            st.addProperty("status", 1);
            JsonObject h = addHistory(history, doc(docs, st.get("bumph_id").getAsInt()), r.user, null, null, null);
            h.addProperty("execute_status", executeStatus);
            h.addProperty("execute_result", body.has("execute_result") ? body.get("execute_result").getAsString() : "");
            return null;
        });

        s.route("GET", "officialDocumentProcessingList/{id}", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : history) {
                if (h.get("bumph_id").getAsInt() != r.pathInt("id")) continue;
                JsonObject o = h.deepCopy();
                o.remove("bumph_id");
                list.add(o);
            }
            return list;
        });

        // Leaders grouped by type; for a document (forwarding) every other user, the rest under 教师,
        // leaving out those who hold the document untreated already.
        s.route("GET", "officialDocumentLeaderList", r -> {
            Integer documentId = r.queryInt("document_id");
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (Store.User u : db.users) {
                if (u == r.user || (u.leaderType == null && (documentId == null || documentId == 0))) continue;
                if (documentId != null && holding(steps, documentId, u)) continue;
                String type = u.leaderType == null ? "教师" : u.leaderType;
                UserModule.group(groups, type).add(UserModule.leader(u, type));
            }
            return new ArrayList<>(groups.values());
        });
    }

    private static JsonObject doc(List<JsonObject> docs, int id) {
        for (JsonObject d : docs) if (d.get("bumph_id").getAsInt() == id) return d;
        return null;
    }

    /** The user's step processId of document d, or null. */
    private static JsonObject step(List<JsonObject> steps, JsonObject d, int processId, Store.User me) {
        for (JsonObject st : steps)
            if (st.get("process_id").getAsInt() == processId && st.get("bumph_id").equals(d.get("bumph_id"))
                    && st.get("user_id").getAsInt() == me.id) return st;
        return null;
    }

    /** The caller's own step named by the body's process_id, which may still be processed. */
    private static JsonObject ownStep(List<JsonObject> steps, List<JsonObject> docs, Req r) {
        JsonObject d = doc(docs, r.pathInt("id"));
        JsonElement pid = r.json().get("process_id");
        JsonObject st = d == null || pid == null ? null : step(steps, d, pid.getAsInt(), r.user);
        if (st == null) throw Req.error(404, "公文不存在");
        if (st.get("status").getAsInt() == 2) throw Req.error(403, "抄送的公文不能处理");
        return st;
    }

    private static boolean holding(List<JsonObject> steps, int documentId, Store.User u) {
        for (JsonObject st : steps)
            if (st.get("bumph_id").getAsInt() == documentId && st.get("user_id").getAsInt() == u.id
                    && st.get("status").getAsInt() == 0) return true;
        return false;
    }

    /** A Document as the list and the detail read it, seen through one user's step. */
    private static JsonObject view(Store db, JsonObject d, JsonObject st) {
        JsonObject o = new JsonObject();
        o.add("bumph_id", d.get("bumph_id"));
        o.add("process_id", st.get("process_id"));
        o.add("title", d.get("title"));
        o.add("status", st.get("status"));
        o.add("create_time", st.get("create_time"));
        o.add("from_unit", d.get("from_unit"));
        o.addProperty("from_name", db.user(st.get("from_user_id").getAsInt()).realname);
        o.add("read_time", st.get("read_time"));
        return o;
    }

    private static JsonObject addStep(List<JsonObject> steps, JsonObject d, Store.User to, Store.User from, int status) {
        JsonObject st = new JsonObject();
        st.addProperty("process_id", Store.nextId(steps, "process_id"));
        st.add("bumph_id", d.get("bumph_id"));
        st.addProperty("user_id", to.id);
        st.addProperty("from_user_id", from.id);
        st.addProperty("status", status);
        st.addProperty("create_time", Store.now());
        st.addProperty("read_time", 0);
        steps.add(st);
        return st;
    }

    private static JsonObject addHistory(List<JsonObject> history, JsonObject d, Store.User me, String description,
                                         String targetName, String copiedUserName) {
        JsonObject h = new JsonObject();
        h.add("bumph_id", d.get("bumph_id"));
        h.addProperty("user_name", me.realname);
        h.addProperty("create_time", Store.now());
        h.addProperty("description", description);
        h.addProperty("execute_status", 0);
        h.addProperty("execute_result", "");
        h.addProperty("targetName", targetName);
        h.addProperty("copiedUserName", copiedUserName);
        history.add(h);
        return h;
    }

    /** The users named by an array of ids; 400 for an unknown id. */
    private static List<Store.User> users(Store db, JsonElement ids) {
        List<Store.User> list = new ArrayList<>();
        if (ids == null || !ids.isJsonArray()) return list;
        for (JsonElement e : ids.getAsJsonArray()) {
            Store.User u = db.user(e.getAsInt());
            if (u == null) throw Req.error(400, "用户不存在");
            list.add(u);
        }
        return list;
    }

    private static String names(List<Store.User> users) {
        StringBuilder sb = new StringBuilder();
        for (Store.User u : users) sb.append(sb.length() == 0 ? "" : "，").append(u.realname);
        return sb.toString();
    }

}
