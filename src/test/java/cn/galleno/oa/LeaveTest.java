/*
 * These tests run the leave screens against a test server whose stored rows they read back. Each
 * test switches users with login and seeds data through the leave Api. The seeding calls block, so
 * rows exist before any screen loads. Each test then drives the real activities and checks both
 * the rows shown and the JSON the server stored. The helpers at the bottom find lists, wait for
 * rows, pick dates, read exported sheets and fake an image pick; ApprovalTest also uses them. The
 * very tall screen qualifier lets long lists lay out every row.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.leave.leaveadd.LeaveAddActivity;
import cn.galleno.oa.ui.oa.leave.leaveinfo.LeaveInfoActivity;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewAdapter;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Scanner;
import java.util.zip.ZipFile;

/** The leave jobs: the four lists, export, applying, approving, reporting back. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h6000dp")
public class LeaveTest extends ServerTest {

    /**
     * One Unix time in seconds for the whole class, so begin times in different tests are offsets
     * from the same moment.
     */
    static final int NOW = (int) (System.currentTimeMillis() / 1000);

    @Test
    public void leaveListsOfEachStatusArePagedAndTheExportOpens() throws Exception {
        login(TEACHER, TEACHER_PASSWORD);
        // Sixteen leaves one minute apart give a fixed time order, and one more row than the first
        // page of 15 that the next lines expect.
        for (int i = 1; i <= 16; i++) postLeave("事由" + i, NOW + i * 60);
        login(HEADMASTER, HEADMASTER_PASSWORD);
        // Two of the leaves get statuses set on the server while the other fourteen stay pending,
        // which is why the pending tab waits for 14 rows and the second tab for 2.
        execute(1, 1);
        execute(2, 2);

        RefreshRecyclerView list = list(openApp(login(TEACHER, TEACHER_PASSWORD), "请假"));
        waitRows(list, 15);
        // The newest cause comes first, so the list runs newest first and the two rows with
        // statuses end up at positions 14 and 15 after loading more.
        assertEquals("事由16", texts(list, R.id.textview_cause).get(0));
        loadMore(list);
        waitRows(list, 16);
        assertEquals("[已拒绝, 已同意]", texts(list, R.id.textview_status).subList(14, 16).toString());

        FragmentActivity approve = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "审核请假");
        RefreshRecyclerView pending = tab(approve, 0);
        waitRows(pending, 14);
        assertNotNull(withText(pending, "李明"));
        waitRows(tab(approve, 1), 2);
        approve.onOptionsItemSelected(menuItem(approve, "导出"));
        AlertDialog export = ShadowAlertDialog.getLatestAlertDialog();
        tap(export.getWindow().getDecorView(), "请选择开始时间");
        // Start and end are both today, which covers the leaves posted moments ago.
        pickDate(0);
        tap(export.getWindow().getDecorView(), "请选择结束时间");
        pickDate(0);
        export.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sheet = openedSheet(approve);
        assertTrue(sheet.contains("李明") && sheet.contains("事由16") && sheet.contains("已拒绝"));
    }

    @Test
    public void applyForLeaveWithTypeTimesRemarkUrgencyAndImage() throws Exception {
        Activity mine = openApp(login(TEACHER, TEACHER_PASSWORD), "请假");
        LeaveAddActivity add = openAdd(mine);
        add.<EditText>findViewById(R.id.edittext_cause).setText("家中有事");
        click(add.findViewById(R.id.relativelayout_type));
        chooseItem(3);
        click(add.findViewById(R.id.relativelayout_endtime));
        // pickDate keeps the current time of day, so the expected end time is fixed again below
        // once the clock time is chosen.
        Calendar end = pickDate(2);
        pickTime(17, 30);
        add.<EditText>findViewById(R.id.edittext_remark).setText("已安排代课");
        add.<Switch>findViewById(R.id.switch_isurgency).setChecked(true);
        RecyclerView images = find(add.findViewById(R.id.refreshrecyclerview_attachmentlist), RecyclerView.class);
        // The last child of the attachment list is the cell that opens the picker choice.
        images.getChildAt(images.getChildCount() - 1).performClick();
        chooseItem(1);
        pickImage(add);
        add.onOptionsItemSelected(menuItem(add, "提交"));
        confirm();
        waitUntil(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // This sets the date to 17:30:00 and leaves milliseconds unchanged; dividing by 1000 drops
        // them, so this matches the seconds the server stores.
        end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE), 17, 30, 0);
        // Option 3 of the type list is expected to be stored as type 4; has matches each fragment
        // as a substring of the row's JSON.
        has(server.store().table("leaves").get(0), "\"type\":4,\"cause\":\"家中有事\",\"remark\":\"已安排代课\"",
                "\"end_time\":" + end.getTimeInMillis() / 1000, "\"is_urgency\":1", "\"file_type\":\"image\"", "\"user_name\":\"王建国\"");
        waitRows(list(mine), 1);
        assertEquals("家中有事", texts(list(mine), R.id.textview_cause).get(0));
    }

    @Test
    public void approveLeaveFromHomeThenReportBackAndApproveThat() {
        login(TEACHER, TEACHER_PASSWORD);
        // The leave began three hours ago, which gives the later check on actual_end_time a fixed
        // lower bound.
        postLeave("看病", NOW - 3 * 3600);
        MainActivity home = login(HEADMASTER, HEADMASTER_PASSWORD);
        // Posting one leave raised the headmaster's unread leave count from none to one; approving
        // it below brings it back to 0.
        assertEquals(1, Config.getInstance(home).getUnreadCount().getLeave());
        home.findViewById(R.id.index).performClick();
        waitUntil(() -> withText(root(home), "李明的请假申请") != null);
        tap(root(home), "李明的请假申请");
        LeaveInfoActivity info = launch(nextStarted(home));
        waitUntil(() -> withText(info.findViewById(R.id.linearlayout_processlist), "未审批") != null);
        assertEquals("看病", text(info, R.id.textview_cause));
        decide(info, "同意");
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Config.getInstance(home).getUnreadCount().getLeave());
        // The assertions further on read this same object again after later requests, rather than
        // fetching the row again.
        JsonObject stored = server.store().table("leaves").get(0);
        assertEquals(3, stored.get("vacation_status").getAsInt());

        FragmentActivity granted = openApp(login(TEACHER, TEACHER_PASSWORD), "销假");
        waitRows(list(granted), 1);
        assertNotNull(withText(root(granted), "未销假"));
        tap(root(granted), "看病");
        LeaveInfoActivity back = launch(nextStarted(granted));
        // The remark field can only be filled once the report-back section has been shown.
        waitUntil(() -> back.findViewById(R.id.linearlayout_fakeadd).getVisibility() == View.VISIBLE);
        back.<EditText>findViewById(R.id.edittext_fakeremark).setText("提前返校");
        back.onOptionsItemSelected(menuItem(back, "提交"));
        confirm();
        waitUntil(back::isFinishing);
        assertEquals(1, stored.get("vacation_cancel_status").getAsInt());
        assertEquals("提前返校", stored.get("fake_remark").getAsString());
        assertTrue(stored.get("actual_end_time").getAsInt() > NOW - 3 * 3600);

        FragmentActivity approve = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "审核销假");
        waitRows(tab(approve, 0), 1);
        tap(root(approve), "李明");
        LeaveInfoActivity fake = launch(nextStarted(approve));
        // This waits for the stored remark to load before deciding on it.
        waitUntil(() -> "提前返校".equals(text(fake, R.id.edittext_fakeremark)));
        decide(fake, "同意");
        assertEquals(3, stored.get("vacation_cancel_status").getAsInt());
    }

    @Test
    public void leaveRulesRequiredFieldsRefusalConflictAndExportDates() {
        MainActivity main = login(TEACHER, TEACHER_PASSWORD);
        LeaveAddActivity add = openAdd(openApp(main, "请假"));
        // Submitting with empty fields checks the validations in order: cause, then type, then end
        // time.
        add.onOptionsItemSelected(menuItem(add, "提交"));
        assertEquals("不能为空", add.<EditText>findViewById(R.id.edittext_cause).getError().toString());
        add.<EditText>findViewById(R.id.edittext_cause).setText("开会");
        add.onOptionsItemSelected(menuItem(add, "提交"));
        assertNotNull(add.<TextView>findViewById(R.id.textview_type).getError());
        click(add.findViewById(R.id.relativelayout_type));
        chooseItem(1);
        add.onOptionsItemSelected(menuItem(add, "提交"));
        assertNotNull(add.<TextView>findViewById(R.id.textview_endtime).getError());
        click(add.findViewById(R.id.relativelayout_endtime));
        // An end at 08:00 yesterday lies before the start, so a toast refuses it and nothing
        // reaches the server.
        pickDate(-1);
        pickTime(8, 0);
        assertEquals("结束日期必须晚于开始日期", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().table("leaves").isEmpty());
        // The teacher sees no export item on the approval screen.
        assertNull(menuItem(openApp(main, "审核请假"), "导出"));

        postLeave("培训", NOW);
        postLeave("出差", NOW + 60);
        FragmentActivity approve = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "审核请假");
        RefreshRecyclerView pending = tab(approve, 0);
        waitRows(pending, 2);
        // The first "李明" row is the newer leave, 出差, because the list runs newest first.
        tap(pending, "李明");
        LeaveInfoActivity refuse = launch(nextStarted(approve));
        waitUntil(() -> "出差".equals(text(refuse, R.id.textview_cause)));
        decide(refuse, "拒绝");
        assertEquals(2, server.store().table("leaves").get(1).get("vacation_status").getAsInt());
        waitRows(pending, 1);

        tap(pending, "李明");
        LeaveInfoActivity late = launch(nextStarted(approve));
        waitUntil(() -> "培训".equals(text(late, R.id.textview_cause)));
        // The other leave is handled on the server while its screen is still open, so approving it
        // is refused with a toast and the screen stays open.
        execute(1, 1);
        menuItem(late, "同意").getActionView().performClick();
        confirm();
        toast("该申请已审批");
        assertFalse(late.isFinishing());

        approve.onOptionsItemSelected(menuItem(approve, "导出"));
        // Confirming the export without choosing dates only shows a toast.
        confirm();
        assertEquals("请选择开始结束时间", ShadowToast.getTextOfLatestToast());
    }

    /**
     * This clicks the "添加" item's action view and launches the next started intent as the add
     * screen.
     */
    private static LeaveAddActivity openAdd(Activity list) {
        menuItem(list, "添加").getActionView().performClick();
        return launch(nextStarted(list));
    }

    /**
     * This presses a decision item, confirms the dialog, and waits until the screen closes, which
     * happens only when the decision succeeds.
     */
    private static void decide(LeaveInfoActivity info, String button) {
        menuItem(info, button).getActionView().performClick();
        confirm();
        waitUntil(info::isFinishing);
    }

    /**
     * Each seeded leave lasts one day from begin; the cause goes as a body with no media type, and
     * the remark is empty.
     */
    private static void postLeave(String cause, int begin) {
        Api.getLeaveApi().postLeave((byte) 1, begin, begin + 86400, RequestBody.create(null, cause), 0,
                RequestBody.create(null, ""), new HashMap<>()).blockingAwait();
    }

    /**
     * This posts {"status": status} for the leave with this id and waits for it to finish.
     */
    private static void execute(int id, int status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        Api.getLeaveApi().executeLeave(id, body).blockingAwait();
    }

    // ---- helpers shared with ApprovalTest ----

    /** Asserts that the stored record's JSON holds each part. */
    static void has(Object stored, String... parts) {
        // Matching on substrings ties each part to the field order and compact form of the JSON,
        // so adjacent fields must be given in stored order.
        for (String part : parts) assertTrue(stored + " lacks " + part, stored.toString().contains(part));
    }

    static RefreshRecyclerView list(Activity a) {
        return find(root(a), RefreshRecyclerView.class);
    }

    static void waitRows(RefreshRecyclerView list, int n) {
        RecyclerView rv = find(list, RecyclerView.class);
        // This counts items in the wrapped adapter's data, read through its mOriginalAdapter
        // field, rather than child views, which only show laid-out rows.
        waitUntil(() -> ((BaseAdapter<?>) field(rv.getAdapter(), RefreshRecyclerViewAdapter.class, "mOriginalAdapter")).getData().size() == n);
    }

    /** Selects a tab and returns the list of that page's fragment. */
    static RefreshRecyclerView tab(FragmentActivity a, int index) {
        // Selecting the tab and then idling lets the pager attach and show that page's fragment.
        find(root(a), TabLayout.class).getTabAt(index).select();
        idle();
        // This returns the first visible fragment that has a view, and assumes that fragment's
        // root view is the list.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) return (RefreshRecyclerView) f.getView();
        throw new AssertionError("no tab " + index);
    }

    /** Picks the day this many days from today in the open date picker. */
    static Calendar pickDate(int days) {
        // Calendar.add rolls over months and years, so -1 on the first of a month gives the last
        // day of the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Calendar.MONTH is zero-based and is passed on unchanged.
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    /** Answers the "open it?" dialog and returns the sheet of the .xlsx handed to a viewer. */
    static String openedSheet(Activity a) throws IOException {
        // This waits until the download finishes and its dialog is showing before confirming.
        waitUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("下载成功"));
        confirm();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith(".xlsx"));
        // The .xlsx is a zip; the "\\A" delimiter makes Scanner return the whole first sheet's XML
        // as one token.
        try (ZipFile zip = new ZipFile(view.getData().getPath())) {
            return new Scanner(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")), "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Makes an image in the app's storage and hands it back as the album's pick. */
    static void pickImage(Activity from) throws IOException {
        // The image is an 8×8 PNG placed in the pictures directory.
        pickFile(from, Environment.DIRECTORY_PICTURES, "photo-1.png", image(Bitmap.CompressFormat.PNG, 8, 8));
    }
}
