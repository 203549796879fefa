/*
 * Robolectric tests drive the app's campus-safety screens against an in-process test server whose
 * store tables are seeded directly and read back after each submission. Each test seeds rows with
 * duty, danger, check or statement, signs in through safeTab, then clicks views, answers dialogs
 * and feeds picker results, waiting for asynchronous loads before asserting on view text, toolbar
 * menus and stored JSON. The helpers share the server and Robolectric's main looper, so reads are
 * preceded by idle or waitUntil because lists and menus fill only after queued work runs. Seeds
 * take ids from table size + 1, so tests read rows back by insertion position with get(index).
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.galleno.oa.data.entity.safe.Image;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.safe.chart.chartadd.ChartAddActivity;
import cn.galleno.oa.ui.safe.chart.chartlist.ChartListActivity;
import cn.galleno.oa.ui.safe.check.checkadd.CheckAddActivity;
import cn.galleno.oa.ui.safe.check.checkinfo.CheckInfoActivity;
import cn.galleno.oa.ui.safe.check.checklist.CheckListActivity;
import cn.galleno.oa.ui.safe.duty.dutyadd.DutyAddActivity;
import cn.galleno.oa.ui.safe.duty.dutyinfo.DutyInfoActivity;
import cn.galleno.oa.ui.safe.duty.dutylist.DutyListActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackadd.FeedbackAddActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackinfo.FeedbackInfoActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbackhandle.FeedbackHandleActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbacktransfer.FeedbackTransferActivity;
import cn.galleno.oa.ui.safe.feedback.feedbacklist.FeedbackListActivity;

import com.alsavo.helper.view.ImageGridLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import oaserver.Store;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Campus safety: the safe tab, duty records, hazards (report, handle, transfer), checks, statements. */
public class SafeTest extends ServerTest {

    @Test
    public void safeTabShowsLatestDutiesAndHazardsAndOpensEachPart() {
        // k runs from 4 down to 0, so the oldest duty is stored first. Only today's duty (k = 0)
        // uses user 2 and the others use user 5. For k = 3 the time is now minus 259200 seconds.
        for (int k = 4; k >= 0; k--) duty(k == 0 ? 2 : 5, "第" + k + "天巡查正常", Store.now() - k * 86400);
        danger(3, "实验楼电线老化", "实验楼二层", 2);
        danger(2, "食堂地面湿滑", "学生食堂", 3);
        MainActivity main = safeTab(SAFETY, SAFETY_PASSWORD);
        View root = root(main);
        waitUntil(() -> withText(root, "食堂地面湿滑") != null && duties(main) == 4);
        assertNotNull(withText(root, "王建国 · " + day(Store.now())));
        assertNotNull(withText(root, "陈志强 · " + day(Store.now() - 3 * 86400)));
        assertNull(withText(root, "陈志强 · " + day(Store.now() - 4 * 86400)));
        assertNotNull(withText(root, "实验楼电线老化"));

        // Tapping a duty row starts an intent, which is read back from main and launched so the
        // info screen can be checked.
        clickRow(withText(root, "王建国 · " + day(Store.now())));
        DutyInfoActivity info = launch(nextStarted(main));
        assertEquals("第0天巡查正常", text(info, R.id.textview_overall));
        assertEquals("王建国", text(info, R.id.textview_realname));
        clickRow(withText(root, "食堂地面湿滑"));
        FeedbackInfoActivity hazard = listen(launch(nextStarted(main)));
        assertEquals("位置：学生食堂  |  上报部门：后勤服务中心", text(hazard, R.id.textview_info));
        waitUntil(() -> withText(root(hazard), "上报隐患至后勤服务中心") != null);

        // buttons and opened are parallel arrays: the view at index i must start the activity
        // class at the same index i.
        int[] buttons = {R.id.iconbutton_addduty, R.id.iconbutton_feedbackadd, R.id.iconbutton_check,
                R.id.iconbutton_chart, R.id.relativelayout_dutylist_more, R.id.relativelayout_feedbacklist_more};
        Class<?>[] opened = {DutyAddActivity.class, FeedbackAddActivity.class, CheckListActivity.class,
                ChartListActivity.class, DutyListActivity.class, FeedbackListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void dutyAddWithImagesAndChosenTimeShowsInTabListAndInfo() throws Exception {
        // One older duty is seeded so that after submitting, the tab grid goes from one duty to
        // two.
        duty(2, "门卫交接正常", Store.now() - 2 * 86400);
        MainActivity main = safeTab(SAFETY, SAFETY_PASSWORD);
        waitUntil(() -> duties(main) == 1);
        DutyAddActivity add = open(main, R.id.iconbutton_addduty);
        assertEquals("陈志强", text(add, R.id.textview_realname));
        type(add, R.id.edittext_overall, "夜间巡查，东门已上锁");
        ImageGridLayout grid = add.findViewById(R.id.imagegridlayout_attachmentlist);
        // The grid's first child is the add cell that opens the image source dialog.
        pickImages(add, grid.getChildAt(0), "duty-1.jpg", "duty-2.jpg");
        assertEquals(2, grid.getData().size());

        // The expected time is yesterday at 21:30, with seconds and milliseconds zeroed to match
        // what the date and time pickers produce.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, -1);
        add.findViewById(R.id.textview_dutytime).performClick();
        pickDate(when);
        pickTime(21, 30);
        when.set(Calendar.HOUR_OF_DAY, 21);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        assertEquals(DateFormat.format("yyyy-MM-dd HH:mm", when).toString(),
                text(add, R.id.textview_dutytime));
        // Confirms the submit dialog with its first button.
        submitConfirmed(add, 0);

        toast("提交成功");
        // Index 1 because the seeded duty sits at index 0.
        JsonObject stored = server.store().table("safeDuties").get(1);
        // duty_time is stored in seconds, so the expected millis are divided by 1000 before
        // comparing.
        assertEquals((int) (when.getTimeInMillis() / 1000), stored.get("duty_time").getAsInt());
        assertEquals("夜间巡查，东门已上锁", stored.get("over_all").getAsString());
        assertEquals(2, stored.getAsJsonArray("images").size());
        waitUntil(() -> duties(main) == 2);

        DutyListActivity list = listen(open(main, R.id.relativelayout_dutylist_more));
        View root = root(list);
        String title = dutyTitle(when.getTimeInMillis());
        waitUntil(() -> withText(root, title) != null);
        // Seed times are int seconds, and multiplying by 1000L makes the product a long before it
        // can overflow int.
        assertNotNull(withText(root, dutyTitle((Store.now() - 2 * 86400) * 1000L)));
        clickRow(withText(root, title));
        DutyInfoActivity info = launch(nextStarted(list));
        assertEquals("夜间巡查，东门已上锁", text(info, R.id.textview_overall));
        ImageGridLayout images = info.findViewById(R.id.imagegridlayout_attachmentlist);
        assertEquals(2, images.getData().size());
        // Takes the second image, so its thumbnail URL is checked for the server's "up/s_" prefix.
        String thumb = ((Image) images.getData().get(1)).getThumbnailUrl(info);
        assertTrue(thumb, thumb.startsWith(server.url() + "up/s_"));
        // Fetches the thumbnail to confirm the server actually serves the uploaded file.
        assertEquals(200, ((HttpURLConnection) new URL(thumb).openConnection()).getResponseCode());
    }

    @Test
    public void dutyNeedsTextOrPhotoAndListFiltersByDay() {
        // Four duties at today and one, two and three days back, the oldest first.
        for (int k = 3; k >= 0; k--) duty(5, "第" + k + "天", Store.now() - k * 86400);
        MainActivity main = safeTab(SAFETY, SAFETY_PASSWORD);
        DutyAddActivity add = open(main, R.id.iconbutton_addduty);
        // Submitting with neither text nor photo is refused with a toast before any request.
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请输入值班记录或添加照片", ShadowToast.getTextOfLatestToast());

        DutyListActivity list = listen(open(main, R.id.relativelayout_dutylist_more));
        View root = root(list);
        waitUntil(() -> rows(list).getChildCount() == 4);
        // After picking the day two days back, the list drops from four rows to two and shows that
        // day's title.
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_MONTH, -2);
        withText(root, list.getString(R.string.fa_calendar)).performClick();
        pickDate(chosen);
        waitUntil(() -> rows(list).getChildCount() == 2);
        assertNotNull(withText(root, dutyTitle(chosen.getTimeInMillis())));
    }

    @Test
    public void hazardReportWithImageListsByTabAndShowsProcess() throws Exception {
        // Two seeds in departments 2 and 1, so the list tabs can be told apart by department.
        danger(3, "操场护栏松动", "操场东侧", 2);
        danger(3, "围墙裂缝", "北门", 1);
        MainActivity main = safeTab(SAFETY, SAFETY_PASSWORD);
        FeedbackAddActivity add = open(main, R.id.iconbutton_feedbackadd);
        type(add, R.id.edittext_content, "消防通道被自行车堵塞");
        // Department index 1 is stored as dep_id 2, the same off-by-one that danger uses with
        // depId - 1.
        chooseDepartment(add, 1);
        assertEquals("安全保卫处", text(add, R.id.textview_department));
        type(add, R.id.edittext_address, "一号教学楼西侧");
        pickImages(add, footer(add, R.id.refreshrecyclerview_attachments), "hazard-1.jpg");
        submitConfirmed(add, 0);

        toast("提交成功");
        // Index 2 because two hazards were seeded before this one.
        JsonObject stored = server.store().table("safeDangers").get(2);
        assertEquals(2, stored.get("dep_id").getAsInt());
        assertEquals(1, stored.getAsJsonArray("images").size());
        waitUntil(() -> withText(root(main), "消防通道被自行车堵塞") != null);
        // The stored row is the same JsonObject held in the store's list, so addProperty changes
        // what the server returns. The create time is set to 19:03 today so the info screen's time
        // can be checked exactly.
        Calendar evening = Calendar.getInstance();
        evening.set(Calendar.HOUR_OF_DAY, 19);
        evening.set(Calendar.MINUTE, 3);
        stored.addProperty("create_time", (int) (evening.getTimeInMillis() / 1000));

        FeedbackListActivity list = listen(open(main, R.id.relativelayout_feedbacklist_more));
        View root = root(list);
        // List rows title a hazard as address, arrow, department.
        waitUntil(() -> withText(root, "一号教学楼西侧 --> 安全保卫处") != null);
        assertNotNull(withText(root, "操场东侧 --> 安全保卫处"));
        // The department-1 hazard is missing from the first tab and appears only after switching
        // to tab index 1.
        assertNull(withText(root, "北门 --> 校长办公室"));
        ((ViewPager) list.findViewById(android.R.id.tabs)).setCurrentItem(1);
        waitUntil(() -> withText(root, "北门 --> 校长办公室") != null);

        clickRow(withText(root, "消防通道被自行车堵塞"));
        FeedbackInfoActivity info = listen(launch(nextStarted(list)));
        View page = root(info);
        assertEquals("位置：一号教学楼西侧  |  上报部门：安全保卫处", text(info, R.id.textview_info));
        // The digits "19:03" are not pattern letters, so DateFormat copies them through and only
        // the date part is formatted.
        assertEquals(DateFormat.format("yyyy-MM-dd 19:03", evening).toString(), text(info, R.id.textview_createtime));
        assertEquals(1, ((ImageGridLayout) info.findViewById(R.id.imagegridlayout_attachmentlist)).getData().size());
        waitUntil(() -> withText(page, "上报隐患至安全保卫处") != null);
        // The reporting account sees two toolbar actions on a hazard that is still open.
        assertEquals(2, menu(info).size());
    }

    @Test
    public void hazardTransferredThenHandledByOtherDepartment() throws Exception {
        danger(3, "配电箱未上锁", "实验楼一层", 2);
        FeedbackInfoActivity info = openHazardFromIndex(SAFETY, SAFETY_PASSWORD, "安全隐患：配电箱未上锁");
        waitUntil(() -> menu(info).size() == 2);
        assertEquals("转交隐患", menu(info).findItem(1).getTitle().toString());
        shadowOf(info).clickMenuItem(1);
        FeedbackTransferActivity transfer = launch(nextStarted(info));
        type(transfer, R.id.edittext_content, "需学校统一采购门锁");
        // Index 0 transfers to the first department on the server's list.
        chooseDepartment(transfer, 0);
        submitConfirmed(transfer, 0);
        toast("转交成功");
        View page = root(info);
        waitUntil(() -> withText(page, "说明：需学校统一采购门锁") != null);
        assertNotNull(withText(page, "转交至校长办公室"));
        // After transferring, the page offers no more actions to this department.
        assertEquals(0, menu(info).size());

        // The second account belongs to the receiving department, so it now gets both actions.
        FeedbackInfoActivity head = openHazardFromIndex(HEADMASTER, HEADMASTER_PASSWORD, "安全隐患：配电箱未上锁");
        waitUntil(() -> menu(head).size() == 2);
        shadowOf(head).clickMenuItem(0);
        FeedbackHandleActivity handle = launch(nextStarted(head));
        type(handle, R.id.edittext_content, "已更换门锁");
        pickImages(handle, footer(handle, R.id.refreshrecyclerview_attachments), "lock-1.jpg");
        submitConfirmed(handle, 0);
        toast("提交成功");
        waitUntil(() -> withText(root(head), "校长办公室处理完成") != null);
        assertEquals(0, menu(head).size());
        // Three process steps: the seeded report, the transfer and the handling, the last with
        // status 2 and one image.
        JsonArray process = server.store().table("safeDangers").get(0).getAsJsonArray("process");
        assertEquals(3, process.size());
        JsonObject last = process.get(2).getAsJsonObject();
        assertEquals(2, last.get("status").getAsInt());
        assertEquals("王建国", last.get("real_name").getAsString());
        assertEquals(1, last.getAsJsonArray("images").size());
    }

    @Test
    public void hazardFormsCheckFieldsAndServerRefusals() {
        danger(3, "楼道灯损坏", "宿舍楼", 2);
        MainActivity main = safeTab(SAFETY, SAFETY_PASSWORD);
        FeedbackAddActivity add = open(main, R.id.iconbutton_feedbackadd);
        EditText content = add.findViewById(R.id.edittext_content);
        // Validation goes field by field: content first, then department, then address, one error
        // per submit.
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请描述隐患情况", content.getError().toString());
        content.setText("楼梯扶手松动");
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请选择部门", error(add, R.id.textview_department));
        chooseDepartment(add, 2);
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("隐患位置", error(add, R.id.edittext_address));

        clickRow(withText(root(main), "楼道灯损坏"));
        FeedbackInfoActivity info = listen(launch(nextStarted(main)));
        waitUntil(() -> menu(info).size() == 2);
        shadowOf(info).clickMenuItem(1);
        FeedbackTransferActivity transfer = launch(nextStarted(info));
        transfer.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请输入转交意见", error(transfer, R.id.edittext_content));
        type(transfer, R.id.edittext_content, "本部门处理");
        transfer.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请选择部门", error(transfer, R.id.textview_department));
        // Index 1 is the hazard's own department (dep_id 2), which the server refuses as a
        // transfer target.
        chooseDepartment(transfer, 1);
        submitConfirmed(transfer, 0);
        toast("不能转交给本部门");

        shadowOf(info).clickMenuItem(0);
        FeedbackHandleActivity handle = launch(nextStarted(info));
        handle.onOptionsItemSelected(new RoboMenuItem(0));
        // An empty handling note is refused locally with an error on the field.
        assertNotNull(error(handle, R.id.edittext_content));
        type(handle, R.id.edittext_content, "已修好");
        // Meanwhile the hazard was passed on to another department.
        JsonObject step = server.store().table("safeDangers").get(0).getAsJsonArray("process").get(0).getAsJsonObject();
        // The step is the live object in the store, so moving it to department 3 makes the server
        // reject the handling.
        step.addProperty("dep_id", 3);
        submitConfirmed(handle, 0);
        toast("该隐患不在本部门处理中");
        // The rejected handling adds no step, so only the seeded report remains.
        assertEquals(1, server.store().table("safeDangers").get(0).getAsJsonArray("process").size());
    }

    @Test
    public void checkByLocationItemByItemShowsInListAndInfo() {
        // One earlier check is seeded, so after submitting, the list shows two rows.
        check("实验楼", 10, 10);
        MainActivity main = safeTab(SAFETY, SAFETY_PASSWORD);
        CheckListActivity list = listen(open(main, R.id.iconbutton_check));
        View root = root(list);
        waitUntil(() -> withText(root, "发起人：王建国") != null);
        // The dialog shown before the tap is remembered so itemsDialogAfter waits for a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        withText(root, list.getString(R.string.fa_plus)).performClick();
        // Two list dialogs in a row pick the location, and together they lead to location_id 11.
        shadowOf(itemsDialogAfter(before)).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = nextStarted(list);
        assertEquals(11, next.getIntExtra("location_id", 0));
        CheckAddActivity add = launch(next);
        // The location's template has two items, each shown as a row.
        waitUntil(() -> rows(add).getChildCount() == 2);

        // Menu item 1 of a row opens a score list, and item 3 of that list is chosen.
        slideMenu(add, 0, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Menu item 0 opens a description dialog prefilled with the item's template text.
        slideMenu(add, 0, 0);
        AlertDialog desc = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds the EditText as its first child.
        EditText text = (EditText) ((ViewGroup) shadowOf(desc).getView()).getChildAt(0);
        assertEquals("检查压力表与有效期", text.getText().toString());
        text.setText("三楼灭火器过期");
        desc.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        slideMenu(add, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        // A row scored with item 3 is drawn red in the add screen.
        assertEquals(Color.RED, withText(root(add), "1. 灭火器在有效期内").getCurrentTextColor());
        assertNotNull(withText(root(add), "三楼灭火器过期"));
        submitConfirmed(add, 0);

        // The new check's title combines its location names with the current month.
        String title = "【教学楼·一号教学楼】" + DateFormat.format("yyyy年MM月", System.currentTimeMillis()) + "安全检查";
        waitUntil(() -> withText(root, title) != null);
        assertEquals(2, rows(list).getChildCount());
        JsonObject stored = server.store().table("safeChecks").get(1);
        // The server stores a total of 8 and a score of 6 for the two chosen scores.
        assertEquals(8, stored.get("total_score").getAsInt());
        assertEquals(6, stored.get("check_score").getAsInt());
        clickRow(withText(root, title));
        CheckInfoActivity info = launch(nextStarted(list));
        View page = root(info);
        waitUntil(() -> rows(info).getChildCount() == 2);
        assertEquals(Color.RED, withText(page, "1. 灭火器在有效期内").getCurrentTextColor());
        // The second item is shown in black on the info page, unlike the first.
        assertEquals(Color.BLACK, withText(page, "2. 安全出口畅通").getCurrentTextColor());
        assertNotNull(withText(page, "三楼灭火器过期"));
        assertNotNull(withText(page, "位置：楼梯间"));
    }

    @Test
    public void checkNeedsEveryScoreAndSafetyDepartment() {
        // Opens the add screen for location 11 directly, skipping the list and location dialogs.
        CheckAddActivity add = listen(launch(new Intent(safeTab(SAFETY, SAFETY_PASSWORD), CheckAddActivity.class).putExtra("location_id", 11)));
        waitUntil(() -> rows(add).getChildCount() == 2);
        // Only row 1 is scored, so submitting reports one item still unchecked.
        slideMenu(add, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("还有1项没有检查，请检查完成再提交", ShadowToast.getTextOfLatestToast());
        // Going back asks for confirmation and stores nothing.
        add.onBackPressed();
        assertEquals("返回将丢失当前操作数据，确定返回吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.store().table("safeChecks").isEmpty());

        // Another location: the templates of one are cached on the device for an hour.
        CheckAddActivity teacher = launch(new Intent(safeTab(TEACHER, TEACHER_PASSWORD), CheckAddActivity.class).putExtra("location_id", 21));
        // For this account and location the screen closes itself with a toast instead of showing
        // rows.
        waitUntil(teacher::isFinishing);
        assertEquals("无检查权限，或者检查模板为空。请联系管理员。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statementsOfDepartmentsListedAndAdded() {
        // A statement from department 1 is seeded so the list has one row before adding.
        statement(1, "本月安全工作正常");
        MainActivity main = safeTab(SAFETY, SAFETY_PASSWORD);
        ChartListActivity list = listen(open(main, R.id.iconbutton_chart));
        View root = root(list);
        String month = DateFormat.format("yyyy年MM月", System.currentTimeMillis()).toString();
        // Statement titles are the month, the department name and a fixed suffix.
        waitUntil(() -> withText(root, month + "校长办公室安全月报") != null);
        withText(root, list.getString(R.string.fa_plus)).performClick();
        ChartAddActivity add = launch(nextStarted(list));
        // Submitting without content puts an error on the content field.
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请输入内容", error(add, R.id.edittext_content));
        type(add, R.id.edittext_content, "用水量较上月增加10%");
        type(add, R.id.edittext_suggest, "检查水管渗漏");
        submitConfirmed(add, 0);

        // The new statement is titled with the signed-in account's department, stored as dep_id 2.
        waitUntil(() -> withText(root, month + "安全保卫处安全月报") != null);
        assertEquals(2, rows(list).getChildCount());
        assertNotNull(withText(root, "检查水管渗漏"));
        JsonObject stored = server.store().table("safeStatements").get(1);
        assertEquals(2, stored.get("dep_id").getAsInt());
        assertEquals("用水量较上月增加10%", stored.get("content").getAsString());

        // The second account sees both statements but gets no add button.
        ChartListActivity teacher = listen(launch(new Intent(safeTab(TEACHER, TEACHER_PASSWORD), ChartListActivity.class)));
        waitUntil(() -> rows(teacher).getChildCount() == 2);
        assertNull(withText(root(teacher), list.getString(R.string.fa_plus)));
    }

    // Seeds, stored as SafeModule keeps them.

    private void duty(int userId, String overall, int time) {
        // Ids are table size + 1, so ids start at 1 and follow insertion order.
        List<JsonObject> t = server.store().table("safeDuties");
        // Values are put into the JSON text verbatim and parsed by json, so the content must not
        // break the quoting.
        t.add(json("{id:%d,user_id:%d,over_all:'%s',duty_time:%d,images:[]}", t.size() + 1, userId, overall, time));
    }

    private void danger(int userId, String content, String address, int depId) {
        List<JsonObject> t = server.store().table("safeDangers");
        // depId is 1-based and picks row depId - 1 of the department table for the process text.
        String dep = server.store().table("safeDepartments").get(depId - 1).get("name").getAsString();
        JsonObject o = json("{id:%d,user_id:%d,content:'%s',address:'%s',dep_id:%d,create_time:%d,images:[]}",
                t.size() + 1, userId, content, address, depId, Store.now() - 600);
        JsonArray process = new JsonArray();
        // Each hazard starts with one process step of status 1 by the reporter, aimed at its
        // department.
        process.add(json("{real_name:'%s',content:'上报隐患至%s',create_time:%d,status:1,opinion:'',dep_id:%d,images:[]}",
                server.store().user(userId).realname, dep, Store.now() - 600, depId));
        o.add("process", process);
        t.add(o);
    }

    private void check(String location, int total, int score) {
        List<JsonObject> t = server.store().table("safeChecks");
        // Checks are always by user 2 and dated one day back.
        t.add(json("{check_id:%d,check_time:%d,location_name:'%s',user_id:2,total_score:%d,check_score:%d,items:[]}",
                t.size() + 1, Store.now() - 86400, location, total, score));
    }

    private void statement(int depId, String content) {
        List<JsonObject> t = server.store().table("safeStatements");
        // Statements are always by user 2 with an empty suggestion, dated now.
        t.add(json("{id:%d,dep_id:%d,user_id:2,content:'%s',suggest:'',create_time:%d}", t.size() + 1, depId, content, Store.now()));
    }

    private static JsonObject json(String format, Object... args) {
        // Gson's parseString is lenient, which is why the seed templates can use unquoted keys and
        // single-quoted strings.
        return JsonParser.parseString(String.format(format, args)).getAsJsonObject();
    }

    // Helpers.

    /** Signs in (after draining screens an earlier sign-in started) and shows the safe tab. */
    private MainActivity safeTab(String phone, String password) {
        // The returned activity is passed through listen before the safe tab is tapped.
        MainActivity main = listen(signInAgain(phone, password));
        main.findViewById(R.id.safe).performClick();
        // Runs the main looper's queued work so the tab's first loads start before callers wait on
        // them.
        idle();
        return main;
    }

    /**
     * Signs in on the safe tab, then switches to the index tab and opens the hazard row whose text
     * matches title.
     */
    private FeedbackInfoActivity openHazardFromIndex(String phone, String password, String title) {
        MainActivity main = safeTab(phone, password);
        main.findViewById(R.id.index).performClick();
        waitUntil(() -> withText(root(main), title) != null);
        clickRow(withText(root(main), title));
        return listen(launch(nextStarted(main)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        return (T) launch(nextStarted(from));
    }

    private static void pickDate(Calendar day) {
        // Passes Calendar's zero-based month through unchanged.
        pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    private static String dutyTitle(long millis) {
        // EEEE gives the weekday name in the default locale, so expected titles follow the same
        // locale as the app.
        return DateFormat.format("yyyy年MM月dd日 （EEEE）", millis) + "值班记录";
    }

    private static int duties(MainActivity main) {
        // Counts the grid's children, one per duty card shown on the tab.
        return ((GridLayout) main.findViewById(R.id.gridlayout_dutylist)).getChildCount();
    }

    /** The toolbar's menu, as the screen prepared it. */
    private static android.view.Menu menu(Activity activity) {
        // Idles first so menu rebuilds posted after a load have run.
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** The first RecyclerView under the activity's window (the screen's list). */
    private static RecyclerView rows(Activity activity) {
        idle();
        // Idles first so adapter changes are laid out before rows are counted or read.
        return find(root(activity), RecyclerView.class);
    }

    /** The "add image" footer of a horizontal image list. */
    private static View footer(Activity activity, int listId) {
        idle();
        RecyclerView list = find(activity.findViewById(listId), RecyclerView.class);
        // The add-image footer is the list's last laid-out child.
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** The first list dialog shown after before (the loading dialog is an AlertDialog too). */
    private static AlertDialog itemsDialogAfter(AlertDialog before) {
        // Waits for a dialog other than before that has a list view, which skips a loading dialog
        // shown in between.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the department field and picks the item at index from the server's list. */
    private static void chooseDepartment(Activity activity, int index) {
        // Captured before the click so the waiting step accepts only a dialog opened by this tap.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.relativelayout_department).performClick();
        shadowOf(itemsDialogAfter(before)).clickOnItem(index);
    }

    /** Slides the row at position open with a leftward drag and taps its menu item. */
    private static void slideMenu(Activity activity, int position, int menuIndex) {
        // Advances the main looper 500 ms so delayed work posted by the list has run before the
        // drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = rows(activity);
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        // The drag starts 10 px inside the row's right edge, at its vertical center.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // Ten moves of 25 px each drag 250 px left within 100 ms, and the up event ends at x - 250
        // at 110 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 250, y, 0));
        idle();
        // A positive scrollX shows the row slid open, so its second child, the menu, is showing.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(menuIndex).performClick();
    }

    /** The add-image view → album; the picked images come back as files in the app's storage. */
    private static void pickImages(Activity activity, View addView, String... names) throws Exception {
        addView.performClick();
        // Item 1 of the source dialog picks from the album, which sends a GET_CONTENT request for
        // a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData clip = null;
        for (String name : names) {
            File file = jpeg(activity, name);
            // The first file creates the ClipData and later files are added as items; with no
            // names the clip stays null.
            if (clip == null) clip = ClipData.newRawUri("", Uri.fromFile(file));
            else clip.addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Returns the clip as an OK result to the request the activity started, as the system
        // picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        idle();
    }

    private static String day(int seconds) {
        // Seconds are widened to long before multiplying, because for example 1,700,000,000 × 1000
        // would overflow int.
        return DateFormat.format("yyyy-MM-dd", seconds * 1000L).toString();
    }
}
