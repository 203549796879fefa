/*
 * Robolectric tests of assigned work: the given and received tabs with paging and search, giving a
 * task to two people with a deadline, a level and files, then starting, finishing and rating it.
 * Further tests cover the received tab's filters, the refusal to show another user's task, and the
 * form's checks. give sets up tasks through the API as the last signed-in user. The screens are
 * driven by the WorkScreens helpers and checked against the tasks stored on the server.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.assignedwork.assignedworkadd.AssignedWorkAddActivity;
import cn.galleno.oa.ui.oa.assignedwork.assignedworkinfo.AssignedWorkInfoActivity;
import cn.galleno.oa.ui.oa.assignedwork.assignedworklist.AssignedWorkListActivity;
import cn.galleno.oa.ui.oa.assignedwork.assignedworklist.AssignedWorkListFragment;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The assigned work jobs: lists, giving a task, working on it and rating it. */
public class AssignedWorkTest extends WorkScreens {

    /** The signed-in user gives a task to these user ids ("3,4"), due 2024-06-30, with a file. */
    private static void give(String content, int level, String ids) {
        // level is narrowed to a byte (the tests use 0 to 4); ids is sent as a plain body of
        // comma-separated user ids, and the part from filePart("list.txt") goes with every task.
        Api.getAssignedWorkApi().postAssignedWork((byte) level, seconds(2024, Calendar.JUNE, 30), RequestBody.create(null, ids),
                RequestBody.create(null, content), filePart("list.txt")).blockingAwait();
    }

    private static List<String> contents(AssignedWorkListFragment f) {
        return texts(f.getView(), R.id.textview_content);
    }

    @Test
    public void listsGivenAndReceivedPaged() throws Exception {
        login(HEADMASTER, HEADMASTER_PASSWORD);
        // Sixteen tasks go to users 3 and 4, with levels running through i % 5, that is 0 to 4.
        for (int i = 1; i <= 16; i++) give("任务" + i, i % 5, "3,4");
        AssignedWorkListActivity list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "工作交办");
        AssignedWorkListFragment given = tab(list, 0);
        // The first page holds 15 rows, newest first, and each row counts finished people out of
        // two.
        waitUntil(() -> contents(given).size() == 15);
        assertEquals("任务16", contents(given).get(0));
        assertEquals("0 / 2", texts(given.getView(), R.id.textview_count).get(0));
        // Loading one more page brings the 16th row.
        loadMore(find(given.getView(), RefreshRecyclerView.class));
        waitUntil(() -> contents(given).size() == 16);
        ((SearchView) menuAction(list, "搜索")).setQuery("任务1", true);
        // The query matches 任务1 and 任务10 to 任务16, which is eight titles, still newest first.
        waitUntil(() -> contents(given).equals(Arrays.asList("任务16", "任务15", "任务14", "任务13", "任务12", "任务11", "任务10", "任务1")));

        // The teacher receives the same tasks, and a task not yet started reads 未处理.
        list = openApp(login(TEACHER, TEACHER_PASSWORD), "工作交办");
        AssignedWorkListFragment received = tab(list, 1);
        waitUntil(() -> contents(received).size() == 15);
        assertEquals("任务16", contents(received).get(0));
        assertEquals("未处理", texts(received.getView(), R.id.textview_count).get(0));
    }

    @Test
    public void givesTaskToTwoPeopleWithDeadlineAndFiles() throws Exception {
        AssignedWorkListActivity list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "工作交办");
        AssignedWorkAddActivity add = openAdd(list);
        type(add, R.id.edittext_content, "整理期中试卷");
        click(add, R.id.relativelayout_target);
        pickPeople(add, "李明", "张丽");
        click(add, R.id.relativelayout_endtime);
        pickDate(2024, Calendar.JUNE, 30);
        click(add, R.id.relativelayout_level);
        // Level item 2 reads 紧急 and is stored as urgency_level 2.
        chooseItem(2);
        assertEquals("紧急", text(add, R.id.textview_level));
        // The dash and number before the extension are dropped from the stored name, so
        // scores-1700000001.txt is kept as scores.txt.
        attach(add, "paper-1700000000.txt", "scores-1700000001.txt");
        submit(add);
        confirm();
        waitUntil(add::isFinishing);

        JsonObject work = stored("assignedWorks", 0);
        assertEquals(2, work.get("urgency_level").getAsInt());
        // The deadline is stored as the seconds value that seconds() gives for the picked day.
        assertEquals(seconds(2024, Calendar.JUNE, 30), work.get("end_time").getAsInt());
        JsonArray tasks = work.getAsJsonArray("user_task");
        // People are stored in the order they were picked.
        assertEquals("李明", tasks.get(0).getAsJsonObject().get("user_name").getAsString());
        assertEquals("张丽", tasks.get(1).getAsJsonObject().get("user_name").getAsString());
        assertEquals("scores.txt", work.getAsJsonArray("attachment").get(1).getAsJsonObject().get("name").getAsString());
        AssignedWorkListFragment given = tab(list, 0);
        waitUntil(() -> contents(given).equals(Collections.singletonList("整理期中试卷")));
        // No one has finished yet, so the new row reads 0 / 2.
        assertEquals("0 / 2", texts(given.getView(), R.id.textview_count).get(0));
    }

    @Test
    public void startFinishAndEvaluate() {
        login(HEADMASTER, HEADMASTER_PASSWORD);
        // A level 1 task, shown later as 普通.
        give("整理教案", 1, "3,4");
        MainActivity main = login(TEACHER, TEACHER_PASSWORD);
        assertEquals(1, Config.getInstance(main).getUnreadCount().getAssignedWork());
        // The tile is the label's grandparent, and its badge 1 reflects the one unread task.
        View tile = (View) withText(root(main), "工作交办").getParent().getParent();
        assertTrue(withText(tile, "1").isShown());
        main.findViewById(R.id.index).performClick();
        waitUntil(() -> withText(root(main), "王建国交办：整理教案") != null);
        tap(root(main), "王建国交办：整理教案");
        AssignedWorkInfoActivity info = launch(nextStarted(main));
        waitUntil(() -> "任务内容：整理教案".equals(text(info, R.id.textview_content)));
        assertEquals("开始任务", text(info, R.id.button));
        assertEquals("普通", text(info, R.id.textview_level));
        assertEquals(Arrays.asList("list.txt"), texts(info.findViewById(R.id.linearlayout_attachmentlist), android.R.id.text1));

        // Starting the task shows the result section, clears the unread count and hides the badge.
        click(info, R.id.button);
        waitUntil(() -> "任务完成".equals(text(info, R.id.button)));
        assertTrue(info.findViewById(R.id.linearlayout_result).isShown());
        assertEquals(0, Config.getInstance(main).getUnreadCount().getAssignedWork());
        assertEquals(View.GONE, withText(tile, "1").getVisibility());
        type(info, R.id.edittext_result, "已上传");
        // Finishing with a result hides the button, and the user's own row then shows 已完成 and the
        // result.
        click(info, R.id.button);
        waitUntil(() -> !info.findViewById(R.id.button).isShown());
        View own = info.findViewById(R.id.linearlayout_usertask);
        assertEquals(Arrays.asList("已完成"), texts(own, R.id.textview_status));
        assertEquals(Arrays.asList("执行结果：已上传"), texts(own, R.id.textview_result));

        AssignedWorkListActivity list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "工作交办");
        AssignedWorkListFragment given = tab(list, 0);
        // One of the two people has finished, so the giver's row reads 1 / 2.
        waitUntil(() -> texts(given.getView(), R.id.textview_count).equals(Arrays.asList("1 / 2")));
        tap(given.getView(), "整理教案");
        View people = launch(nextStarted(list)).findViewById(R.id.linearlayout_usertask);
        waitUntil(() -> texts(people, R.id.textview_realname).equals(Arrays.asList("李明", "张丽")));
        assertEquals(Arrays.asList("已完成", "未处理"), texts(people, R.id.textview_status));
        // Each person row has a rate button; 张丽's is hidden because her task is unfinished, and
        // rating 李明 with 认真 hides his button too and stores the text on his task.
        List<Button> rate = findAll(people, Button.class);
        assertFalse(rate.get(1).isShown());
        rate.get(0).performClick();
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText("认真");
        confirm();
        waitUntil(() -> texts(people, R.id.textview_evaluation).equals(Arrays.asList("评价：认真")));
        assertFalse(find(people, Button.class).isShown());
        assertEquals("认真", stored("assignedWorks", 0).getAsJsonArray("user_task").get(0).getAsJsonObject().get("evaluation").getAsString());
    }

    @Test
    public void formFiltersAndRefusal() throws Exception {
        login(HEADMASTER, HEADMASTER_PASSWORD);
        // The teacher, user 3, gets three tasks, one at level 1 and two at level 2; the fourth
        // goes to user 4.
        give("普通任务", 1, "3");
        give("紧急任务", 2, "3");
        give("在办任务", 2, "3");
        give("别人的任务", 1, "4");
        login(TEACHER, TEACHER_PASSWORD);
        JsonObject start = new JsonObject();
        start.addProperty("execute_status", 1);
        // The teacher starts task 3, 在办任务, through the API, so the received tab first lists only
        // the two tasks not yet started.
        Api.getAssignedWorkApi().patchAssignedWork(3, start).blockingAwait();
        AssignedWorkListActivity list = openApp(login(TEACHER, TEACHER_PASSWORD), "工作交办");
        AssignedWorkListFragment received = tab(list, 1);
        waitUntil(() -> contents(received).equals(Arrays.asList("紧急任务", "普通任务")));
        List<Spinner> spinners = findAll(received.getView(), Spinner.class);
        // Position 2 of the first spinner keeps only level 2; setting the second spinner to
        // position 1 then shows the started task, which is also level 2 and reads 处理中.
        spinners.get(0).setSelection(2);
        waitUntil(() -> contents(received).equals(Collections.singletonList("紧急任务")));
        spinners.get(1).setSelection(1);
        waitUntil(() -> contents(received).equals(Collections.singletonList("在办任务")));
        assertEquals("处理中", texts(received.getView(), R.id.textview_count).get(0));

        // someone else's task is refused
        launch(new Intent(list, AssignedWorkInfoActivity.class).putExtra("id", 4));
        toast("无权查看该交办工作");

        // the form asks for content, then people, then the deadline, and sends nothing before
        AssignedWorkAddActivity add = openAdd(list);
        submit(add);
        assertEquals("不能为空", error(add, R.id.edittext_content));
        type(add, R.id.edittext_content, "x");
        submit(add);
        assertEquals("请选择交办对象", error(add, R.id.textview_targetname));
        click(add, R.id.relativelayout_target);
        pickPeople(add, "张丽");
        submit(add);
        assertEquals("请选择截止日期", error(add, R.id.textview_endtime));
        assertEquals(4, server.store().table("assignedWorks").size());
    }
}
