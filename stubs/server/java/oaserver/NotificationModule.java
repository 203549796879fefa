// Part of the stand-in for the app's REST server: NotificationApi (notices of a type, one notice,
// publishing with attachments). Each notice keeps who read it and when ("reads": {user id: time});
// the unread ones feed the home feed (IndexInfo type = the notice's type) and loadReady's "gonggao".
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NotificationModule {

    private NotificationModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> table = db.table("notification");

        s.route("GET", "NotificationList", r -> {
            Integer type = r.queryInt("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : newestFirst(table))
                if (type == null || n.get("type").getAsInt() == type) list.add(view(n, r.user));
            return r.slice(list);
        });

        s.route("GET", "Notification/{id}", r -> {
            JsonObject n = find(table, r.pathInt("id"));
            if (n == null) throw Req.error(404, "通知不存在");
            if (!n.has("reads")) n.add("reads", new JsonObject());
            if (readTime(n, r.user) == 0) n.getAsJsonObject("reads").addProperty(String.valueOf(r.user.id), Store.now());
            return view(n, r.user);
        });

        s.route("POST", "Notification", r -> {
            if (r.user.auth("notification") != 1) throw Req.error(403, "没有发布通知的权限");
            String title = Req.required(r.field("title"), "标题");
            String content = Req.required(r.field("content"), "内容");
            Integer type = r.fieldInt("type");
            JsonObject n = new JsonObject();
            n.addProperty("id", Store.nextId(table, "id"));
            n.addProperty("type", type == null ? 1 : type);
            n.addProperty("title", title);
            n.addProperty("content", content);
            n.addProperty("create_time", Store.now());
            n.addProperty("create_user_id", r.user.id);
            n.addProperty("create_user_name", r.user.realname);
            JsonArray files = new JsonArray();
            for (JsonObject a : r.saveFiles()) files.add(a);
            n.add("attachmentlist", files);
            // The author has read what they wrote.
            JsonObject reads = new JsonObject();
            reads.addProperty(String.valueOf(r.user.id), Store.now());
            n.add("reads", reads);
            table.add(n);
            return null;
        });

        db.indexSources.add(me -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject n : table) {
                if (readTime(n, me) != 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", n.get("id").getAsInt());
                o.addProperty("title", n.get("title").getAsString());
                o.addProperty("create_time", n.get("create_time").getAsInt());
                o.addProperty("type", n.get("type").getAsInt());
                o.addProperty("sub_type", 0);
                o.addProperty("process_id", 0);
                items.add(o);
            }
            return items;
        });

        db.unreadCounters.put("gonggao", me -> {
            int count = 0;
            for (JsonObject n : table) if (readTime(n, me) == 0) count++;
            return count;
        });
    }

    private static List<JsonObject> newestFirst(List<JsonObject> table) {
        List<JsonObject> list = new ArrayList<>(table);
        list.sort((a, b) -> a.get("create_time").getAsInt() != b.get("create_time").getAsInt()
                ? b.get("create_time").getAsInt() - a.get("create_time").getAsInt()
                : b.get("id").getAsInt() - a.get("id").getAsInt());
        return list;
    }

    private static JsonObject find(List<JsonObject> table, int id) {
        for (JsonObject n : table) if (n.get("id").getAsInt() == id) return n;
        return null;
    }

    private static int readTime(JsonObject n, Store.User me) {
        JsonElement t = n.has("reads") ? n.getAsJsonObject("reads").get(String.valueOf(me.id)) : null;
        return t == null ? 0 : t.getAsInt();
    }

    /** The Notification the app reads: id, title, create_time, content, create_user_name, read_time, attachmentlist. */
    private static JsonObject view(JsonObject n, Store.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.get("id").getAsInt());
        o.addProperty("title", n.get("title").getAsString());
        o.addProperty("create_time", n.get("create_time").getAsInt());
        o.addProperty("content", n.get("content").getAsString());
        o.addProperty("create_user_name", n.get("create_user_name").getAsString());
        o.addProperty("read_time", readTime(n, me));
        o.add("attachmentlist", n.has("attachmentlist") ? n.get("attachmentlist").deepCopy() : new JsonArray());
        return o;
    }

}
