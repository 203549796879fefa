// Part of the stand-in for the app's REST server: the in-memory tables. Reference data the app
// never creates (users, classes, students, school areas, financial types, version) comes from
// seed.json; other modules keep their records in named tables (table("...")), which seed.json's
// "tables" object may pre-fill, and add to the home feed and the unread counts through
// indexSources and unreadCounters.
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public final class Store {

    /** The keys of loadReady's "auth", each an int (missing ones in the seed are 0). */
    public static final String[] AUTH_KEYS = {"report", "viewAllSchool", "attendance", "discipline",
            "timeline", "notification", "bumph", "purchase", "reimbursement", "payment", "exportLeave",
            "exportApproval", "reservation", "awardTeacher", "awardStudent"};
    /** The keys of loadReady's "unreadCount". */
    public static final String[] UNREAD_KEYS = {"gonggao", "bumph", "purchase", "reimbursement",
            "payment", "leave", "approval", "assignedWork"};

    public static final class User {
        public int id;
        public String phone;
        /** Lowercase hex md5 of the clear password, as the app sends it. */
        public String password;
        public String realname;
        /** Initial letter of the name (pinyin), the group of allUsers. */
        public String initial;
        /** Group in the leaders list (校长, 副校长...), null for non-leaders. */
        public String leaderType;
        public String qq_openid;
        public String weibo_openid;
        /** loadReady's safe.departmentId: >0 for members of a safety department. */
        public int safeDepartmentId;
        public JsonObject auth;

        /** The User entity the app reads: id, realname, phone, qq_openid, weibo_openid. */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("realname", realname);
            o.addProperty("phone", phone);
            o.addProperty("qq_openid", qq_openid);
            o.addProperty("weibo_openid", weibo_openid);
            return o;
        }

        public int auth(String key) {
            JsonElement e = auth.get(key);
            return e == null ? 0 : e.getAsInt();
        }
    }

    public static final class Clazz {
        public int id;
        public String name;
        public int grade;
    }

    public static final class Student {
        public int id;
        public String realname;
        public int clazzId;
        public String avatar;
    }

    public static final class Department {
        public int id;
        public String name;
    }

    public static final class FinancialType {
        public int financial_type;
        public String financial_type_name;
    }

    public static final class Version {
        public int latestVersion;
        public int minVersion;
        public String latestVersionName;
        public String content;

        /** The APK's file name under /files/. */
        public String fileName() {
            return "oa-" + latestVersionName + ".apk";
        }

        /** Some bytes standing in for the APK. */
        public byte[] apkBytes() {
            return ("Stand-in APK of the OA app, version " + latestVersionName + " (" + latestVersion + ")\n")
                    .getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Adds to a user's home feed: IndexInfo objects {id, title, create_time, type, sub_type, process_id}. */
    public interface IndexSource {
        List<JsonObject> items(User me);
    }

    public List<User> users;
    public List<Clazz> classes;
    public List<Student> students;
    public List<Department> schoolAreas;
    public List<FinancialType> financialTypes;
    public Version version;
    public final transient List<IndexSource> indexSources = new ArrayList<>();
    public final transient Map<String, ToIntFunction<User>> unreadCounters = new HashMap<>();

    private Map<String, List<JsonObject>> tables;
    private final transient Map<String, Integer> tokens = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();

    static Store load(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Store s = StubServer.GSON.fromJson(reader, Store.class);
            if (s.tables == null) s.tables = new LinkedHashMap<>();
            for (User u : s.users) {
                if (u.auth == null) u.auth = new JsonObject();
                for (String key : AUTH_KEYS)
                    if (!u.auth.has(key)) u.auth.addProperty(key, 0);
            }
            return s;
        }
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** A named table of records (created empty on first use). */
    public List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<>());
        return t;
    }

    /** One more than the largest int member {@code key} in the table. */
    public static int nextId(List<JsonObject> table, String key) {
        int max = 0;
        for (JsonObject o : table)
            if (o.has(key)) max = Math.max(max, o.get(key).getAsInt());
        return max + 1;
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The user bound to an openid of type "qq" or "weibo", or null. */
    public User userByOpenid(String type, String openid) {
        for (User u : users)
            if (openid.equals("qq".equals(type) ? u.qq_openid : u.weibo_openid)) return u;
        return null;
    }

    public Clazz clazz(int id) {
        for (Clazz c : classes) if (c.id == id) return c;
        return null;
    }

    /** Issues a new random token remembered for the user. */
    public String newToken(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        tokens.put(sb.toString(), u.id);
        return sb.toString();
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    User userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : user(id);
    }
}
