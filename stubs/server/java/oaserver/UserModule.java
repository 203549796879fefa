// Part of the stand-in for the app's REST server: UserApi (login, binding, account, lookup lists,
// loadReady, home feed) and the financial report page opened in the WebView.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.LinkedHashMap;
import java.util.function.ToIntFunction;

final class UserModule {

    private UserModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();

        s.open("POST", "login", r -> {
            Store.User u = checkPassword(db, r.jsonString("phone"), r.jsonString("password"));
            r.setHeader("Token", db.newToken(u));
            return u.toJson();
        });

        s.open("POST", "TxLogin", r -> {
            String type = openType(r.jsonString("type"));
            String openid = Req.required(r.jsonString("openid"), "openid");
            Store.User u = db.userByOpenid(type, openid);
            // Not 401: that would send the app back to login; any other error makes it ask to bind.
            if (u == null) throw Req.error(404, "该账号尚未绑定，请先绑定");
            r.setHeader("Token", db.newToken(u));
            return u.toJson();
        });

        // From the login screen with phone and password; from Me with the Token only.
        s.open("POST", "TxBind", r -> {
            String type = openType(r.jsonString("type"));
            String openid = Req.required(r.jsonString("openid"), "openid");
            String phone = r.jsonString("phone");
            Store.User u;
            if (phone != null) u = checkPassword(db, phone, r.jsonString("password"));
            else if (r.user != null) u = r.user;
            else throw Req.error(401, "请先登录");
            Store.User other = db.userByOpenid(type, openid);
            if (other != null && other != u) throw Req.error(409, "该账号已绑定其他用户");
            if (type.equals("qq")) u.qq_openid = openid;
            else u.weibo_openid = openid;
            r.setHeader("Token", db.newToken(u));
            return u.toJson();
        });

        s.route("GET", "TxUnBind", r -> {
            if (openType(r.query("type")).equals("qq")) r.user.qq_openid = null;
            else r.user.weibo_openid = null;
            return null;
        });

        s.route("GET", "logout", r -> {
            db.dropToken(r.token);
            return null;
        });

        s.route("POST", "feedback", r -> {
            String content = Req.required(r.jsonString("content"), "内容");
            List<JsonObject> table = db.table("feedback");
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(table, "id"));
            o.addProperty("user_id", r.user.id);
            o.addProperty("content", content);
            o.addProperty("create_time", Store.now());
            table.add(o);
            return null;
        });

        s.route("GET", "indexInfo", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (Store.IndexSource source : db.indexSources) items.addAll(source.items(r.user));
            // Newest first; items of the same second, later added first (times are whole seconds).
            Collections.reverse(items);
            items.sort((a, b) -> b.get("create_time").getAsInt() - a.get("create_time").getAsInt());
            return items;
        });

        s.route("PATCH", "user/password", r -> {
            String oldPassword = r.jsonString("oldPassword");
            String newPassword = Req.required(r.jsonString("newPassword"), "新密码");
            if (oldPassword == null || !oldPassword.equalsIgnoreCase(r.user.password)) throw Req.error(400, "原密码错误");
            r.user.password = newPassword.toLowerCase();
            return null;
        });

        s.route("GET", "allUsers", r -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (Store.User u : db.users) {
                String letter = u.initial == null || u.initial.isEmpty() ? "#" : u.initial.substring(0, 1).toUpperCase();
                group(groups, letter).add(leader(u, letter));
            }
            return new ArrayList<>(groups.values());
        });

        s.route("GET", "leaders", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (Store.User u : db.users)
                if (u.leaderType != null) group(groups, u.leaderType).add(leader(u, u.leaderType));
            return new ArrayList<>(groups.values());
        });

        s.route("GET", "allclass", r -> {
            Map<Integer, List<Store.Clazz>> groups = new TreeMap<>();
            for (Store.Clazz c : db.classes) {
                if (!groups.containsKey(c.grade)) groups.put(c.grade, new ArrayList<>());
                groups.get(c.grade).add(c);
            }
            return new ArrayList<>(groups.values());
        });

        s.route("GET", "Students", r -> {
            String name = r.query("realname");
            Integer clazzId = r.queryInt("clazzId");
            JsonArray list = new JsonArray();
            for (Store.Student st : db.students) {
                if (name != null && !st.realname.contains(name)) continue;
                if (clazzId != null && st.clazzId != clazzId) continue;
                Store.Clazz c = db.clazz(st.clazzId);
                JsonObject o = new JsonObject();
                o.addProperty("id", st.id);
                o.addProperty("realname", st.realname);
                o.addProperty("clazzName", c == null ? "" : c.name);
                o.addProperty("avatar", st.avatar == null ? "" : st.avatar);
                list.add(o);
            }
            return list;
        });

        s.route("GET", "financialTypes", r -> db.financialTypes);

        s.route("GET", "SchoolAreaList", r -> db.schoolAreas);

        s.route("PATCH", "teacher", r -> {
            String phone = Req.required(r.jsonString("phone"), "手机号");
            if (!phone.matches("^1[34578][0-9]{9}$")) throw Req.error(400, "手机格式错误");
            Store.User other = db.userByPhone(phone);
            if (other != null && other != r.user) throw Req.error(409, "该手机号已被使用");
            r.user.phone = phone;
            return null;
        });

        s.route("GET", "loadReady", r -> {
            JsonObject o = new JsonObject();
            o.add("auth", r.user.auth.deepCopy());
            JsonObject unread = new JsonObject();
            for (String key : Store.UNREAD_KEYS) {
                ToIntFunction<Store.User> counter = db.unreadCounters.get(key);
                unread.addProperty(key, counter == null ? 0 : counter.applyAsInt(r.user));
            }
            o.add("unreadCount", unread);
            JsonObject v = new JsonObject();
            v.addProperty("latestVersion", db.version.latestVersion);
            v.addProperty("minVersion", db.version.minVersion);
            v.addProperty("latestVersionName", db.version.latestVersionName);
            v.addProperty("content", db.version.content);
            v.addProperty("url", s.url() + "files/" + db.version.fileName());
            o.add("version", v);
            JsonObject safe = new JsonObject();
            safe.addProperty("departmentId", r.user.safeDepartmentId);
            o.add("safe", safe);
            return o;
        });

        s.route("GET", "report/financialStatements", r -> {
            if (r.user.auth("report") != 1) throw Req.error(403, "没有查看财务报表的权限");
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>财务报表</title></head><body>");
            html.append("<h3>财务报表</h3><p>").append(escape(r.user.realname)).append("，")
                    .append(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).append("</p>");
            // Per financial type, what finance completed with it, by kind, and the totals.
            String[] kinds = {"purchase", "reimbursement", "payment"};
            html.append("<table border=\"1\"><tr><th>财务类型</th><th>采购</th><th>报销</th><th>付款</th><th>合计</th></tr>");
            BigDecimal[] totals = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            for (Store.FinancialType t : db.financialTypes) {
                html.append("<tr><td>").append(escape(t.financial_type_name)).append("</td>");
                BigDecimal row = BigDecimal.ZERO;
                for (int i = 0; i < kinds.length; i++) {
                    BigDecimal sum = FinanceModule.completedTotal(db, kinds[i], t.financial_type_name);
                    totals[i] = totals[i].add(sum);
                    row = row.add(sum);
                    html.append("<td>").append(sum.toPlainString()).append("</td>");
                }
                totals[3] = totals[3].add(row);
                html.append("<td>").append(row.toPlainString()).append("</td></tr>");
            }
            html.append("<tr><th>合计</th>");
            for (BigDecimal total : totals) html.append("<th>").append(total.toPlainString()).append("</th>");
            html.append("</tr></table><p>校区：");
            for (Store.Department d : db.schoolAreas) html.append(escape(d.name)).append(' ');
            html.append("</p></body></html>");
            return new StubServer.Raw("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Store.User checkPassword(Store db, String phone, String password) {
        Store.User u = db.userByPhone(Req.required(phone, "手机号"));
        if (u == null) throw Req.error(404, "账号不存在");
        if (password == null || !password.equalsIgnoreCase(u.password)) throw Req.error(400, "密码错误");
        return u;
    }

    private static String openType(String type) {
        if (!"qq".equals(type) && !"weibo".equals(type)) throw Req.error(400, "未知的登录方式");
        return type;
    }


    /** The list under key, created empty on first use. */
    static JsonArray group(Map<String, JsonArray> groups, String key) {
        if (!groups.containsKey(key)) groups.put(key, new JsonArray());
        return groups.get(key);
    }

    /** A user as a leader picker row {id, realname, type_name}. */
    static JsonObject leader(Store.User u, String typeName) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("realname", u.realname);
        o.addProperty("type_name", typeName);
        return o;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
