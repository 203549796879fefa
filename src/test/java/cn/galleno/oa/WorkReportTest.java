/*
 * Drives the work report screens against the test server and checks both what they show and what
 * the server stores. Reports are seeded straight through the API with send, under whoever logged
 * in last, so each test logs in first. The screens are then opened as the writer or the receiver.
 * On the list screen, tab 0 holds the user's own reports and tab 1 the reports sent to them. The
 * form and server rules are checked at the end.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.ui.oa.workreport.workreportadd.WorkReportAddActivity;
import cn.galleno.oa.ui.oa.workreport.workreportinfo.WorkReportInfoActivity;
import cn.galleno.oa.ui.oa.workreport.workreportlist.WorkReportListActivity;
import cn.galleno.oa.ui.oa.workreport.workreportlist.WorkReportListFragment;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The work report jobs: lists, writing one, reading and commenting. */
public class WorkReportTest extends WorkScreens {

    /** The signed-in user sends the headmaster a daily report of 2024-01-day with a file. */
    private static void send(int day) {
        // The same midnight timestamp is both begin and end, since a daily report covers one day;
        // the plan and summary carry the day number so asserts can tell the reports apart.
        int t = seconds(2024, Calendar.JANUARY, day);
        // blockingAwait finishes the post before any screen opens, so the lists already see the
        // report.
        Api.getWorkReportApi().postWorkReport((byte) 1, t, t, RequestBody.create(null, "2"), RequestBody.create(null, "计划" + day),
                RequestBody.create(null, "总结" + day), filePart("a.txt")).blockingAwait();
    }

    /**
     * Title texts of the page's rows, in display order.
     */
    private static List<String> titles(WorkReportListFragment f) {
        return texts(f.getView(), R.id.textview_title);
    }

    @Test
    public void listsMineAndReceivedPaged() throws Exception {
        // Logging in first makes send post as the teacher, whose name 李明 shows in the receiver's
        // titles.
        login(TEACHER, TEACHER_PASSWORD);
        // Sixteen reports overflow the first page of 15, so day 1 appears only after loading more;
        // the newest comes first, day 16 at index 0 and day 1 at index 15.
        for (int day = 1; day <= 16; day++) send(day);
        WorkReportListActivity list = openApp(login(TEACHER, TEACHER_PASSWORD), "工作汇报");
        WorkReportListFragment mine = tab(list, 0);
        waitUntil(() -> titles(mine).size() == 15);
        assertEquals("我的2024年01月16日日报", titles(mine).get(0));
        assertEquals("今日工作计划：", texts(mine.getView(), R.id.textview_label).get(0));
        loadMore((RefreshRecyclerView) mine.getView());
        waitUntil(() -> titles(mine).size() == 16);
        assertEquals("我的2024年01月01日日报", titles(mine).get(15));

        // The headmaster sees the same reports under tab 1 with the writer's name, and an empty
        // tab 0 because he wrote none.
        list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "工作汇报");
        WorkReportListFragment received = tab(list, 1);
        waitUntil(() -> titles(received).size() == 15);
        assertEquals("李明的2024年01月16日日报", titles(received).get(0));
        assertEquals("计划16", texts(received.getView(), R.id.textview_plan).get(0));
        assertTrue(titles(tab(list, 0)).isEmpty());
    }

    @Test
    public void writesWeeklyReportToTwoLeadersWithFiles() throws Exception {
        WorkReportListActivity list = openApp(login(TEACHER, TEACHER_PASSWORD), "工作汇报");
        WorkReportAddActivity add = openAdd(list);
        click(add, R.id.relativelayout_type);
        // Item 1 is the weekly report, stored as type 2, so the stored type is one above the
        // chooser index.
        chooseItem(1);
        assertEquals("本周工作计划：", text(add, R.id.textview_planlabel));
        click(add, R.id.relativelayout_begintime);
        // Picking Monday 4 March fills the end by itself with Saturday 9 March, five days later.
        pickDate(2024, Calendar.MARCH, 4);
        assertEquals("2024年03月09日", text(add, R.id.textview_endtime));
        click(add, R.id.relativelayout_target);
        pickPeople(add, "王建国", "陈志强");
        assertEquals("王建国,陈志强", text(add, R.id.textview_targetname));
        type(add, R.id.edittext_plan, "备课");
        type(add, R.id.edittext_summary, "听课三节");
        // A dash and digits before the extension are dropped from the shown name, so
        // "plan-1700000000.txt" lists as "plan.txt".
        attach(add, "plan-1700000000.txt", "五月教学总结-1700000001.txt");
        assertEquals(Arrays.asList("plan.txt", "五月教学总结.txt"), texts(add.findViewById(R.id.linearlayout_attachmentlist), android.R.id.text1));
        submit(add);
        confirm();
        waitUntil(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // target_ids follow the picking order of the two people, and end_time is the auto-filled 9
        // March midnight in seconds.
        JsonObject report = stored("workReports", 0);
        assertEquals(2, report.get("type").getAsInt());
        assertEquals("[2,5]", report.get("target_ids").toString());
        assertEquals("听课三节", report.get("summary").getAsString());
        assertEquals(seconds(2024, Calendar.MARCH, 9), report.get("end_time").getAsInt());
        assertEquals("五月教学总结.txt", report.getAsJsonArray("attachment").get(1).getAsJsonObject().get("name").getAsString());
        WorkReportListFragment mine = tab(list, 0);
        // Back on the list, the own tab shows the new report's date range.
        waitUntil(() -> texts(mine.getView(), R.id.textview_time).contains("2024年03月04日 - 2024年03月09日"));
    }

    @Test
    public void readsReportAndComments() {
        login(TEACHER, TEACHER_PASSWORD);
        // The teacher writes report 1 and comments on it before the headmaster opens it, so the
        // headmaster's comment becomes the second.
        send(5);
        JsonObject comment = new JsonObject();
        comment.addProperty("content", "请审阅");
        Api.getWorkReportApi().postWorkReportComment(1, comment).blockingGet();
        WorkReportListActivity list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "工作汇报");
        WorkReportListFragment received = tab(list, 1);
        waitUntil(() -> titles(received).size() == 1);
        tap(received.getView(), "李明的2024年01月05日日报");
        // Tapping the row starts the info screen, which launch builds from the recorded intent.
        WorkReportInfoActivity info = launch(nextStarted(list));
        waitUntil(() -> "计划5".equals(text(info, R.id.textview_plan)));
        // A daily report labels its summary as yesterday's.
        assertEquals("昨日工作总结：", text(info, R.id.textview_summarylabel));
        assertEquals("总结5", text(info, R.id.textview_summary));
        assertEquals(Arrays.asList("a.txt"), texts(info.findViewById(R.id.linearlayout_attachmentlist), android.R.id.text1));

        type(info, R.id.edittext_comment, "已阅，很好");
        click(info, R.id.button_postcomment);
        // Comments list the writer's first and then the new one, which is also index 1 in the
        // stored array; the input box is cleared after posting.
        waitUntil(() -> texts(info.findViewById(R.id.linearlayout_commentlist), R.id.textview_content).size() == 2);
        assertEquals(Arrays.asList("李明", "王建国"), texts(info.findViewById(R.id.linearlayout_commentlist), R.id.textview_realname));
        assertEquals("已阅，很好", stored("workReports", 0).getAsJsonArray("comment").get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("", text(info, R.id.edittext_comment));
    }

    @Test
    public void formAndServerRules() {
        WorkReportAddActivity add = openAdd(openApp(login(TEACHER, TEACHER_PASSWORD), "工作汇报"));
        // the type is asked for first, before a date can be picked
        click(add, R.id.relativelayout_begintime);
        // Clicking the begin date before choosing a type only marks the type field with an error.
        assertEquals("请选择汇报类型", error(add, R.id.textview_type));
        // a term report leaves the end to the user, who may not end before the beginning
        click(add, R.id.relativelayout_type);
        // Item 3, a term report, leaves the end empty after the begin is picked.
        chooseItem(3);
        click(add, R.id.relativelayout_begintime);
        pickDate(2024, Calendar.MARCH, 4);
        assertEquals("", text(add, R.id.textview_endtime));
        click(add, R.id.relativelayout_endtime);
        pickDate(2024, Calendar.MARCH, 1);
        // An end before the begin is refused with a toast and stays empty, so the next submit
        // flags the end.
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        submit(add);
        assertEquals("请选择结束日期", error(add, R.id.textview_endtime));
        click(add, R.id.relativelayout_endtime);
        pickDate(2024, Calendar.JULY, 1);
        submit(add);
        assertEquals("请选择汇报对象", error(add, R.id.textview_targetname));
        // Every rejected submit leaves the server's report table empty.
        assertTrue(server.store().table("workReports").isEmpty());

        // an empty comment is not sent; someone neither writer nor receiver is refused
        send(2);
        // The teacher is still logged in, so send(2) creates report 1, opened directly by its id
        // extra.
        Intent open = new Intent(add, WorkReportInfoActivity.class).putExtra("id", 1);
        WorkReportInfoActivity info = launch(open);
        waitUntil(() -> !text(info, R.id.textview_plan).isEmpty());
        click(info, R.id.button_postcomment);
        assertEquals("请先输入评论内容", error(info, R.id.edittext_comment));
        // The finance user is neither writer nor receiver, so opening the same report shows only
        // the refusal toast.
        login(FINANCE, FINANCE_PASSWORD);
        WorkReportInfoActivity refused = launch(open);
        toast("无权查看该工作汇报");
        // with no report shown, posting a comment does nothing
        type(refused, R.id.edittext_comment, "已阅");
        click(refused, R.id.button_postcomment);
    }
}
