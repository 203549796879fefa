// Part of the stand-in for the app's REST server: LiveApi (live sessions: list, one session,
// create with an optional cover, stop). No streaming happens: the "room" is an rtmp address on
// this host that nothing serves (the app's streamer and player are stand-ins too). A session's
// status follows its storage: 2 once stopped, else 1 from its start time on, else 0. After it
// stopped its recording is served at record_url. The share page at share_url is where viewers show
// up: a visit while the session is on counts its visitor (the user of a sent Token, else 游客) as a
// viewer; viewers seen more than VIEWER_TIMEOUT seconds ago, or whose session ended, have left.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class LiveModule {

    private static final int VIEWER_TIMEOUT = 60;

    private LiveModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> lives = db.table("lives");
        List<JsonObject> viewers = db.table("liveViewers");

        s.route("GET", "lives", r -> {
            Integer status = r.queryInt("status"), userId = r.queryInt("userId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : lives)
                if ((status == null || status(o) == status) && (userId == null || o.get("user_id").getAsInt() == userId))
                    list.add(o);
            list.sort((a, b) -> a.get("start_time").getAsInt() != b.get("start_time").getAsInt()
                    ? b.get("start_time").getAsInt() - a.get("start_time").getAsInt()
                    : b.get("id").getAsInt() - a.get("id").getAsInt());
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject o : r.slice(list)) page.add(toJson(s, viewers, o));
            return page;
        });

        s.route("GET", "live/{roomId}", r -> toJson(s, viewers, find(lives, r.pathInt("roomId"))));

        s.route("POST", "live", r -> {
            String name = r.field("name");
            if (name == null || name.trim().isEmpty()) throw Req.error(400, "直播名称不能为空");
            Integer start = r.fieldInt("start_time");
            if (start == null) throw Req.error(400, "缺少开始时间");
            List<JsonObject> files = r.saveFiles();
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(lives, "id"));
            o.addProperty("user_id", r.user.id);
            o.addProperty("name", name);
            o.addProperty("cover", files.isEmpty() ? "" : files.get(0).get("path").getAsString());
            o.addProperty("start_time", start);
            o.addProperty("stop_time", 0);
            o.addProperty("create_time", Store.now());
            lives.add(o);
            return null;
        });

        s.route("POST", "stop/{roomId}/live", r -> {
            JsonObject o = find(lives, r.pathInt("roomId"));
            if (o.get("user_id").getAsInt() != r.user.id) throw Req.error(403, "只能结束自己的直播");
            if (status(o) == 2) throw Req.error(400, "直播已结束");
            o.addProperty("stop_time", Store.now());
            return null;
        });

        // The recording, once the session stopped (stand-in bytes: nothing was streamed).
        s.open("GET", "live/{roomId}/record", r -> {
            JsonObject o = find(lives, r.pathInt("roomId"));
            if (status(o) != 2) throw Req.error(404, "直播尚未结束，没有录像");
            return new StubServer.Raw("video/mp4", ("Stand-in recording of live " + o.get("id").getAsInt()
                    + " " + o.get("name").getAsString()).getBytes(StandardCharsets.UTF_8));
        });

        // The shared link's page; visitors of a session that is on become its viewers.
        s.open("GET", "live/{roomId}/share", r -> {
            JsonObject o = find(lives, r.pathInt("roomId"));
            if (status(o) == 1) {
                String name = r.user == null ? "游客" : r.user.realname;
                JsonObject v = null;
                if (r.user != null)
                    for (JsonObject x : viewers)
                        if (x.get("live_id").getAsInt() == o.get("id").getAsInt() && x.get("user_id").getAsInt() == r.user.id)
                            v = x;
                if (v == null) {
                    viewers.add(v = new JsonObject());
                    v.addProperty("live_id", o.get("id").getAsInt());
                    v.addProperty("user_id", r.user == null ? 0 : r.user.id);
                    v.addProperty("user_name", name);
                }
                v.addProperty("seen_time", Store.now());
            }
            Store.User owner = db.user(o.get("user_id").getAsInt());
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(o.get("name").getAsString())
                    + "</title></head><body><h1>" + esc(o.get("name").getAsString()) + "</h1><p>主讲人："
                    + esc(owner == null ? "" : owner.realname) + "</p><p>"
                    + new String[]{"尚未开始", "正在直播", "直播结束"}[status(o)] + "</p></body></html>";
            return new StubServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** 2 stopped, 1 from its start time on, 0 before. */
    private static int status(JsonObject o) {
        if (o.get("stop_time").getAsInt() > 0) return 2;
        return o.get("start_time").getAsInt() <= Store.now() ? 1 : 0;
    }

    /**
     * The Live the app reads, lists and single alike, with absolute URLs and
     * viewers:[{user_name, is_leave}].
     */
    private static JsonObject toJson(StubServer s, List<JsonObject> viewers, JsonObject o) {
        int id = o.get("id").getAsInt(), status = status(o);
        JsonObject j = new JsonObject();
        for (String key : new String[]{"id", "user_id", "name", "cover", "start_time"}) j.add(key, o.get(key));
        Store.User owner = s.store().user(o.get("user_id").getAsInt());
        j.addProperty("user_name", owner == null ? "" : owner.realname);
        j.addProperty("status", status);
        j.addProperty("room", "rtmp://127.0.0.1:" + s.port() + "/live/" + id);
        j.addProperty("record_url", s.url() + "api/live/" + id + "/record");
        j.addProperty("share_url", s.url() + "api/live/" + id + "/share");
        JsonArray list = new JsonArray();
        for (JsonObject v : viewers) {
            if (v.get("live_id").getAsInt() != id) continue;
            JsonObject viewer = new JsonObject();
            viewer.addProperty("user_name", v.get("user_name").getAsString());
            viewer.addProperty("is_leave", status == 2 || v.get("seen_time").getAsInt() < Store.now() - VIEWER_TIMEOUT ? 1 : 0);
            list.add(viewer);
        }
        j.add("viewers", list);
        return j;
    }

    private static JsonObject find(List<JsonObject> table, int id) {
        for (JsonObject o : table) if (o.get("id").getAsInt() == id) return o;
        throw Req.error(404, "直播不存在");
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
