// Part of the stand-in for the app's REST server: PurchaseApi, ReimbursementApi and PaymentApi.
// The three share one approval flow. The applicant picks the first approver (status 1); an
// approver agrees with the next approver (target_id), and the record is at finance (status 2) once
// that next approver has role 4 of the kind; finance agrees with a financial_type and completes it
// (status 4); any approver may refuse it (status 5). Steps waiting for a user feed their home feed
// and their unread count. Roles are auth.purchase / reimbursement / payment: 1 approver, 4 finance.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FinanceModule {

    static final int AT_APPROVER = 1, AT_FINANCE = 2, DONE = 4, REFUSED = 5;

    /** What the app sends when adding one record, as the fields stored under the app's keys. */
    private interface Fields {
        JsonObject read(Req r);
    }

    private static final class Kind {
        /** Table name, auth key and unreadCount key. */
        final String name;
        final String label, idKey, statusKey, codePrefix;
        /** IndexInfo.type of a step waiting for me. */
        final int indexType;

        Kind(String name, String label, String idKey, String statusKey, String codePrefix, int indexType) {
            this.name = name;
            this.label = label;
            this.idKey = idKey;
            this.statusKey = statusKey;
            this.codePrefix = codePrefix;
            this.indexType = indexType;
        }
    }

    private FinanceModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        routes(s, new Kind("purchase", "采购", "subscribe_id", "subscribe_status", "CG", 4),
                "PurchaseList", "Purchase/{id}", "Purchase/{id}", "PurchaseFinance", "Purchase", r -> {
                    JsonArray goods;
                    try {
                        goods = JsonParser.parseString(Req.required(r.field("goods"), "物品")).getAsJsonArray();
                    } catch (RuntimeException e) {
                        throw Req.error(400, "物品格式错误");
                    }
                    if (goods.size() == 0) throw Req.error(400, "请先添加物品");
                    JsonObject o = new JsonObject();
                    o.addProperty("plan_money", Req.required(r.field("plan_money"), "预计金额"));
                    o.add("goods", goods);
                    o.addProperty("remark", text(r.field("remark")));
                    return o;
                });
        routes(s, new Kind("reimbursement", "报销", "reimbursement_id", "reimbursement_status", "BX", 5),
                "ReimbursementList", "Reimbursement/{id}", "Reimbursement/{id}", "ReimbursementFinance", "Reimbursement", r -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", Req.required(r.field("title"), "标题"));
                    o.addProperty("money", Req.required(r.field("money"), "金额"));
                    Integer unitId = r.fieldInt("unit_id");
                    for (JsonObject d : db.table("financialSchools"))
                        if (unitId != null && d.get("id").getAsInt() == unitId) o.add("unit", d.deepCopy());
                    if (!o.has("unit")) throw Req.error(400, "请选择报销单位");
                    Integer time = r.fieldInt("consume_time");
                    if (time == null || time == 0) throw Req.error(400, "请选择消费时间");
                    o.addProperty("consume_time", time);
                    o.addProperty("remark", text(r.field("remark")));
                    return o;
                });
        routes(s, new Kind("payment", "付款", "payment_id", "payment_status", "FK", 6),
                "PaymentList", "PaymentDetail/{id}", "Payment/{id}", "PaymentFinance", "Payment", r -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", Req.required(r.field("title"), "标题"));
                    o.addProperty("money", Req.required(r.field("money"), "金额"));
                    Integer depId = r.fieldInt("pay_department_id");
                    for (Store.Department d : db.schoolAreas) {
                        if (depId == null || d.id != depId) continue;
                        JsonObject dep = new JsonObject();
                        dep.addProperty("id", d.id);
                        dep.addProperty("name", d.name);
                        o.add("pay_department", dep);
                    }
                    if (!o.has("pay_department")) throw Req.error(400, "请选择付款单位");
                    o.addProperty("receive_department", Req.required(r.field("receive_department"), "收款单位"));
                    o.addProperty("bank", Req.required(r.field("bank"), "开户行"));
                    o.addProperty("bank_account", Req.required(r.field("bank_account"), "银行账号"));
                    return o;
                });
        s.route("GET", "financialSchools", r -> db.table("financialSchools"));
    }

    private static void routes(StubServer s, Kind kind, String listPath, String detailPath, String patchPath,
                               String financePath, String addPath, Fields fields) {
        Store db = s.store();
        List<JsonObject> table = db.table(kind.name);

        s.route("GET", listPath, r -> {
            Integer creator = r.queryInt("create_user_id");
            Integer status = r.queryInt("status");
            // create_user_id 1 is the app's "mine"; another id is a search by applicant.
            int creatorId = creator == null ? 0 : creator == 1 ? r.user.id : creator;
            if (creatorId != 0 && creatorId != r.user.id && r.user.auth(kind.name) == 0)
                throw Req.error(403, "没有查询权限");
            List<JsonObject> list = new ArrayList<>();
            for (int i = table.size() - 1; i >= 0; i--) {
                JsonObject rec = table.get(i);
                if (creatorId != 0 && rec.get("creator").getAsInt() != creatorId) continue;
                if (status != null && !hasStep(rec, r.user.id, status == 0)) continue;
                if (creator == null && status == null && !mayView(rec, r.user, kind)) continue;
                list.add(view(db, kind, rec, r.user));
            }
            return r.slice(list);
        });

        s.route("GET", detailPath, r -> {
            JsonObject rec = find(table, r.pathInt("id"));
            if (!mayView(rec, r.user, kind)) throw Req.error(403, "没有查看权限");
            JsonObject read = rec.getAsJsonObject("read");
            if (!read.has(String.valueOf(r.user.id))) read.addProperty(String.valueOf(r.user.id), Store.now());
            return view(db, kind, rec, r.user);
        });

        s.route("GET", financePath, r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (Store.User u : db.users) {
                if (!isApprover(u, kind)) continue;
                String type = u.leaderType == null ? "审批人" : u.leaderType;
                UserModule.group(groups, type).add(UserModule.leader(u, type));
            }
            return new ArrayList<>(groups.values());
        });

        s.route("POST", addPath, r -> {
            JsonObject f = fields.read(r);
            Store.User target = approver(db, kind, r.fieldInt("target_id"));
            Integer urgency = r.fieldInt("is_urgency");
            f.addProperty("is_urgency", urgency == null ? 0 : urgency);
            JsonObject rec = new JsonObject();
            int id = Store.nextId(table, "id");
            f.addProperty("code", kind.codePrefix + new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format("%03d", id));
            rec.addProperty("id", id);
            rec.addProperty("creator", r.user.id);
            rec.addProperty("create_time", Store.now());
            rec.addProperty("status", AT_APPROVER);
            rec.add("fields", f);
            JsonArray files = new JsonArray();
            for (JsonObject a : r.saveFiles()) files.add(a);
            rec.add("attachments", files);
            rec.add("steps", new JsonArray());
            addStep(rec, target);
            JsonObject read = new JsonObject();
            read.addProperty(String.valueOf(r.user.id), Store.now());
            rec.add("read", read);
            table.add(rec);
            return null;
        });

        s.route("PATCH", patchPath, r -> {
            JsonObject rec = find(table, r.pathInt("id"));
            JsonObject body = r.json();
            int decision = body.has("status") ? body.get("status").getAsInt() : 0;
            if (decision != 1 && decision != 2) throw Req.error(400, "审批结果错误");
            JsonObject step = pendingStep(rec, r.user.id);
            if (step == null) throw Req.error(403, "该申请不在您的待审批中");
            if (decision == 2) {
                rec.addProperty("status", REFUSED);
            } else if (rec.get("status").getAsInt() == AT_FINANCE) {
                Store.FinancialType type = null;
                for (Store.FinancialType t : db.financialTypes)
                    if (body.has("financial_type") && t.financial_type == body.get("financial_type").getAsInt()) type = t;
                if (type == null) throw Req.error(400, "请选择财务类型");
                rec.addProperty("financial_type_name", type.financial_type_name);
                rec.addProperty("finance_name", r.user.realname);
                rec.addProperty("status", DONE);
            } else {
                Store.User next = approver(db, kind, body.has("target_id") ? body.get("target_id").getAsInt() : null);
                addStep(rec, next);
                rec.addProperty("status", next.auth(kind.name) == 4 ? AT_FINANCE : AT_APPROVER);
            }
            step.addProperty("status", decision);
            step.addProperty("manage_time", Store.now());
            step.addProperty("description", body.has("description") ? body.get("description").getAsString() : "");
            return null;
        });

        db.indexSources.add(me -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject rec : table) {
                JsonObject step = pendingStep(rec, me.id);
                if (step == null) continue;
                JsonObject f = rec.getAsJsonObject("fields");
                JsonObject o = new JsonObject();
                o.addProperty("id", rec.get("id").getAsInt());
                o.addProperty("title", db.user(rec.get("creator").getAsInt()).realname + "的" + kind.label + "申请："
                        + (f.has("title") ? f.get("title").getAsString() : f.get("plan_money").getAsString() + "元"));
                o.addProperty("create_time", step.get("time").getAsInt());
                o.addProperty("type", kind.indexType);
                o.addProperty("sub_type", 0);
                o.addProperty("process_id", 0);
                items.add(o);
            }
            return items;
        });
        db.unreadCounters.put(kind.name, me -> {
            int n = 0;
            for (JsonObject rec : table) if (pendingStep(rec, me.id) != null) n++;
            return n;
        });
    }

    /** The money of the records of this kind that finance completed with this financial type, summed. */
    static BigDecimal completedTotal(Store db, String kind, String financialTypeName) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject rec : db.table(kind)) {
            if (rec.get("status").getAsInt() != DONE || !financialTypeName.equals(rec.get("financial_type_name").getAsString()))
                continue;
            JsonObject f = rec.getAsJsonObject("fields");
            try {
                sum = sum.add(new BigDecimal(f.get(f.has("plan_money") ? "plan_money" : "money").getAsString()));
            } catch (NumberFormatException e) {
                // money the form let through that is no number ("."): counted as none
            }
        }
        return sum;
    }

    /** The record in the app's shape for the user me. */
    private static JsonObject view(Store db, Kind kind, JsonObject rec, Store.User me) {
        JsonObject v = rec.getAsJsonObject("fields").deepCopy();
        v.addProperty(kind.idKey, rec.get("id").getAsInt());
        v.addProperty(kind.statusKey, rec.get("status").getAsInt());
        v.addProperty("create_time", rec.get("create_time").getAsInt());
        v.addProperty("create_user_name", db.user(rec.get("creator").getAsInt()).realname);
        JsonElement read = rec.getAsJsonObject("read").get(String.valueOf(me.id));
        v.addProperty("read_time", read == null ? 0 : read.getAsInt());
        for (String key : new String[]{"financial_type_name", "finance_name"})
            if (rec.has(key)) v.add(key, rec.get(key));
        v.add("attachmentlist", rec.get("attachments").deepCopy());
        JsonArray process = new JsonArray();
        for (JsonElement e : rec.getAsJsonArray("steps")) {
            JsonObject st = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("user_name", db.user(st.get("user").getAsInt()).realname);
            p.addProperty("status", st.get("status").getAsInt());
            p.addProperty("manage_time", st.get("manage_time").getAsInt());
            p.addProperty("description", st.get("description").getAsString());
            p.addProperty("suggestion", "");
            process.add(p);
        }
        v.add("process", process);
        return v;
    }

    private static JsonObject find(List<JsonObject> table, int id) {
        for (JsonObject rec : table) if (rec.get("id").getAsInt() == id) return rec;
        throw Req.error(404, "申请不存在");
    }

    private static boolean isApprover(Store.User u, Kind kind) {
        return u.auth(kind.name) == 1 || u.auth(kind.name) == 4;
    }

    /** The approver of this id (a user with role 1 or 4 of the kind); 400 otherwise. */
    private static Store.User approver(Store db, Kind kind, Integer id) {
        if (id == null || id == 0) throw Req.error(400, "请选择审批人");
        Store.User u = db.user(id);
        if (u == null || !isApprover(u, kind)) throw Req.error(400, "审批人不存在");
        return u;
    }

    private static void addStep(JsonObject rec, Store.User u) {
        JsonObject st = new JsonObject();
        st.addProperty("user", u.id);
        st.addProperty("status", 0);
        st.addProperty("time", Store.now());
        st.addProperty("manage_time", 0);
        st.addProperty("description", "");
        rec.getAsJsonArray("steps").add(st);
    }

    private static JsonObject pendingStep(JsonObject rec, int userId) {
        for (JsonElement e : rec.getAsJsonArray("steps")) {
            JsonObject st = e.getAsJsonObject();
            if (st.get("user").getAsInt() == userId && st.get("status").getAsInt() == 0) return st;
        }
        return null;
    }

    /** Whether the user has a step in the record that is waiting (pending) or handled (!pending). */
    private static boolean hasStep(JsonObject rec, int userId, boolean pending) {
        for (JsonElement e : rec.getAsJsonArray("steps")) {
            JsonObject st = e.getAsJsonObject();
            if (st.get("user").getAsInt() == userId && (st.get("status").getAsInt() == 0) == pending) return true;
        }
        return false;
    }

    private static boolean mayView(JsonObject rec, Store.User u, Kind kind) {
        return rec.get("creator").getAsInt() == u.id || hasStep(rec, u.id, true) || hasStep(rec, u.id, false)
                || u.auth(kind.name) != 0;
    }


    private static String text(String value) {
        return value == null ? "" : value;
    }
}
