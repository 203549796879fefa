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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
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
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import oaserver.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Students: classes and students, attendance, discipline, timelines, awards. */
public class StudentTest extends ServerTest {

    /** 2024-03-08 12:00 UTC. */
    private static final int NOON = 1709899200;

    private final List<Activity> listening = new ArrayList<>();

    @After
    public void destroyScreens() {
        for (Activity a : listening) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    @Test
    public void classesByGradeTheirStudentsAndStudentsByName() {
        Activity directory = openApp(signIn(TEACHER, TEACHER_PASSWORD), "综合评价");
        withText(directory.getWindow().getDecorView(), "班级查找").performClick();
        Intent clazzPick = nextStarted(directory);
        Activity clazzes = launch(clazzPick);
        ViewGroup grid = recycler(refresh(clazzes.getWindow().getDecorView()));
        waitUntil(() -> grid.getChildCount() == 7);
        String[] shown = {"1年级", "一年级1班", "一年级2班", "2年级", "二年级1班", "3年级", "三年级1班"};
        for (int i = 0; i < shown.length; i++) assertEquals(shown[i], ((TextView) grid.getChildAt(i)).getText().toString());
        grid.getChildAt(4).performClick();
        Intent studentPick = nextStarted(clazzes);
        Activity students = launch(studentPick);
        View root = students.getWindow().getDecorView();
        waitUntil(() -> withText(root, "郑爽") != null);
        assertNotNull(withText(root, "二年级1班"));
        assertNotNull(withText(root, "周婷"));
        withText(root, "郑爽").performClick();
        relay(clazzes, studentPick, students);
        relay(directory, clazzPick, clazzes);
        assertEquals(106, nextStarted(directory).<Student>getParcelableExtra("Student").getId());

        withText(directory.getWindow().getDecorView(), "学生姓名查找").performClick();
        Intent namePick = nextStarted(directory);
        Activity search = launch(namePick);
        View sroot = search.getWindow().getDecorView();
        find(sroot, SearchView.class).setQuery("刘", true);
        waitUntil(() -> withText(sroot, "刘佳（三年级1班）") != null);
        withText(sroot, "刘洋（一年级1班）").performClick();
        relay(directory, namePick, search);
        Student picked = nextStarted(directory).getParcelableExtra("Student");
        assertEquals("刘洋", picked.getRealname());
        assertEquals("一年级1班", picked.getClazzName());
    }

    @Test
    public void leaderListPicksUsersOrOneLeader() {
        MainActivity main = signIn(TEACHER, TEACHER_PASSWORD);
        LeaderListActivity.start(main, 7, LeaderListActivity.ALL_USERS, new int[]{5});
        Activity users = launch(nextStarted(main));
        View root = users.getWindow().getDecorView();
        ExpandableListView list = find(root, ExpandableListView.class);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        waitUntil(() -> groups.getGroupCount() == 4);
        assertNotNull(withText(root, "用户选择"));
        String letters = "";
        for (int i = 0; i < 4; i++) letters += ((Leader) groups.getChild(i, 0)).getTypeName();
        assertEquals("CLWZ", letters);
        tapRow(list, withText(root, "王建国"));
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(list, withText(root, "张丽"));
        users.onOptionsItemSelected(new RoboMenuItem(0));
        List<Leader> picked = shadowOf(users).getResultIntent().getParcelableArrayListExtra(LeaderListActivity.LEADER_LIST);
        List<String> names = new ArrayList<>();
        for (Leader l : picked) names.add(l.getRealname());
        names.sort(null);
        assertEquals("[张丽, 王建国, 陈志强]", names.toString());

        LeaderListActivity.start(main, 8, LeaderListActivity.LEADERS, 0);
        Activity leaders = launch(nextStarted(main));
        View lroot = leaders.getWindow().getDecorView();
        waitUntil(() -> withText(lroot, "副校长") != null);
        assertNotNull(withText(lroot, "领导选择"));
        assertNotNull(withText(lroot, "校长"));
        assertNull(withText(lroot, "李明"));
        tapRow(find(lroot, ExpandableListView.class), withText(lroot, "陈志强"));
        assertTrue(leaders.isFinishing());
        Leader leader = shadowOf(leaders).getResultIntent().getParcelableExtra(LeaderListActivity.LEADER);
        assertEquals(5, leader.getId());
    }

    @Test
    public void attendanceAddForTwoStudentsWithImageThenEdit() throws Exception {
        BehaviourActivity behaviour = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生行为"));
        View root = behaviour.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        withText(root, behaviour.getString(R.string.fa_plus)).performClick();
        Activity add = launch(nextStarted(behaviour));
        pickStudents(add, "一年级1班", "刘洋", "赵敏");
        assertNotNull(withText(add.getWindow().getDecorView(), "刘洋，赵敏"));
        pickDate(add, 2024, 2, 5);
        pickItem(add, R.id.relativelayout_timetype, 2);
        pickItem(add, R.id.relativelayout_type, 1);
        add.<TextView>findViewById(R.id.edittext_remark).setText("闯红灯");
        pickImage(add, "late-1.jpg");
        submit(add);
        waitUntil(() -> withText(root, "下午上学早退") != null);
        List<JsonObject> stored = server.store().table("attendances");
        assertEquals(2, stored.size());
        assertEquals("up/1.jpg", stored.get(1).get("images").getAsString());
        assertEquals(102, stored.get(1).get("userId").getAsInt());

        clickRow(withText(root, "刘洋"));
        Activity edit = launch(nextStarted(behaviour));
        View eroot = edit.getWindow().getDecorView();
        assertNotNull(withText(eroot, "下午上学"));
        assertEquals(2, recycler(edit.findViewById(R.id.refreshrecyclerview_attachmentlist)).getChildCount());
        pickStudents(edit, "一年级2班", "孙浩");
        assertNotNull(withText(eroot, "孙浩"));
        pickItem(edit, R.id.relativelayout_type, 0);
        pickImage(edit, "late-2.jpg");
        submit(edit);
        waitUntil(() -> withText(root, "孙浩") != null);
        assertNotNull(withText(root, "下午上学迟到"));
        assertEquals(103, stored.get(0).get("userId").getAsInt());
        assertEquals(1, stored.get(0).get("type").getAsInt());
        assertEquals("up/1.jpg;up/2.jpg", stored.get(0).get("images").getAsString());
    }

    @Test
    public void behaviourListsPagedByStudentAndByClass() throws Exception {
        for (int i = 1; i <= 17; i++) record("attendances", i % 3 == 0 ? 101 : 103, i, NOON + i * 86400, 1);
        record("disciplines", 101, 2, NOON, 0);
        record("disciplines", 102, 4, NOON + 86400, 0);
        record("disciplines", 105, 1, NOON + 2 * 86400, 0);
        BehaviourActivity behaviour = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生行为"));
        ViewGroup[] pages = pages(behaviour);
        RecyclerView attendances = recycler(refresh(pages[0]));
        waitUntil(() -> attendances.getAdapter().getItemCount() == 15);
        assertTrue(loadMore(attendances));
        waitUntil(() -> attendances.getAdapter().getItemCount() == 17);
        assertFalse(loadMore(attendances));

        withText(pages[0], "按姓名查询").performClick();
        SearchView search = find(pages[0], SearchView.class);
        search.setQuery("刘", true);
        waitUntil(() -> search.getSuggestionsAdapter().getCount() == 2);
        AutoCompleteTextView text = find(search, AutoCompleteTextView.class);
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("刘洋（一年级1班）", search.getQuery().toString());
        waitUntil(() -> attendances.getAdapter().getItemCount() == 5);
        assertNotNull(withText(pages[0], "刘洋"));
        assertNull(withText(pages[0], "孙浩"));

        Activity byClazz = openClazz(behaviour, withText(pages[0], "按班级查询"), "一年级1班");
        ExpandableListView groups = find(byClazz.getWindow().getDecorView(), ExpandableListView.class);
        waitUntil(() -> groups.getCount() == 1);
        assertNotNull(withText(groups.getRootView(), "一年级1班学生考勤"));
        tapRow(groups, withText(groups, "刘洋"));
        assertEquals(6, groups.getChildCount());
        tapRow(groups, groups.getChildAt(1));
        Activity info = launch(nextStarted(byClazz));
        View root = info.getWindow().getDecorView();
        assertNotNull(withText(root, "记录15"));
        assertNotNull(withText(root, "上午上学"));
        assertNotNull(withText(root, "陈志强"));
        assertNotNull(withText(root, "2024年03月23日"));

        tab(behaviour, "学生违纪");
        RecyclerView disciplines = recycler(refresh(pages[1]));
        waitUntil(() -> disciplines.getAdapter().getItemCount() == 3);
        Activity disciplineClazz = openClazz(behaviour, withText(pages[1], "按班级查询"), "一年级1班");
        View droot = disciplineClazz.getWindow().getDecorView();
        waitUntil(() -> withText(droot, "赵敏") != null);
        assertNotNull(withText(droot, "一年级1班学生违纪"));
        assertNotNull(withText(droot, "刘洋"));
    }

    @Test
    public void disciplineAddAcrossClassesAndInfoForTeacher() throws Exception {
        BehaviourActivity behaviour = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "学生行为"));
        ViewGroup[] pages = pages(behaviour);
        tab(behaviour, "学生违纪");
        withText(behaviour.getWindow().getDecorView(), behaviour.getString(R.string.fa_plus)).performClick();
        Activity add = launch(nextStarted(behaviour));
        pickStudents(add, "一年级1班", "刘洋");
        pickStudents(add, "二年级1班", "周婷");
        assertNotNull(withText(add.getWindow().getDecorView(), "刘洋，周婷"));
        pickDate(add, 2024, 3, 1);
        pickItem(add, R.id.relativelayout_type, 2);
        add.<TextView>findViewById(R.id.edittext_remark).setText("打架");
        pickImage(add, "fight-1.jpg");
        submit(add);
        RecyclerView disciplines = recycler(refresh(pages[1]));
        waitUntil(() -> disciplines.getAdapter().getItemCount() == 2);
        List<JsonObject> stored = server.store().table("disciplines");
        assertEquals(104, stored.get(1).get("userId").getAsInt());
        assertEquals(3, stored.get(1).get("type").getAsInt());
        assertEquals("up/1.jpg", stored.get(1).get("images").getAsString());

        BehaviourActivity teacher = listen(openApp(signInAgain(TEACHER, TEACHER_PASSWORD), "学生行为"));
        assertNull(withText(teacher.getWindow().getDecorView(), teacher.getString(R.string.fa_plus)));
        ViewGroup[] teacherPages = pages(teacher);
        tab(teacher, "学生违纪");
        waitUntil(() -> withText(teacherPages[1], "周婷（二年级1班）") != null);
        assertNotNull(withText(teacherPages[1], "记过：打架"));
        clickRow(withText(teacherPages[1], "周婷（二年级1班）"));
        Activity info = launch(nextStarted(teacher));
        View root = info.getWindow().getDecorView();
        assertNotNull(withText(root, "打架"));
        assertNotNull(withText(root, "记过"));
        assertNotNull(withText(root, "王建国"));
        assertNotNull(withText(root, "2024年04月01日"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.linearlayout_attachmentlist).getVisibility());
        assertEquals(1, recycler(info.findViewById(R.id.refreshrecyclerview_attachmentlist)).getChildCount());
    }

    /** Taps the class-search button and the class, and returns the class's screen. */
    static Activity openClazz(Activity from, View button, String clazz) {
        button.performClick();
        Activity clazzes = launch(nextStarted(from));
        waitUntil(() -> withText(clazzes.getWindow().getDecorView(), clazz) != null);
        withText(clazzes.getWindow().getDecorView(), clazz).performClick();
        return launch(nextStarted(clazzes));
    }

    /** Taps a row (or a view in it) of a list view as a touch would. */
    static void tapRow(ListView list, View view) {
        while (view.getParent() != list) view = (View) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T listen(T a) {
        listening.add(a);
        return a;
    }

    /** Picks the students of one class through the class list and the class's student list. */
    static void pickStudents(Activity add, String clazz, String... names) {
        add.findViewById(R.id.relativelayout_realname).performClick();
        Intent clazzPick = nextStarted(add);
        Activity clazzes = launch(clazzPick);
        waitUntil(() -> withText(clazzes.getWindow().getDecorView(), clazz) != null);
        withText(clazzes.getWindow().getDecorView(), clazz).performClick();
        Intent studentPick = nextStarted(clazzes);
        Activity students = launch(studentPick);
        View root = students.getWindow().getDecorView();
        waitUntil(() -> withText(root, names[0]) != null);
        for (String name : names) withText(root, name).performClick();
        if (students.isFinishing()) {
            relay(clazzes, studentPick, students);
        } else {
            students.onOptionsItemSelected(new RoboMenuItem(0));
            relay(clazzes, studentPick, students);
        }
        relay(add, clazzPick, clazzes);
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void relay(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void pickDate(Activity a, int year, int month, int day) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.relativelayout_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pickItem(Activity a, int row, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Taps the first menu item and confirms the dialog. */
    static void submit(Activity a) {
        a.onOptionsItemSelected(new RoboMenuItem(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The add-image tile, "相册"; the picked image comes back as a file in the app's storage. */
    static void pickImage(Activity a, String name) throws Exception {
        RecyclerView strip = recycler(a.findViewById(R.id.refreshrecyclerview_attachmentlist));
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static RecyclerView recycler(ViewGroup refresh) {
        for (int i = 0; ; i++) if (refresh.getChildAt(i) instanceof RecyclerView) return (RecyclerView) refresh.getChildAt(i);
    }

    /** Stores an attendance or discipline record as the server keeps them, made a day ago. */
    private void record(String table, int student, int type, int time, int images) {
        List<JsonObject> t = server.store().table(table);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.size() + 1);
        o.addProperty("userId", student);
        o.addProperty("type", type);
        o.addProperty("time", time);
        o.addProperty("timeType", 1);
        o.addProperty("remark", "记录" + (t.size() + 1));
        o.addProperty("images", "");
        o.addProperty("witnessId", 5);
        o.addProperty("createtime", Store.now() - 86400);
        t.add(o);
    }

    /** The pages of the view pager under the activity (built in code with id android.R.id.tabs). */
    static ViewGroup[] pages(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = a.findViewById(android.R.id.tabs);
        ViewGroup[] pages = new ViewGroup[pager.getChildCount()];
        for (int i = 0; i < pages.length; i++) pages[i] = (ViewGroup) pager.getChildAt(i);
        return pages;
    }

    static ViewGroup refresh(View root) {
        return find(root, RefreshRecyclerView.class);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    /** Runs the list's load-more as the pull-up does; false when the list does not offer more. */
    static boolean loadMore(RecyclerView list) throws Exception {
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        List<?> listeners = (List<?>) f.get(list);
        if (listeners == null || listeners.isEmpty()) return false;
        Method m = listeners.get(0).getClass().getDeclaredMethod("getOnLoadMoreListener");
        m.setAccessible(true);
        ((RefreshRecyclerView.OnLoadMoreListener) m.invoke(listeners.get(0))).onLoadMore();
        return true;
    }

    /** signIn after an earlier sign-in's screens may have started others (the weekly report). */
    static MainActivity signInAgain(String phone, String password) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return signIn(phone, password);
    }

    static void tab(Activity a, String title) {
        clickRow(withText(a.getWindow().getDecorView(), title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickRow(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.isClickable() ? " C" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
