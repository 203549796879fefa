// Part of the stand-in for the app's REST server: ReservationApi (classrooms and their bookings).
// Rooms are seeded in seed.json's "classrooms" table and added by managers (auth.reservation == 1)
// with an optional photo; bookings start pending (status 0) and managers agree (1) or refuse (2).
// Pending bookings are the managers' home-feed items of type 11.
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class ReservationModule {

    private ReservationModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> rooms = db.table("classrooms");
        List<JsonObject> reservations = db.table("classroomReservations");

        s.route("GET", "classrooms", r -> {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            int today = (int) (day.getTimeInMillis() / 1000);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject room : rooms) {
                int check = 0, opendoor = 0;
                for (JsonObject o : reservations) {
                    if (o.get("room_id").getAsInt() != room.get("id").getAsInt()) continue;
                    int status = o.get("status").getAsInt(), begin = o.get("begin_time").getAsInt();
                    if (status == 0) check++;
                    if (status != 2 && begin >= today && begin < today + 86400) opendoor++;
                }
                JsonObject o = room.deepCopy();
                if (!o.has("image")) o.addProperty("image", "");
                if (!o.has("device")) o.addProperty("device", "");
                o.addProperty("check", check);
                o.addProperty("opendoor", opendoor);
                list.add(o);
            }
            return list;
        });

        s.route("POST", "classroom", r -> {
            if (r.user.auth("reservation") != 1) throw Req.error(403, "没有添加教室的权限");
            String name = r.field("name");
            if (name == null || name.trim().isEmpty()) throw Req.error(400, "教室名称不能为空");
            Integer peoples = r.fieldInt("peoples");
            if (peoples == null || peoples <= 0) throw Req.error(400, "容纳人数必须大于0");
            JsonObject room = new JsonObject();
            room.addProperty("id", Store.nextId(rooms, "id"));
            room.addProperty("name", name);
            room.addProperty("peoples", peoples);
            room.addProperty("device", r.field("device") == null ? "" : r.field("device"));
            List<JsonObject> files = r.saveFiles();
            room.addProperty("image", files.isEmpty() ? "" : files.get(0).get("path").getAsString());
            rooms.add(room);
            return null;
        });

        s.route("GET", "classroomReservations/{roomId}", r -> {
            JsonObject room = find(rooms, r.pathInt("roomId"), "教室不存在");
            Integer min = r.queryInt("min"), max = r.queryInt("max");
            if (min == null || max == null) throw Req.error(400, "缺少时间范围");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : reservations)
                if (o.get("room_id").getAsInt() == room.get("id").getAsInt()
                        && o.get("begin_time").getAsInt() <= max && o.get("end_time").getAsInt() >= min)
                    list.add(toJson(db, rooms, o));
            list.sort((a, b) -> a.get("begin_time").getAsInt() - b.get("begin_time").getAsInt());
            return list;
        });

        s.route("POST", "classroomReservation", r -> {
            JsonObject body = r.json();
            JsonObject room = find(rooms, intOf(body, "roomId"), "教室不存在");
            String title = body.has("title") && !body.get("title").isJsonNull() ? body.get("title").getAsString() : "";
            if (title.trim().isEmpty()) throw Req.error(400, "会议主题不能为空");
            int begin = intOf(body, "begin_time"), end = intOf(body, "end_time");
            if (end <= begin) throw Req.error(400, "结束时间不能小于开始时间");
            if (end <= Store.now()) throw Req.error(400, "预约时间不能早于当前时间");
            for (JsonObject o : reservations)
                if (o.get("room_id").getAsInt() == room.get("id").getAsInt() && o.get("status").getAsInt() != 2
                        && o.get("begin_time").getAsInt() < end && o.get("end_time").getAsInt() > begin)
                    throw Req.error(409, "该时间段已被预约");
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.nextId(reservations, "id"));
            o.addProperty("room_id", room.get("id").getAsInt());
            o.addProperty("user_id", r.user.id);
            o.addProperty("title", title);
            o.addProperty("begin_time", begin);
            o.addProperty("end_time", end);
            o.addProperty("status", 0);
            o.addProperty("create_time", Store.now());
            reservations.add(o);
            return null;
        });

        s.route("PATCH", "classroomReservation/{id}", r -> {
            if (r.user.auth("reservation") != 1) throw Req.error(403, "没有审核预约的权限");
            JsonObject o = find(reservations, r.pathInt("id"), "预约不存在");
            int status = intOf(r.json(), "status");
            if (status != 1 && status != 2) throw Req.error(400, "未知的审核结果");
            o.addProperty("status", status);
            return null;
        });

        s.route("DELETE", "classroomReservation/{id}", r -> {
            JsonObject o = find(reservations, r.pathInt("id"), "预约不存在");
            if (r.user.auth("reservation") != 1 && o.get("user_id").getAsInt() != r.user.id)
                throw Req.error(403, "只能删除自己的预约");
            reservations.remove(o);
            return null;
        });

        // Managers see the bookings waiting for them on the home feed; the item opens the room list.
        db.indexSources.add(me -> {
            List<JsonObject> items = new ArrayList<>();
            if (me.auth("reservation") != 1) return items;
            for (JsonObject o : reservations) {
                if (o.get("status").getAsInt() != 0) continue;
                JsonObject room = find(rooms, o.get("room_id").getAsInt(), "教室不存在");
                JsonObject item = new JsonObject();
                item.addProperty("id", o.get("id").getAsInt());
                item.addProperty("title", "教室预约：" + room.get("name").getAsString() + " " + o.get("title").getAsString());
                item.addProperty("create_time", o.get("create_time").getAsInt());
                item.addProperty("type", 11);
                item.addProperty("sub_type", 0);
                item.addProperty("process_id", 0);
                items.add(item);
            }
            return items;
        });
    }

    /** The Reservation the app reads: id, title, begin_time, end_time, status, user_name, room_name. */
    private static JsonObject toJson(Store db, List<JsonObject> rooms, JsonObject o) {
        JsonObject j = new JsonObject();
        for (String key : new String[]{"id", "title", "begin_time", "end_time", "status"}) j.add(key, o.get(key));
        Store.User u = db.user(o.get("user_id").getAsInt());
        j.addProperty("user_name", u == null ? "" : u.realname);
        j.addProperty("room_name", find(rooms, o.get("room_id").getAsInt(), "教室不存在").get("name").getAsString());
        return j;
    }

    private static JsonObject find(List<JsonObject> table, int id, String missing) {
        for (JsonObject o : table) if (o.get("id").getAsInt() == id) return o;
        throw Req.error(404, missing);
    }

    private static int intOf(JsonObject body, String key) {
        JsonElement e = body.get(key);
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw Req.error(400, "参数 " + key + " 不是整数");
        }
    }
}
