/*
 * Drives the student screens against the stub server through the ServerTest helpers: each test
 * signs in as a seeded account, opens an app tile, and follows every screen it starts by reading
 * nextStarted and launching that intent. Pickers are walked by hand: a child screen finishes, and
 * relay hands its result back to whichever screen started it. Several tests seed or change rows
 * through server.store() before or during a flow, then read the same tables to check what the app
 * sent. The static helpers at the end wrap the taps that recur: the plus button, confirm dialogs,
 * date and list pickers, the image strip and the pager pages.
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
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.student.behaviour.BehaviourActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import oaserver.Store;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/** Students: classes and students, leader pickers, attendance, discipline, timelines, awards. */
public class StudentTest extends ServerTest {

    /** 2024-03-08 12:00 UTC. */
    private static final int NOON = 1709899200;

    @Test
    public void classesByGradeTheirStudentsAndStudentsByName() {
        // Class lookup chains three screens: directory, class list, student list; each result
        // travels back by relay.
        Activity directory = openApp(signIn(TEACHER, TEACHER_PASSWORD), "综合评价");
        withText(root(directory), "班级查找").performClick();
        Intent clazzPick = nextStarted(directory);
        Activity clazzes = launch(clazzPick);
        ViewGroup grid = list(root(clazzes));
        // Grade headers count as children too, so the seven views are headers followed by their
        // classes, and index 4 is a class entry rather than a header.
        waitUntil(() -> grid.getChildCount() == 7);
        String[] shown = {"1年级", "一年级1班", "一年级2班", "2年级", "二年级1班", "3年级", "三年级1班"};
        for (int i = 0; i < shown.length; i++) assertEquals(shown[i], ((TextView) grid.getChildAt(i)).getText().toString());
        grid.getChildAt(4).performClick();
        Intent studentPick = nextStarted(clazzes);
        Activity students = launch(studentPick);
        waitUntil(() -> withText(root(students), "郑爽") != null);
        see(root(students), "二年级1班", "周婷");
        withText(root(students), "郑爽").performClick();
        // Innermost first: the class list finishes only after it gets the student list's result,
        // so relaying the outer pair first would fail relay's isFinishing check.
        relay(clazzes, studentPick, students);
        relay(directory, clazzPick, clazzes);
        // After both results arrive, the directory starts a screen that carries the picked Student
        // parcel, and its id is checked against the seeded row.
        assertEquals(106, nextStarted(directory).<Student>getParcelableExtra("Student").getId());

        withText(root(directory), "学生姓名查找").performClick();
        Intent namePick = nextStarted(directory);
        Activity search = launch(namePick);
        // The true argument submits the query, which is what starts the name search.
        find(root(search), SearchView.class).setQuery("刘", true);
        waitUntil(() -> withText(root(search), "刘佳（三年级1班）") != null);
        withText(root(search), "刘洋（一年级1班）").performClick();
        relay(directory, namePick, search);
        Student picked = nextStarted(directory).getParcelableExtra("Student");
        assertEquals("刘洋一年级1班", picked.getRealname() + picked.getClazzName());
    }

    @Test
    public void leaderListPicksUsersOrOneLeader() {
        MainActivity main = signIn(TEACHER, TEACHER_PASSWORD);
        // Request code 7, multi-user mode, with id 5 passed in as already selected.
        LeaderListActivity.start(main, 7, LeaderListActivity.ALL_USERS, new int[]{5});
        Activity users = launch(nextStarted(main));
        ExpandableListView list = find(root(users), ExpandableListView.class);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        waitUntil(() -> groups.getGroupCount() == 4);
        see(root(users), "用户选择");
        String letters = "";
        // The first child of each group carries that group's letter; joined in group order they
        // show the groups are sorted by letter.
        for (int i = 0; i < 4; i++) letters += ((Leader) groups.getChild(i, 0)).getTypeName();
        assertEquals("CLWZ", letters);
        tapRow(list, withText(list, "王建国"));
        // Only laid-out rows exist as views, so the list scrolls to its end before the lower row
        // can be found and tapped.
        list.setSelection(list.getCount() - 1);
        idle();
        tapRow(list, withText(list, "张丽"));
        // Menu item 0 confirms the selection; the result holds the two tapped users plus the one
        // preselected by id 5, sorted by name so their order doesn't matter.
        users.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("[张丽, 王建国, 陈志强]", shadowOf(users).getResultIntent().<Leader>getParcelableArrayListExtra(
                LeaderListActivity.LEADER_LIST).stream().map(Leader::getRealname).sorted().collect(Collectors.toList()).toString());

        // Leader mode with a single preselected value of 0: one tap picks a leader and ends the
        // screen, with no menu confirmation.
        LeaderListActivity.start(main, 8, LeaderListActivity.LEADERS, 0);
        Activity leaders = launch(nextStarted(main));
        waitUntil(() -> withText(root(leaders), "副校长") != null);
        see(root(leaders), "领导选择", "校长");
        // A seeded user who is not a leader must not appear in this mode.
        assertNull(withText(root(leaders), "李明"));
        tapRow(find(root(leaders), ExpandableListView.class), withText(root(leaders), "陈志强"));
        assertTrue(leaders.isFinishing());
        assertEquals(5, shadowOf(leaders).getResultIntent().<Leader>getParcelableExtra(LeaderListActivity.LEADER).getId());
    }

    @Test
    public void behaviourListsPagedByStudentAndByClass() throws Exception {
        // Of i = 1..17, only 3, 6, 9, 12 and 15 are multiples of 3, so student 101 gets 5 records
        // and student 103 gets 12; each record is a day later than the one before.
        for (int i = 1; i <= 17; i++) record("attendances", i % 3 == 0 ? 101 : 103, i, NOON + i * 86400);
        // Disciplines cycle through students 101, 102 and 103, all with type 2.
        for (int i = 0; i < 17; i++) record("disciplines", 101 + i % 3, 2, NOON + i * 86400);
        BehaviourActivity behaviour = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生行为"));
        ViewGroup[] pages = pages(behaviour);
        RecyclerView attendances = list(pages[0]);
        // The first page holds 15 rows, and the two that remain come with the next page.
        waitUntil(() -> attendances.getAdapter().getItemCount() == 15);
        assertTrue(loadMore(attendances));
        waitUntil(() -> attendances.getAdapter().getItemCount() == 17);
        // Once the last page has loaded, the list carries no scroll listener, so the helper
        // returns false.
        assertFalse(loadMore(attendances));
        suggest(pages[0], "刘");
        // The name search picks the first suggestion, and 5 rows remain: exactly the records
        // seeded for student 101.
        waitUntil(() -> attendances.getAdapter().getItemCount() == 5);
        see(pages[0], "刘洋");
        assertNull(withText(pages[0], "孙浩"));

        Activity byClazz = openClazz(behaviour, withText(pages[0], "按班级查询"), "一年级1班");
        ExpandableListView groups = find(root(byClazz), ExpandableListView.class);
        // One group, since only one student of that class has attendance records.
        waitUntil(() -> groups.getCount() == 1);
        see(root(byClazz), "一年级1班学生考勤");
        tapRow(groups, withText(groups, "刘洋"));
        // Six views: the group row plus the expanded student's 5 records.
        assertEquals(6, groups.getChildCount());
        tapRow(groups, groups.getChildAt(1));
        // The first record shown is number 15, the newest of student 101's five records, so
        // records within a student run newest first.
        see(root(launch(nextStarted(byClazz))), "记录15", "上午上学", "陈志强", "2024年03月23日");

        tab(behaviour, "学生违纪");
        waitUntil(() -> list(pages[1]).getAdapter().getItemCount() == 15);
        // Name search opened, no student picked yet: the next page is the unfiltered list's.
        withText(pages[1], "按姓名查询").performClick();
        // Opening name search without picking a student still pages through the unfiltered list,
        // from 15 rows up to all 17.
        assertTrue(loadMore(list(pages[1])));
        waitUntil(() -> list(pages[1]).getAdapter().getItemCount() == 17);
        Activity disciplines = openClazz(behaviour, withText(pages[1], "按班级查询"), "一年级1班");
        waitUntil(() -> withText(root(disciplines), "赵敏") != null);
        see(root(disciplines), "一年级1班学生违纪", "刘洋");
    }

    @Test
    public void attendanceAddForTwoStudentsWithImageThenEdit() throws Exception {
        BehaviourActivity behaviour = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生行为"));
        View root = root(behaviour);
        Activity add = plus(behaviour);
        pickStudents(add, "一年级1班", "刘洋", "赵敏");
        see(root(add), "刘洋，赵敏");
        // Months are zero-based, as in DatePickerDialog.
        pickDate(add, 2024, 2, 5);
        pickItem(add, R.id.relativelayout_timetype, 2);
        pickItem(add, R.id.relativelayout_type, 1);
        add.<TextView>findViewById(R.id.edittext_remark).setText("闯红灯");
        pickImage(add, "late-1.jpg");
        confirm(add, "提交");
        waitUntil(() -> withText(root, "下午上学早退") != null);
        // Each picked student is stored as a separate row, so two students give two rows.
        List<JsonObject> stored = server.store().table("attendances");
        assertEquals(2, stored.size());
        // Images are stored as a string of upload paths, and the first upload gets number 1.
        assertEquals("102 up/1.jpg", stored.get(1).get("userId") + " " + stored.get(1).get("images").getAsString());

        Activity edit = open(behaviour, root, "刘洋");
        see(root(edit), "下午上学");
        // Two children: the one stored image plus the add tile that pickImage taps.
        assertEquals(2, list(edit.findViewById(R.id.refreshrecyclerview_attachmentlist)).getChildCount());
        // Picking a student again replaces the earlier pair instead of adding to it.
        pickStudents(edit, "一年级2班", "孙浩");
        see(root(edit), "孙浩");
        pickItem(edit, R.id.relativelayout_type, 0);
        pickImage(edit, "late-2.jpg");
        confirm(edit, "提交");
        waitUntil(() -> withText(root, "孙浩") != null);
        see(root, "下午上学迟到");
        // The edit rewrites row 0 in place: the student is swapped, picker index 0 is stored as
        // type 1, and the new upload is appended after the old one with ';'.
        assertEquals("103 1 up/1.jpg;up/2.jpg", stored.get(0).get("userId") + " " + stored.get(0).get("type")
                + " " + stored.get(0).get("images").getAsString());
    }

    @Test
    public void disciplineAddAcrossClassesAndInfoForTeacher() throws Exception {
        BehaviourActivity behaviour = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生行为"));
        ViewGroup[] pages = pages(behaviour);
        tab(behaviour, "学生违纪");
        Activity add = plus(behaviour);
        // Picking from a second class adds to the students already chosen, so both end up listed
        // together.
        pickStudents(add, "一年级1班", "刘洋");
        pickStudents(add, "二年级1班", "周婷");
        see(root(add), "刘洋，周婷");
        pickDate(add, 2024, 3, 1);
        pickItem(add, R.id.relativelayout_type, 2);
        add.<TextView>findViewById(R.id.edittext_remark).setText("打架");
        pickImage(add, "fight-1.jpg");
        confirm(add, "提交");
        waitUntil(() -> list(pages[1]).getAdapter().getItemCount() == 2);
        JsonObject stored = server.store().table("disciplines").get(1);
        // The second row belongs to the second student, and discipline picker index 2 is stored as
        // type 3 (index plus one).
        assertEquals("104 3 up/1.jpg", stored.get("userId") + " " + stored.get("type") + " " + stored.get("images").getAsString());

        BehaviourActivity teacher = listen(openApp(signInAgain(TEACHER, TEACHER_PASSWORD), "学生行为"));
        // A teacher sees no plus button, so cannot add records.
        assertNull(withText(root(teacher), teacher.getString(R.string.fa_plus)));
        ViewGroup[] teacherPages = pages(teacher);
        tab(teacher, "学生违纪");
        waitUntil(() -> withText(teacherPages[1], "周婷（二年级1班）") != null);
        see(teacherPages[1], "记过：打架");
        Activity info = open(teacher, teacherPages[1], "周婷（二年级1班）");
        see(root(info), "打架", "记过", "王建国", "2024年04月01日");
        // A read-only info screen shows only the stored image, with no add tile.
        assertEquals(1, list(info.findViewById(R.id.refreshrecyclerview_attachmentlist)).getChildCount());
    }

    @Test
    public void timelinesByStatusClassAndStudentAndApproval() {
        Activity timelines = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生足迹"));
        View root = root(timelines);
        RecyclerView reviewed = list(root);
        // Three reviewed entries come from the seed, and the review screen lists those still
        // waiting.
        waitUntil(() -> reviewed.getAdapter().getItemCount() == 3);
        see(root, "校园歌手比赛获得第二名");

        withText(root, "审核学生足迹").performClick();
        Activity review = listen(launch(nextStarted(timelines)));
        waitUntil(() -> withText(root(review), "敬老院志愿服务") != null);
        see(root(review), "学生足迹审核", "书法作品在校内展出");
        Activity info = open(review, root(review), "敬老院志愿服务");
        see(root(info), "孙浩", "社会实践", "未审核");
        // Picker index 1 is stored as type 2, as the checks below confirm.
        pickItem(info, R.id.relativelayout_type, 1);
        confirm(info, "确认属实");
        // Confirming moves the entry from the review list to the reviewed list: 3 becomes 4 here,
        // and the review list drops to 1.
        waitUntil(() -> reviewed.getAdapter().getItemCount() == 4);
        waitUntil(() -> list(root(review)).getAdapter().getItemCount() == 1);
        // Row 3 is the fourth timeline, the one just confirmed; status 1 marks it as reviewed.
        assertEquals(1, server.store().table("timelines").get(3).get("status").getAsInt());
        assertEquals(2, server.store().table("timelines").get(3).get("type").getAsInt()); // 艺术素养, as picked

        suggest(root, "刘");
        waitUntil(() -> reviewed.getAdapter().getItemCount() == 2);
        // An entry that is already reviewed opens without the confirm button.
        assertNull(withText(root(open(timelines, root, "参加社区植树活动")), "确认属实"));

        Activity byClazz = openClazz(timelines, withText(root, "按班级查询"), "一年级1班");
        ExpandableListView groups = find(root(byClazz), ExpandableListView.class);
        waitUntil(() -> groups.getCount() == 2);
        see(root(byClazz), "一年级1班学生足迹");
        tapRow(groups, withText(groups, "刘洋"));
        // Two group rows plus the expanded student's two entries.
        assertEquals(4, groups.getChildCount());
    }

    @Test
    public void teacherAwardAddEditAndCertify() throws Exception {
        Activity mine = listen(openApp(signIn(TEACHER, TEACHER_PASSWORD), "奖项管理"));
        View root = root(mine);
        waitUntil(() -> withText(root, "优质课评比一等奖") != null);
        Activity add = plus(mine);
        add.<TextView>findViewById(R.id.edittext_title).setText("论文发表");
        pickDate(add, 2024, 4, 20);
        pickItem(add, R.id.relativelayout_type, 4);
        pickItem(add, R.id.relativelayout_level, 2);
        pickImage(add, "paper-1.jpg");
        confirm(add, "提交");
        waitUntil(() -> withText(root, "论文发表") != null);
        // Row 5 is the sixth award, the one just added after the five seeded.
        JsonObject stored = server.store().table("awards").get(5);
        // Award pickers don't map by index plus one: type index 4 is stored as 9 and level index 2
        // as 3.
        assertEquals("9 3 up/1.jpg", stored.get("type") + " " + stored.get("level") + " " + stored.get("image").getAsString());

        Activity edit = open(mine, root, "论文发表");
        see(root(edit), "发表");
        edit.<TextView>findViewById(R.id.edittext_title).setText("论文发表（核心）");
        confirm(edit, "提交");
        waitUntil(() -> withText(root, "论文发表（核心）") != null);
        // Submitting an edit without a new image keeps the stored image path.
        assertEquals("up/1.jpg", stored.get("image").getAsString());
        View certified = root(open(mine, root, "优质课评比一等奖"));
        see(certified, "学校已认证", "王建国");
        // A school-certified award opens with no confirm button.
        assertNull(withText(certified, "确认属实"));

        // Re-signing as the headmaster reviews the teacher's new award on the second pager page.
        Activity manage = listen(openApp(signInAgain(HEADMASTER, HEADMASTER_PASSWORD), "奖项管理"));
        ViewGroup[] pages = pages(manage);
        tab(manage, "待我审核奖项");
        waitUntil(() -> withText(pages[1], "论文发表（核心）") != null);
        Activity info = open(manage, pages[1], "论文发表（核心）");
        see(root(info), "李明", "市级");
        assertEquals(1, list(info.findViewById(R.id.refreshrecyclerview_attachmentlist)).getChildCount());
        info.<TextView>findViewById(R.id.edittext_comment).setText("已核实");
        confirm(info, "确认属实");
        waitUntil(() -> list(pages[1]).getAdapter().getItemCount() == 0);
        // Confirming sets status 2, saves the comment and stores the reviewer as witness 2.
        assertEquals("2 已核实 2", stored.get("status") + " " + stored.get("comment").getAsString() + " " + stored.get("witnessId"));
    }

    @Test
    public void studentAwardsConfirmedCertifiedAndSearched() {
        Activity awards = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生奖项"));
        View root = root(awards);
        RecyclerView certified = list(root);
        waitUntil(() -> certified.getAdapter().getItemCount() == 2);
        see(root, "三好学生");
        withText(root, "审核学生奖项").performClick();
        Activity review = listen(launch(nextStarted(awards)));
        waitUntil(() -> withText(root(review), "校运会跳远第一名") != null);
        // One award waits for the class teacher's confirmation.
        assertEquals(1, list(root(review)).getAdapter().getItemCount());
        Activity info = open(review, root(review), "校运会跳远第一名");
        see(root(info), "类型（可修改）");
        pickItem(info, R.id.relativelayout_level, 1);
        confirm(info, "确认属实");
        waitUntil(() -> list(root(review)).getAdapter().getItemCount() == 0);
        JsonObject stored = server.store().table("awards").get(2);
        // The class teacher's step sets status 1 and saves the level picked: index 1 is stored as
        // 2.
        assertEquals("1 2", stored.get("status") + " " + stored.get("level"));

        // The safety account performs the school step, which takes status from 1 to 2.
        Activity school = listen(openApp(signInAgain(SAFETY, SAFETY_PASSWORD), "学生奖项"));
        withText(root(school), "审核学生奖项").performClick();
        Activity schoolReview = listen(launch(nextStarted(school)));
        waitUntil(() -> list(root(schoolReview)).getAdapter().getItemCount() == 2);
        see(root(schoolReview), "区级绘画比赛一等奖");
        Activity certify = open(schoolReview, root(schoolReview), "校运会跳远第一名");
        see(root(certify), "班主任已确认");
        confirm(certify, "确认属实");
        // The school's certified list grows from 2 to 3 once the award is certified.
        waitUntil(() -> list(root(school)).getAdapter().getItemCount() == 3);
        assertEquals(2, stored.get("status").getAsInt());

        // The certification reloads this list too: let it settle before searching.
        waitUntil(() -> certified.getAdapter().getItemCount() == 3);
        withText(root, "按奖项名称查询").performClick();
        find(root, SearchView.class).setQuery("竞赛", true);
        waitUntil(() -> certified.getAdapter().getItemCount() == 1);
        see(root, "市级数学竞赛二等奖");
        Activity byClazz = openClazz(awards, withText(root, "按班级查询"), "一年级1班");
        ExpandableListView groups = find(root(byClazz), ExpandableListView.class);
        waitUntil(() -> groups.getCount() == 2);
        see(root(byClazz), "一年级1班学生奖项");
        tapRow(groups, withText(groups, "赵敏"));
        see(groups, "校运会跳远第一名");
    }

    @Test
    public void requiredFieldsRefusedEditAndRightsOfTeacher() {
        BehaviourActivity behaviour = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生行为"));
        Activity attendance = plus(behaviour);
        // Menu item 0 submits; the form refuses the submission and sets an error on the first
        // empty required field, then on the next once that one is filled.
        attendance.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请选择学生", error(attendance, R.id.textview_realname));
        pickStudents(attendance, "一年级2班", "孙浩");
        attendance.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请选择日期", error(attendance, R.id.textview_time));
        tab(behaviour, "学生违纪");
        Activity discipline = plus(behaviour);
        pickStudents(discipline, "一年级2班", "孙浩");
        discipline.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("不能为空", error(discipline, R.id.edittext_remark));

        // A copy of award 4, with a new id and status 0, is put straight into the store's table,
        // so later changes to this object change the stored row.
        JsonObject pending = server.store().table("awards").get(4).deepCopy();
        pending.addProperty("id", 6);
        pending.addProperty("status", 0);
        server.store().table("awards").add(pending);
        Activity mine = listen(openApp(signInAgain(TEACHER, TEACHER_PASSWORD), "奖项管理"));
        waitUntil(() -> withText(root(mine), "优质课评比一等奖") != null);
        Activity add = plus(mine);
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("不能为空", error(add, R.id.edittext_title));
        add.<TextView>findViewById(R.id.edittext_title).setText("论文发表");
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("请选择获奖日期", error(add, R.id.textview_time));
        Activity edit = open(mine, root(mine), "优质课评比一等奖");
        // Raising the status after the edit screen opened means the server sees an
        // already-reviewed award at submit time, refuses the change and shows a toast; the screen
        // stays open.
        pending.addProperty("status", 2);
        confirm(edit, "提交");
        toast("已审核的奖项不能修改");
        assertFalse(edit.isFinishing());

        View timelines = root(listen(openApp(signInAgain(TEACHER, TEACHER_PASSWORD), "学生足迹")));
        waitUntil(() -> withText(timelines, "帮助同学打扫教室") != null);
        // A teacher gets neither the review button nor name search on the timeline list.
        assertNull(withText(timelines, "审核学生足迹"));
        assertNull(withText(timelines, "按姓名查询"));
        View awards = root(listen(openApp(signInAgain(TEACHER, TEACHER_PASSWORD), "学生奖项")));
        waitUntil(() -> withText(awards, "三好学生") != null);
        assertNull(withText(awards, "审核学生奖项"));
    }

    /** Stores an attendance or discipline record as the server keeps them, made a day ago. */
    private void record(String table, int student, int type, int time) {
        // Ids follow the table's size, so records must be added in order and the table must not be
        // edited between calls.
        List<JsonObject> t = server.store().table(table);
        // Gson parses this lenient JSON with unquoted keys and single quotes into the fields every
        // record shares.
        JsonObject o = new Gson().fromJson("{images: '', timeType: 1, witnessId: 5}", JsonObject.class);
        o.addProperty("id", t.size() + 1);
        o.addProperty("userId", student);
        o.addProperty("type", type);
        o.addProperty("time", time);
        // The remark repeats the id, which lets a test name which record it sees.
        o.addProperty("remark", "记录" + (t.size() + 1));
        o.addProperty("createtime", Store.now() - 86400);
        t.add(o);
    }

    static void see(View root, String... texts) {
        // The failure message is the missing text.
        for (String text : texts) assertNotNull(text, withText(root, text));
    }

    static Activity open(Activity from, View root, String text) {
        // clickRow climbs from the text to the nearest clickable ancestor, which is the row
        // itself.
        clickRow(withText(root, text));
        return launch(nextStarted(from));
    }

    static Activity plus(Activity a) {
        // Runs the looper first, so the view showing the plus glyph exists before it is searched
        // for.
        idle();
        withText(root(a), a.getString(R.string.fa_plus)).performClick();
        return launch(nextStarted(a));
    }

    static void confirm(Activity a, String item) {
        withText(root(a), item).performClick();
        // The positive button of the newest dialog answers the confirm prompt the item raised; the
        // looper is not run afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** "按姓名查询": searches the name and picks the first of the two students suggested. */
    static void suggest(View root, String name) {
        withText(root, "按姓名查询").performClick();
        SearchView search = find(root, SearchView.class);
        search.setQuery(name, true);
        // The search gives two suggestions; the listener is then called directly with position 0
        // and null views, because no dropdown is laid out to be clicked.
        waitUntil(() -> search.getSuggestionsAdapter().getCount() == 2);
        find(search, AutoCompleteTextView.class).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Pins that position 0 is the expected student, since the counts checked after a suggest
        // rest on it.
        assertEquals("刘洋（一年级1班）", search.getQuery().toString());
    }

    static Activity openClazz(Activity from, View button, String clazz) {
        button.performClick();
        Activity clazzes = launch(nextStarted(from));
        // The class list loads from the server, so the wait covers that answer before the tap.
        waitUntil(() -> withText(root(clazzes), clazz) != null);
        withText(root(clazzes), clazz).performClick();
        return launch(nextStarted(clazzes));
    }

    /** Picks the students of one class through the class list and the class's student list. */
    static void pickStudents(Activity add, String clazz, String... names) {
        add.findViewById(R.id.relativelayout_realname).performClick();
        Intent clazzPick = nextStarted(add);
        Activity clazzes = launch(clazzPick);
        waitUntil(() -> withText(root(clazzes), clazz) != null);
        withText(root(clazzes), clazz).performClick();
        Intent studentPick = nextStarted(clazzes);
        Activity students = launch(studentPick);
        waitUntil(() -> withText(root(students), names[0]) != null);
        for (String name : names) withText(root(students), name).performClick();
        // In single-pick mode a tap already finishes the student list; otherwise menu item 0
        // confirms the selection.
        if (!students.isFinishing()) students.onOptionsItemSelected(new RoboMenuItem(0));
        relay(clazzes, studentPick, students);
        relay(add, clazzPick, clazzes);
    }

    /** Hands the finished child's result back to its starter. */
    static void relay(Activity parent, Intent started, Activity child) {
        // Fails when the child screen hasn't finished, which shows the pick didn't complete.
        assertTrue(child.isFinishing());
        // receiveResult delivers the child's code and intent to the parent's onActivityResult for
        // the intent that parent started.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void pickDate(Activity a, int year, int month, int day) {
        idle();
        a.findViewById(R.id.relativelayout_time).performClick();
        // The looper is not run after the positive button, so the caller's next step sees the date
        // before any posted work runs.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pickItem(Activity a, int row, int item) {
        // Runs the looper first, so the row's click listener and the screen's earlier posts are in
        // place.
        idle();
        a.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The add-image tile, "相册"; the picked image comes back as a file in the app's storage. */
    static void pickImage(Activity a, String name) throws Exception {
        RecyclerView strip = list(a.findViewById(R.id.refreshrecyclerview_attachmentlist));
        // The last child of the strip is the add tile; item 1 of the dialog it opens is the album
        // choice.
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        albumPick(a, name);
    }

    static RecyclerView list(View root) {
        // Looks inside the first RefreshRecyclerView for the RecyclerView it wraps.
        return find(find(root, RefreshRecyclerView.class), RecyclerView.class);
    }

    /** The pages of the view pager (id android.R.id.tabs). */
    static ViewGroup[] pages(Activity a) {
        idle();
        ViewGroup pager = a.findViewById(android.R.id.tabs);
        // Only pages the pager has already created are children, so the array can be shorter than
        // the tab count.
        ViewGroup[] pages = new ViewGroup[pager.getChildCount()];
        for (int i = 0; i < pages.length; i++) pages[i] = (ViewGroup) pager.getChildAt(i);
        return pages;
    }

    static void tab(Activity a, String title) {
        // Tabs are tapped by their title's clickable row; the looper is then run so the page
        // switch takes effect.
        clickRow(withText(root(a), title));
        idle();
    }

    /** Taps a row (or a view in it) of a list view as a touch would. */
    static void tapRow(ListView list, View view) {
        while (view.getParent() != list) view = (View) view.getParent();
        int position = list.getPositionForView(view);
        // performItemClick runs the list's own item handling, which for an ExpandableListView
        // opens or closes groups.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        idle();
    }
}
