// Part of the stand-in for the app's REST server: LockApi (door locks). The locks, the users' rights
// on them and some card swipes are seeded in seed.json (tables "locks", "lockRights",
// "lockOpenings"); openings through the app and the rights users give each other are stored here.
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class LockModule {

    private LockModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> locks = db.table("locks");
        List<JsonObject> rights = db.table("lockRights");
        List<JsonObject> openings = db.table("lockOpenings");

        // remote=1: only the locks that can be opened through the server.
        s.route("GET", "locks", r -> {
            Integer remote = r.queryInt("remote");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject right : rights) {
                if (right.get("user_id").getAsInt() != r.user.id) continue;
                JsonObject lock = find(locks, "id", right.get("lock_id").getAsInt());
                if (lock == null || remote != null && remote == 1 && lock.get("remote").getAsInt() != 1) continue;
                list.add(lockJson(lock, right));
            }
            return list;
        });

        s.route("GET", "lockDetail/{id}", r -> {
            JsonObject lock = lock(locks, r.pathInt("id"));
            return lockJson(lock, right(rights, lock, r.user));
        });

        // The password the app writes to the lock over Bluetooth; the opening is logged here.
        s.route("GET", "lockOpen/{id}", r -> {
            JsonObject lock = lock(locks, r.pathInt("id"));
            open(openings, lock, right(rights, lock, r.user), r.user, 2);
            JsonObject o = new JsonObject();
            o.addProperty("passwd", lock.get("passwd").getAsString());
            return o;
        });

        s.route("GET", "remoteUnlock/{id}", r -> {
            JsonObject lock = lock(locks, r.pathInt("id"));
            JsonObject right = right(rights, lock, r.user);
            if (lock.get("remote").getAsInt() != 1) throw Req.error(400, "该门锁不支持远程开锁");
            open(openings, lock, right, r.user, 3);
            return null;
        });

        // Newest first.
        s.route("GET", "openRecord/{id}", r -> {
            JsonObject lock = lock(locks, r.pathInt("id"));
            right(rights, lock, r.user);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : openings) {
                if (o.get("lock_id").getAsInt() != lock.get("id").getAsInt()) continue;
                Store.User u = db.user(o.get("user_id").getAsInt());
                JsonObject h = new JsonObject();
                h.addProperty("id", o.get("id").getAsInt());
                h.addProperty("open_time", o.get("open_time").getAsInt());
                h.addProperty("realname", u == null ? "" : u.realname);
                h.addProperty("open_type", o.get("open_type").getAsInt());
                list.add(h);
            }
            list.sort((a, b) -> a.get("open_time").getAsInt() != b.get("open_time").getAsInt()
                    ? b.get("open_time").getAsInt() - a.get("open_time").getAsInt()
                    : b.get("id").getAsInt() - a.get("id").getAsInt());
            return r.slice(list);
        });

        // The rights other users hold on the lock; only for those who may give rights.
        s.route("GET", "lock/permission/{id}", r -> {
            JsonObject lock = lock(locks, r.pathInt("id"));
            assigner(rights, lock, r.user);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject right : rights) {
                int userId = right.get("user_id").getAsInt();
                if (right.get("lock_id").getAsInt() != lock.get("id").getAsInt() || userId == r.user.id) continue;
                Store.User u = db.user(userId);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", userId);
                o.addProperty("realname", u == null ? "" : u.realname);
                o.add("begin_time", right.get("begin_time"));
                o.add("end_time", right.get("end_time"));
                o.add("unlock_num", right.get("unlock_num"));
                list.add(o);
            }
            return r.slice(list);
        });

        // Gives each user the right (replacing a right they had on this lock).
        s.route("POST", "lock/permissionAdd/{lockId}", r -> {
            JsonObject lock = lock(locks, r.pathInt("lockId"));
            assigner(rights, lock, r.user);
            JsonObject body = r.json();
            JsonElement ids = body.get("user_id");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0)
                throw Req.error(400, "请选择授权人员");
            int begin = intOr(body, "begin_time", -1), end = intOr(body, "end_time", -1);
            if (end >= 0 && begin >= end) throw Req.error(400, "起始时间不能晚于终止时间");
            for (JsonElement id : ids.getAsJsonArray())
                if (db.user(id.getAsInt()) == null) throw Req.error(400, "用户不存在");
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject right = find(rights, lock, id.getAsInt());
                if (right == null) {
                    rights.add(right = new JsonObject());
                    right.addProperty("lock_id", lock.get("id").getAsInt());
                    right.addProperty("user_id", id.getAsInt());
                }
                right.addProperty("begin_time", begin);
                right.addProperty("end_time", end);
                right.addProperty("unlock_num", intOr(body, "unlock_num", -1));
                right.addProperty("can_assign", intOr(body, "can_assign", 0) == 1 ? 1 : 0);
                right.addProperty("given_by", r.user.id);
            }
            return null;
        });

        s.route("DELETE", "lock/permissionDel/{lockId}/user/{userId}", r -> {
            JsonObject lock = lock(locks, r.pathInt("lockId"));
            assigner(rights, lock, r.user);
            JsonObject right = find(rights, lock, r.pathInt("userId"));
            if (right == null) throw Req.error(404, "该用户没有此门锁的权限");
            rights.remove(right);
            return null;
        });
    }

    /** The Lock entity as the user sees it: the lock with the user's right on it. */
    private static JsonObject lockJson(JsonObject lock, JsonObject right) {
        JsonObject o = new JsonObject();
        o.add("id", lock.get("id"));
        o.add("mac", lock.get("mac"));
        o.add("name", lock.get("name"));
        o.add("school_id", lock.get("school_id"));
        o.addProperty("give_permission", right.get("can_assign").getAsInt() == 1);
        o.add("begin_time", right.get("begin_time"));
        o.add("end_time", right.get("end_time"));
        o.add("unlock_num", right.get("unlock_num"));
        return o;
    }

    /** Checks the right's time span and count, spends one opening and logs it. */
    private static void open(List<JsonObject> openings, JsonObject lock, JsonObject right, Store.User user, int type) {
        int now = Store.now();
        int begin = right.get("begin_time").getAsInt(), end = right.get("end_time").getAsInt();
        if (begin >= 0 && now < begin || end >= 0 && now > end) throw Req.error(403, "不在授权时间内");
        int num = right.get("unlock_num").getAsInt();
        if (num == 0) throw Req.error(403, "开锁剩余次数不足");
        if (num > 0) right.addProperty("unlock_num", num - 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.nextId(openings, "id"));
        o.add("lock_id", lock.get("id"));
        o.addProperty("user_id", user.id);
        o.addProperty("open_type", type);
        o.addProperty("open_time", now);
        openings.add(o);
    }

    private static JsonObject lock(List<JsonObject> locks, int id) {
        JsonObject lock = find(locks, "id", id);
        if (lock == null) throw Req.error(404, "门锁不存在");
        return lock;
    }

    private static JsonObject right(List<JsonObject> rights, JsonObject lock, Store.User user) {
        JsonObject right = find(rights, lock, user.id);
        if (right == null) throw Req.error(403, "没有该门锁的权限");
        return right;
    }

    private static void assigner(List<JsonObject> rights, JsonObject lock, Store.User user) {
        if (right(rights, lock, user).get("can_assign").getAsInt() != 1) throw Req.error(403, "没有授权他人的权限");
    }

    private static JsonObject find(List<JsonObject> rights, JsonObject lock, int userId) {
        for (JsonObject o : rights)
            if (o.get("lock_id").getAsInt() == lock.get("id").getAsInt() && o.get("user_id").getAsInt() == userId) return o;
        return null;
    }

    private static JsonObject find(List<JsonObject> table, String key, int id) {
        for (JsonObject o : table) if (o.get(key).getAsInt() == id) return o;
        return null;
    }

    private static int intOr(JsonObject body, String key, int fallback) {
        JsonElement e = body.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException ex) {
            throw Req.error(400, "参数 " + key + " 不是整数");
        }
    }
}
