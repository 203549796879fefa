package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.workreport.workreportadd.WorkReportAddActivity;
import cn.galleno.oa.ui.oa.workreport.workreportinfo.WorkReportInfoActivity;
import cn.galleno.oa.ui.oa.workreport.workreportlist.WorkReportListActivity;
import cn.galleno.oa.ui.oa.workreport.workreportlist.WorkReportListFragment;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.google.gson.JsonObject;

import android.content.Intent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The work report jobs: lists, writing one, reading and commenting. */
public class WorkReportTest extends WorkScreens {

    /** The signed-in user sends a daily report of 2024-01-day with two text files to the headmaster. */
    private static int send(int day) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.JANUARY, day, 0, 0, 0);
        int t = (int) (c.getTimeInMillis() / 1000);
        Map<String, RequestBody> files = new LinkedHashMap<>();
        files.put("file-0\"; filename=\"a.txt", RequestBody.create(MediaType.parse("text/plain"), "A"));
        files.put("file-1\"; filename=\"b.txt", RequestBody.create(MediaType.parse("text/plain"), "B"));
        Api.getWorkReportApi().postWorkReport((byte) 1, t, t, RequestBody.create(null, "2"),
                RequestBody.create(null, "计划" + day), RequestBody.create(null, "总结" + day), files).blockingAwait();
        return t;
    }

    private List<String> titles(WorkReportListFragment f) {
        return texts(f.getView(), R.id.textview_title);
    }

    @Test
    public void listsMineAndReceivedPaged() throws Exception {
        login(TEACHER, TEACHER_PASSWORD);
        for (int day = 1; day <= 16; day++) send(day);
        WorkReportListActivity list = openApp(login(TEACHER, TEACHER_PASSWORD), "工作汇报");
        WorkReportListFragment mine = tab(list, 0);
        waitUntil(() -> titles(mine).size() == 15);
        assertEquals("我的2024年01月16日日报", titles(mine).get(0));
        assertEquals("今日工作计划：", texts(mine.getView(), R.id.textview_label).get(0));
        loadMore((RefreshRecyclerView) mine.getView());
        waitUntil(() -> titles(mine).size() == 16);
        assertEquals("我的2024年01月01日日报", titles(mine).get(15));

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
        WorkReportListFragment mine = tab(list, 0);
        menuAction(list, "添加").performClick();
        WorkReportAddActivity add = launch(nextStarted(list));

        click(add, R.id.relativelayout_type);
        chooseItem(1);
        assertEquals("本周工作计划：", add.<TextView>findViewById(R.id.textview_planlabel).getText().toString());
        click(add, R.id.relativelayout_begintime);
        pickDate(2024, Calendar.MARCH, 4);
        assertEquals("2024年03月09日", add.<TextView>findViewById(R.id.textview_endtime).getText().toString());
        click(add, R.id.relativelayout_target);
        pickPeople(add, "王建国", "陈志强");
        assertEquals("王建国,陈志强", add.<TextView>findViewById(R.id.textview_targetname).getText().toString());
        add.<EditText>findViewById(R.id.edittext_plan).setText("备课");
        add.<EditText>findViewById(R.id.edittext_summary).setText("听课三节");
        for (String name : new String[]{"plan-1700000000.txt", "notes-1700000001.txt"}) {
            click(add, R.id.button_addattachment);
            chooseItem(0);
            pickFile(add, name, text(name));
        }
        assertEquals(Arrays.asList("plan.txt", "notes.txt"),
                Arrays.asList(withText(add.findViewById(R.id.linearlayout_attachmentlist), "plan.txt").getText().toString(),
                        withText(add.findViewById(R.id.linearlayout_attachmentlist), "notes.txt").getText().toString()));
        add.onOptionsItemSelected(new RoboMenuItem());
        confirm();
        waitUntil(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject stored = server.store().table("workReports").get(0);
        assertEquals(2, stored.get("type").getAsInt());
        assertEquals("[2,5]", stored.get("target_ids").toString());
        assertEquals("听课三节", stored.get("summary").getAsString());
        assertEquals(5 * 86400, stored.get("end_time").getAsInt() - stored.get("begin_time").getAsInt());
        assertEquals("notes.txt", stored.getAsJsonArray("attachment").get(1).getAsJsonObject().get("name").getAsString());
        waitUntil(() -> texts(mine.getView(), R.id.textview_time).contains("2024年03月04日 - 2024年03月09日"));
    }

    @Test
    public void readsReportAndComments() {
        login(TEACHER, TEACHER_PASSWORD);
        send(5);
        JsonObject first = new JsonObject();
        first.addProperty("content", "请审阅");
        Api.getWorkReportApi().postWorkReportComment(1, first).blockingGet();
        WorkReportListActivity list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "工作汇报");
        WorkReportListFragment received = tab(list, 1);
        waitUntil(() -> titles(received).size() == 1);
        tap(received.getView(), "李明的2024年01月05日日报");
        WorkReportInfoActivity info = launch(nextStarted(list));
        waitUntil(() -> "计划5".equals(info.<TextView>findViewById(R.id.textview_plan).getText().toString()));
        assertEquals("昨日工作总结：", info.<TextView>findViewById(R.id.textview_summarylabel).getText().toString());
        assertEquals("总结5", info.<TextView>findViewById(R.id.textview_summary).getText().toString());
        assertTrue(withText(info.findViewById(R.id.linearlayout_attachmentlist), "b.txt").isShown());
        assertEquals(Arrays.asList("李明"), texts(info.findViewById(R.id.linearlayout_commentlist), R.id.textview_realname));

        info.<EditText>findViewById(R.id.edittext_comment).setText("已阅，很好");
        click(info, R.id.button_postcomment);
        waitUntil(() -> texts(info.findViewById(R.id.linearlayout_commentlist), R.id.textview_content).size() == 2);
        assertEquals(Arrays.asList("请审阅", "已阅，很好"), texts(info.findViewById(R.id.linearlayout_commentlist), R.id.textview_content));
        assertEquals("王建国", server.store().table("workReports").get(0).getAsJsonArray("comment")
                .get(1).getAsJsonObject().get("user_name").getAsString());
        assertEquals("", info.<EditText>findViewById(R.id.edittext_comment).getText().toString());
    }

    @Test
    public void formAndServerRules() {
        WorkReportListActivity list = openApp(login(TEACHER, TEACHER_PASSWORD), "工作汇报");
        tab(list, 0);
        menuAction(list, "添加").performClick();
        WorkReportAddActivity add = launch(nextStarted(list));
        TextView type = add.findViewById(R.id.textview_type), end = add.findViewById(R.id.textview_endtime);
        // nothing chosen: the type is asked for first, also before a date can be picked
        add.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("请选择汇报类型", String.valueOf(type.getError()));
        type.setError(null);
        click(add, R.id.relativelayout_begintime);
        assertEquals("请选择汇报类型", String.valueOf(type.getError()));
        // a term report leaves the end to the user, who may not end before the beginning
        click(add, R.id.relativelayout_type);
        chooseItem(3);
        click(add, R.id.relativelayout_begintime);
        pickDate(2024, Calendar.MARCH, 4);
        assertEquals("", end.getText().toString());
        click(add, R.id.relativelayout_endtime);
        pickDate(2024, Calendar.MARCH, 1);
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        add.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("请选择结束日期", String.valueOf(end.getError()));
        click(add, R.id.relativelayout_endtime);
        pickDate(2024, Calendar.JULY, 1);
        add.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("请选择汇报对象", String.valueOf(add.<TextView>findViewById(R.id.textview_targetname).getError()));
        assertTrue(server.store().table("workReports").isEmpty());

        // an empty comment is not sent; someone neither writer nor receiver is refused
        send(2);
        WorkReportInfoActivity info = launch(new Intent(add, WorkReportInfoActivity.class).putExtra("id", 1));
        waitUntil(() -> info.<TextView>findViewById(R.id.textview_plan).length() > 0);
        click(info, R.id.button_postcomment);
        assertEquals("请先输入评论内容", String.valueOf(info.<EditText>findViewById(R.id.edittext_comment).getError()));
        login(FINANCE, FINANCE_PASSWORD);
        launch(new Intent(add, WorkReportInfoActivity.class).putExtra("id", 1));
        waitUntil(() -> "无权查看该工作汇报".equals(ShadowToast.getTextOfLatestToast()));
    }
}
