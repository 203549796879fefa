/*
 * Tests the room reservation screens. Bookings are written straight into the server store's
 * classroomReservations table by book, with times in Unix seconds from day. The week view is
 * driven by calling WeekView's own listeners (empty-slot click, event click, month change) instead
 * of simulating touches. shown redraws the view until the expected events appear. As the tests
 * show, status 0 is waiting, 1 agreed and 2 refused.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.reservation.reservationadd.ReservationAddActivity;
import cn.galleno.oa.ui.oa.reservation.reservationlist.ReservationListActivity;
import cn.galleno.oa.ui.oa.reservation.roomadd.RoomAddActivity;
import cn.galleno.oa.ui.oa.reservation.roomlist.RoomListActivity;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Room reservations: rooms, a room's week, reserving, agreeing / refusing / deleting. */
public class ReservationTest extends ServerTest {

    @Test
    public void roomListShowsRoomsAndAddsRoomWithPhoto() throws Exception {
        // Two bookings in room 1 today, one waiting and one agreed, which gives a day count of 2
        // and a waiting count of 1 on the room's row.
        book(1, TEACHER, "周会", day(0, 0) + 3600, day(0, 0) + 7200, 0);
        book(1, SAFETY, "教研", day(0, 0) + 7200, day(0, 0) + 10800, 1);
        RoomListActivity rooms = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "教室预约"));
        View root = root(rooms);
        waitUntil(() -> withText(root, "多功能厅（容纳人数：120）") != null);
        assertNotNull(withText(root, "第一会议室（容纳人数：30）"));
        assertNotNull(withText(root, "投影仪、白板"));
        assertNotNull(withText(root, "今日预约数：2"));
        assertNotNull(withText(root, "1")); // waiting for review

        // The add button is the icon glyph fa_plus, so it is found by that text.
        withText(root, rooms.getString(R.string.fa_plus)).performClick();
        RoomAddActivity add = launch(nextStarted(rooms));
        add.<EditText>findViewById(R.id.edittext_name).setText("录播教室");
        add.<EditText>findViewById(R.id.edittext_peoplecount).setText("45");
        add.<EditText>findViewById(R.id.edittext_device).setText("录播设备");
        // The preview title updates as the fields change, combining name and capacity.
        assertEquals("录播教室（容纳人数：45）", add.<TextView>findViewById(R.id.textview_name).getText().toString());
        pickImage(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.imageview).getVisibility());
        // Menu item 1 is the submit action on this screen.
        submitConfirmed(add, 1);

        waitUntil(() -> withText(root, "录播教室（容纳人数：45）") != null);
        assertTrue(add.isFinishing());
        // Index 2, after the two rooms the store starts with.
        JsonObject room = server.store().table("classrooms").get(2);
        assertEquals(45, room.get("peoples").getAsInt());
        assertEquals("录播设备", room.get("device").getAsString());
        // The uploaded photo is stored as a URL under the server's up/ path.
        assertTrue(room.get("image").getAsString().startsWith(server.url() + "up/"));
        // The row view is the grandparent of the title view.
        View newRow = (View) withText(root, "录播教室（容纳人数：45）").getParent().getParent();
        assertEquals(View.VISIBLE, newRow.findViewById(R.id.imageview).getVisibility());
        assertNotNull(withText(newRow, "录播设备"));
    }

    @Test
    public void roomAddChecksFieldsAndNeedsReservationRight() {
        RoomListActivity rooms = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "教室预约"));
        withText(root(rooms), rooms.getString(R.string.fa_plus)).performClick();
        RoomAddActivity add = launch(nextStarted(rooms));
        EditText name = add.findViewById(R.id.edittext_name), count = add.findViewById(R.id.edittext_peoplecount);
        // Submitting an empty form stops at the name error. The count is checked only once a name
        // is given.
        add.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("不能为空", name.getError());
        name.setText("小会议室");
        add.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("不能为空", count.getError());
        count.setText("0");
        // A count of 0 passes the empty check, so the confirm step runs. The toast then reports it
        // and no room is added, leaving the two seeded ones.
        submitConfirmed(add, 1);
        toast("容纳人数必须大于0");
        assertEquals(2, server.store().table("classrooms").size());

        RoomListActivity teacherRooms = listen(openApp(signInAgain(TEACHER, TEACHER_PASSWORD), "教室预约"));
        waitUntil(() -> withText(root(teacherRooms), "第一会议室（容纳人数：30）") != null);
        // Without the reservation right, the teacher's room list has no add button.
        assertNull(withText(root(teacherRooms), rooms.getString(R.string.fa_plus)));
    }

    @Test
    public void indexItemLeadsToRoomWeekPerShownMonth() {
        Calendar month = Calendar.getInstance();
        // Moving to day 10 before adding a month avoids a short month clamping the date. Day 10 +
        // 2 days stays in the same month, and 10 + 31 days always lands in the month after.
        month.set(Calendar.DAY_OF_MONTH, 10);
        month.add(Calendar.MONTH, 1);
        int next = day(month, 9);
        book(1, TEACHER, "周会", next, next + 3600, 0);
        book(1, SAFETY, "教研", next + 86400 * 2, next + 86400 * 2 + 7200, 1);
        // Thirty-one days later falls in the following month, so it shows only after the week view
        // moves on.
        book(1, SAFETY, "家长会", next + 86400 * 31, next + 86400 * 31 + 3600, 1);
        // Room 2's booking shows on the index but not in room 1's week.
        book(2, TEACHER, "讲座", next, next + 3600, 0);

        MainActivity main = signIn(HEADMASTER, HEADMASTER_PASSWORD);
        main.findViewById(R.id.index).performClick();
        View root = root(main);
        // The index lists bookings as 教室预约：, the room name, a space and the title.
        waitUntil(() -> withText(root, "教室预约：多功能厅 讲座") != null);
        clickRow(withText(root, "教室预约：第一会议室 周会"));
        RoomListActivity rooms = listen(launch(nextStarted(main)));
        waitUntil(() -> withText(root(rooms), "第一会议室（容纳人数：30）") != null);
        clickRow(withText(root(rooms), "第一会议室（容纳人数：30）"));
        ReservationListActivity week = listen(launch(nextStarted(rooms)));

        assertNotNull(withText(root(week), "第一会议室"));
        // Room 1 has two bookings in this month. The third is in the next month, and room 2's is
        // filtered out.
        List<WeekViewEvent> events = shown(week, month, 2);
        assertEquals("李明：周会", events.get(0).getName());
        assertEquals("陈志强：教研", events.get(1).getName());
        // A waiting booking is drawn gray.
        assertEquals(Color.GRAY, events.get(0).getColor());
        // Stored seconds become the event's start in milliseconds.
        assertEquals(next * 1000L, events.get(0).getStartTime().getTimeInMillis());
        month.add(Calendar.MONTH, 1);
        assertEquals("陈志强：家长会", shown(week, month, 1).get(0).getName());
    }

    @Test
    public void reserveFromEmptySlotShowsInWeek() {
        Calendar slot = Calendar.getInstance();
        slot.add(Calendar.DAY_OF_MONTH, 1);
        // A booking tomorrow from 14:00 to 16:00, so the week starts with one event.
        book(1, SAFETY, "教研", day(slot, 14), day(slot, 16), 1);
        ReservationListActivity week = openWeek(TEACHER, TEACHER_PASSWORD);
        assertEquals(1, shown(week, slot, 1).size());

        slot.set(Calendar.HOUR_OF_DAY, 10);
        slot.set(Calendar.MINUTE, 25);
        // Tapping 10:25 opens the form at 10:00–11:00: the slot is rounded down to the hour and
        // lasts one hour.
        this.<WeekView>weekView(week).getEmptyViewClickListener().onEmptyViewClicked(slot);
        ReservationAddActivity add = launch(nextStarted(week));
        View root = root(add);
        assertNotNull(withText(root, "第一会议室"));
        assertNotNull(withText(root, "10:00"));
        assertNotNull(withText(root, "11:00"));
        add.<EditText>findViewById(R.id.edittext_title).setText("公开课");
        // Menu item 0 submits this form.
        submitConfirmed(add, 0);

        toast("提交成功");
        // Row 1, after the seeded booking.
        JsonObject stored = server.store().table("classroomReservations").get(1);
        assertEquals(day(slot, 10), stored.get("begin_time").getAsInt());
        assertEquals(day(slot, 11), stored.get("end_time").getAsInt());
        // A new booking starts as waiting.
        assertEquals(0, stored.get("status").getAsInt());
        List<WeekViewEvent> events = shown(week, slot, 2);
        assertEquals("李明：公开课", events.get(0).getName());
        assertEquals("陈志强：教研", events.get(1).getName());

        // A slot from 23:00 ends at midnight; moved to the next day, it keeps its hour.
        slot.set(Calendar.HOUR_OF_DAY, 23);
        // The 23:00 slot's default end is midnight.
        this.<WeekView>weekView(week).getEmptyViewClickListener().onEmptyViewClicked(slot);
        ReservationAddActivity late = launch(nextStarted(week));
        slot.add(Calendar.DAY_OF_MONTH, 1);
        late.findViewById(R.id.relativelayout_date).performClick();
        // After the date moves on by a day, the booking begins at 23:00 on the new day and still
        // lasts 3600 seconds. It is not tied to the original day's midnight.
        pickDate(slot.get(Calendar.YEAR), slot.get(Calendar.MONTH), slot.get(Calendar.DAY_OF_MONTH));
        late.<EditText>findViewById(R.id.edittext_title).setText("夜间");
        submitConfirmed(late, 0);
        // The third row appears once the server has stored the late booking.
        waitUntil(() -> server.store().table("classroomReservations").size() == 3);
        stored = server.store().table("classroomReservations").get(2);
        assertEquals(day(slot, 23), stored.get("begin_time").getAsInt());
        assertEquals(day(slot, 23) + 3600, stored.get("end_time").getAsInt());
    }

    @Test
    public void reserveRulesAndRefusals() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 1);
        // A two-hour booking that starts at the next whole hour. The week's "+" later tries that
        // same hour.
        book(1, SAFETY, "教研", day(next, next.get(Calendar.HOUR_OF_DAY)), day(next, next.get(Calendar.HOUR_OF_DAY)) + 7200, 1);
        ReservationListActivity week = openWeek(TEACHER, TEACHER_PASSWORD);

        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR_OF_DAY, -2);
        // A slot two hours in the past is refused with a toast, and nothing is started.
        this.<WeekView>weekView(week).getEmptyViewClickListener().onEmptyViewClicked(past);
        assertEquals("预约时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(week).getNextStartedActivity());

        Calendar slot = Calendar.getInstance();
        slot.add(Calendar.DAY_OF_MONTH, 2);
        slot.set(Calendar.HOUR_OF_DAY, 11);
        this.<WeekView>weekView(week).getEmptyViewClickListener().onEmptyViewClicked(slot);
        ReservationAddActivity add = launch(nextStarted(week));
        EditText title = add.findViewById(R.id.edittext_title);
        // Submitting without a title shows the field error.
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("不能为空", title.getError());
        add.findViewById(R.id.relativelayout_endtime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 11:20 is only 20 minutes after the 11:00 start. It is refused, and the end stays at
        // 12:00.
        picker.updateTime(11, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("预约时间不能小于半小时", ShadowToast.getTextOfLatestToast());
        assertNotNull(withText(root(add), "12:00"));

        // The "+" of the week starts at the next whole hour, which is taken.
        withText(root(week), week.getString(R.string.fa_plus)).performClick();
        // The "+" form opens at the hour already booked, so the server refuses it and the table
        // keeps its one row.
        ReservationAddActivity taken = launch(nextStarted(week));
        taken.<EditText>findViewById(R.id.edittext_title).setText("公开课");
        submitConfirmed(taken, 0);
        toast("该时间段已被预约");
        assertEquals(1, server.store().table("classroomReservations").size());
    }

    @Test
    public void managerAgreesRefusesAndDeletesTeacherOnlyViews() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Two waiting bookings tomorrow, at 9:00 and 15:00.
        book(1, TEACHER, "周会", day(day, 9), day(day, 10), 0);
        book(1, TEACHER, "公开课", day(day, 15), day(day, 16), 0);
        ReservationListActivity week = openWeek(HEADMASTER, HEADMASTER_PASSWORD);
        // The store's live list, so later reads see the server's changes.
        List<JsonObject> stored = server.store().table("classroomReservations");

        // For the manager, the dialog of a waiting booking ends its message with the status.
        AlertDialog dialog = tap(week, shown(week, day, 2).get(0));
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("待审核"));
        // The positive button agrees: status becomes 1, and the event takes the reservation_agree
        // color.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("处理成功");
        assertEquals(1, stored.get(0).get("status").getAsInt());
        waitUntil(() -> shown(week, day, 2).get(0).getColor() == week.getResources().getColor(R.color.reservation_agree));

        // The negative button refuses: status becomes 2, and the event is drawn red.
        tap(week, shown(week, day, 2).get(1)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> stored.get(1).get("status").getAsInt() == 2);
        waitUntil(() -> shown(week, day, 2).get(1).getColor() == Color.RED);

        // The neutral button asks to delete, and the follow-up dialog's positive button confirms
        // it.
        tap(week, shown(week, day, 2).get(0)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        assertEquals(1, stored.size());
        // Only the refused booking is left.
        assertEquals("李明：公开课", shown(week, day, 1).get(0).getName());

        ReservationListActivity teacherWeek = openWeek(TEACHER, TEACHER_PASSWORD);
        AlertDialog view = tap(teacherWeek, shown(teacherWeek, day, 1).get(0));
        // The owner without the right sees the status, a single 确定 button and no neutral button.
        assertTrue(shadowOf(view).getMessage().toString().endsWith("已拒绝"));
        assertEquals("确定", view.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, view.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    /** Stores a booking as the server keeps them. */
    private void book(int roomId, String phone, String title, int begin, int end, int status) {
        List<JsonObject> table = server.store().table("classroomReservations");
        JsonObject o = new JsonObject();
        // Ids count up from the table size, so a table filled only by book gets ids 1, 2, 3 in
        // insertion order.
        o.addProperty("id", table.size() + 1);
        o.addProperty("room_id", roomId);
        // Links the booking to the seeded user with this phone.
        o.addProperty("user_id", server.store().userByPhone(phone).id);
        o.addProperty("title", title);
        o.addProperty("begin_time", begin);
        o.addProperty("end_time", end);
        o.addProperty("status", status);
        // Created one day before it begins.
        o.addProperty("create_time", begin - 86400);
        table.add(o);
    }

    /** Unix seconds of the calendar's day at hour:00. */
    private static int day(Calendar c, int hour) {
        // Works on a clone so the caller's Calendar is left unchanged.
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, hour);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        // Seconds since the epoch, narrowed to int as the store keeps them.
        return (int) (d.getTimeInMillis() / 1000);
    }

    private static int day(int offset, int hour) {
        Calendar c = Calendar.getInstance();
        // offset days from today, in the default time zone.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return day(c, hour);
    }

    /** The apps tab's reservation tile, then the first room's week. */
    private ReservationListActivity openWeek(String phone, String password) {
        // signInAgain lets one test switch users, as the last test does from manager to teacher.
        RoomListActivity rooms = listen(openApp(signInAgain(phone, password), "教室预约"));
        waitUntil(() -> withText(root(rooms), "第一会议室（容纳人数：30）") != null);
        clickRow(withText(root(rooms), "第一会议室（容纳人数：30）"));
        // Row 1's tap opens that room's week.
        return listen(launch(nextStarted(rooms)));
    }

    private static <T extends View> T weekView(Activity week) {
        // The caller picks the view type. A mismatch fails with a ClassCastException at the call
        // site.
        return week.findViewById(R.id.weekview);
    }

    /**
     * Shows the week of day (drawing makes WeekView ask for its months) until the month of day
     * holds count events, and returns them in time order.
     */
    private static List<WeekViewEvent> shown(Activity week, Calendar day, int count) {
        WeekView weekView = weekView(week);
        weekView.goToDate(day);
        List<WeekViewEvent> events = new ArrayList<>();
        waitUntil(() -> {
            // Drawing makes WeekView load its months. The bitmap matches the view's current size.
            weekView.draw(new Canvas(Bitmap.createBitmap(weekView.getWidth(), weekView.getHeight(), Bitmap.Config.ARGB_8888)));
            events.clear();
            // Asks the listener for the month directly. Calendar months start at 0, the listener's
            // at 1.
            events.addAll(weekView.getMonthChangeListener().onMonthChange(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1));
            // The loop repeats the draw and the query until the month holds exactly count events.
            return events.size() == count;
        });
        // The listener's order is not relied on. Events are sorted by start time.
        events.sort((a, b) -> a.getStartTime().compareTo(b.getStartTime()));
        return events;
    }

    /** Taps an event of the week view and returns the dialog it opens. */
    private static AlertDialog tap(Activity week, WeekViewEvent event) {
        WeekView weekView = weekView(week);
        // The tapped area is not used by these checks, so an empty rectangle is passed.
        weekView.getEventClickListener().onEventClick(event, new RectF());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** "添加照片" → album; the picked image comes back as a file in the app's storage. */
    private static void pickImage(Activity activity) throws Exception {
        // Menu item 0 opens the photo dialog. Dialog item 1 is the album, and albumPick supplies
        // room-1.jpg as the picked image.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        albumPick(activity, "room-1.jpg");
    }
}
