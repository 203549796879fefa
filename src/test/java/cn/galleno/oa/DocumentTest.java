/*
 * Robolectric tests of official documents: the three paged list tabs, sending with attachments and
 * a picked processor, the detail screen and its history, forwarding and executing from the home
 * list and the tabs, search, and the screens' checks. send, execute and forward set up server
 * state through the document API as the signed-in user. The private helpers drive toolbar menus,
 * pager tabs, dropdowns and the leader picker, and step reads a user's step back from the server
 * store so statuses can be checked.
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
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.document.documentadd.DocumentAddActivity;
import cn.galleno.oa.ui.oa.document.documentinfo.DocumentInfoActivity;
import cn.galleno.oa.ui.oa.document.documentinfo.documentexecute.DocumentExecuteActivity;
import cn.galleno.oa.ui.oa.document.documentinfo.documentprocess.DocumentProcessActivity;
import cn.galleno.oa.ui.oa.document.documentlist.DocumentListActivity;
import cn.galleno.oa.ui.search.SearchActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.view.Spinner;
import com.google.gson.JsonObject;

import io.reactivex.subjects.PublishSubject;

import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

/** The official-document jobs against the stand-in server. */
public class DocumentTest extends ServerTest {
    /**
     * Server user ids of the four accounts, matched against the user_id of document steps.
     */
    private static final int HEADMASTER_ID = 2, TEACHER_ID = 3, FINANCE_ID = 4, SAFETY_ID = 5;

    /** RxBus is static and earlier tests' screens are never destroyed: let them hear no more. */
    @Before
    public void forgetEarlierSubscribers() throws Exception {
        // Replaces the private mBus subject with a fresh PublishSubject by reflection, so later
        // posts reach only subscribers made in this test; this ties the test to that field name.
        Field bus = RxBus.class.getDeclaredField("mBus");
        bus.setAccessible(true);
        bus.set(RxBus.getInstance(), PublishSubject.create());
    }

    @Test
    public void listShowsEachTabPagedAndOpensInfo() throws Exception {
        login(HEADMASTER, HEADMASTER_PASSWORD);
        // The safety user gets seventeen documents and executes document 1 with process id 2,
        // which leaves the 16 that the 公文管理 tile must show.
        for (int i = 1; i <= 17; i++) send(SAFETY_ID, "公文" + i);
        signIn(SAFETY, SAFETY_PASSWORD);
        execute(1, 2, "");
        MainActivity main = signIn(SAFETY, SAFETY_PASSWORD);
        main.findViewById(R.id.apps).performClick();
        idle();
        // The badge text is searched for inside the tile's nearest clickable ancestor, not across
        // the whole screen.
        assertNotNull(withText(clickable(withText(root(main), "公文管理")), "16"));

        DocumentListActivity list = openApp(main, "公文管理");
        RefreshRecyclerView pending = page(list, 0);
        // A page holds 15 rows: the first load shows 15 of 16, loadMore brings the last one and
        // then reports that nothing more is left.
        waitUntil(() -> count(pending) == 15);
        assertNotNull(withText(pending, "公文17"));
        assertNotNull(withText(pending, "王建国"));
        assertTrue(loadMore(find(pending, RecyclerView.class)));
        waitUntil(() -> count(pending) == 16);
        assertFalse(loadMore(find(pending, RecyclerView.class)));

        // The processed tab holds only 公文1; the copies tab is empty, so the test waits for its
        // refresh to end instead of waiting on a row count.
        RefreshRecyclerView processed = page(list, 1);
        waitUntil(() -> count(processed) == 1);
        assertNotNull(withText(processed, "公文1"));
        RefreshRecyclerView copies = page(list, 2);
        waitUntil(() -> !copies.isRefreshing());
        assertEquals(0, count(copies));

        tap(pending, "公文17");
        Intent info = nextStarted(list);
        assertEquals(DocumentInfoActivity.class.getName(), info.getComponent().getClassName());
        // The row opens the detail with the document id and the safety user's own process id taken
        // from the server's step.
        assertEquals(17, info.getIntExtra("id", 0));
        assertEquals(step(17, SAFETY_ID).get("process_id").getAsInt(), info.getIntExtra("process_id", 0));
    }

    @Test
    public void addSendsFieldsAttachmentsAndPickedLeader() throws Exception {
        DocumentListActivity list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "公文管理");
        RefreshRecyclerView processed = page(list, 1);
        waitUntil(() -> !processed.isRefreshing());
        // The add action is found by its icon-font text in the toolbar.
        tap(toolbar(list), list.getString(R.string.fa_plus));
        DocumentAddActivity add = launch(nextStarted(list));
        add.<EditText>findViewById(R.id.edittext_title).setText("关于安全检查的通知");
        add.<EditText>findViewById(R.id.edittext_documentnumber).setText("教发〔2024〕3号");
        add.<EditText>findViewById(R.id.edittext_fromunit).setText("区教育局");
        add.<EditText>findViewById(R.id.edittext_supplement).setText("本周内落实");
        add.findViewById(R.id.relativelayout_process).performClick();
        // 陈志强 is the safety user's account, since step(1, SAFETY_ID) below must find the step made
        // for him.
        pickLeaders(add, "陈志强");
        assertEquals("陈志强", add.<TextView>findViewById(R.id.textview_process).getText().toString());
        // The number before the extension is dropped both on screen and on the server:
        // plan-1700000000000.txt shows as plan.txt.
        attach(add, "plan-1700000000000.txt", "检查计划");
        attach(add, "list-1700000000001.txt", "名单");
        assertNotNull(withText(add.findViewById(R.id.linearlayout_attachmentlist), "plan.txt"));

        // Menu item 0 sends once the confirmation dialog's positive button is pressed.
        tapMenu(add, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(add::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject doc = server.store().table("documents").get(0);
        assertEquals("关于安全检查的通知", doc.get("title").getAsString());
        assertEquals("教发〔2024〕3号", doc.get("document_number").getAsString());
        assertEquals("区教育局", doc.get("from_unit").getAsString());
        assertEquals("本周内落实", doc.get("supplement").getAsString());
        assertEquals(2, doc.getAsJsonArray("attachmentlist").size());
        assertEquals("list.txt", doc.getAsJsonArray("attachmentlist").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(0, step(1, SAFETY_ID).get("status").getAsInt());
        waitUntil(() -> count(processed) == 1);
        assertNotNull(withText(processed, "关于安全检查的通知"));
    }

    @Test
    public void infoShowsAttachmentsAndProcessHistory() throws Exception {
        login(HEADMASTER, HEADMASTER_PASSWORD);
        HashMap<String, RequestBody> files = new HashMap<>();
        // Each key closes the part name with a quote and adds a filename, so the two parts carry
        // the files plan.txt and names.txt that the detail later lists.
        files.put("file-0\"; filename=\"plan.txt", RequestBody.create(null, "计划"));
        files.put("file-1\"; filename=\"names.txt", RequestBody.create(null, "名单"));
        Api.getDocumentApi().addDocument(text("教学检查"), text("教发3号"), text("区教育局"), 0, SAFETY_ID,
                text("月底前完成"), files).blockingAwait();
        signIn(SAFETY, SAFETY_PASSWORD);
        // Document 1 goes from the headmaster to the safety user, who forwards it to the teacher
        // with the finance user copied; the teacher then executes it with status 3 and a note.
        forward(1, 2, "请李明落实", TEACHER_ID, FINANCE_ID);
        signIn(TEACHER, TEACHER_PASSWORD);
        execute(1, 3, "已在教研组学习");

        DocumentListActivity list = openApp(signIn(FINANCE, FINANCE_PASSWORD), "公文管理");
        RefreshRecyclerView copies = page(list, 2);
        waitUntil(() -> shows(copies, "教学检查"));
        tap(copies, "教学检查");
        DocumentInfoActivity info = launch(nextStarted(list));
        waitUntil(() -> shows(root(info), "plan.txt"));
        View root = root(info);
        assertNotNull(withText(root, "names.txt"));
        assertNotNull(withText(root, "王建国"));
        assertNotNull(withText(root, "月底前完成"));
        assertNotNull(withText(root, "教发3号"));
        // The copied user's toolbar has neither item 0 (forward) nor item 1 (execute), and opening
        // the detail sets their step's read_time.
        assertNull(toolbar(info).getMenu().findItem(0));
        assertNull(toolbar(info).getMenu().findItem(1));
        assertTrue(step(1, FINANCE_ID).get("read_time").getAsInt() > 0);

        // Item 2 opens the history, whose three rows name 陈志强, 李明 and 张丽; the teacher's status 3
        // execution reads 已学习 with its note in brackets.
        tapMenu(info, 2);
        Activity history = launch(nextStarted(info));
        waitUntil(() -> count(root(history)) == 3);
        View rows = root(history);
        assertNotNull(withText(rows, "陈志强"));
        assertNotNull(withText(rows, "李明"));
        assertNotNull(withText(rows, "张丽"));
        assertNotNull(withText(rows, "请李明落实"));
        assertNotNull(withText(rows, "已学习（已在教研组学习）"));
    }

    @Test
    public void executeOrForwardUpdatesListsIndexAndUnread() throws Exception {
        signIn(SAFETY, SAFETY_PASSWORD);
        send(HEADMASTER_ID, "甲文");
        send(HEADMASTER_ID, "乙文");
        send(HEADMASTER_ID, "丙文");
        MainActivity main = login(HEADMASTER, HEADMASTER_PASSWORD);
        // Three documents sent to the headmaster give three unread documents.
        assertEquals(3, Config.getInstance(main).getUnreadCount().getBumph());
        main.findViewById(R.id.index).performClick();
        View home = root(main);
        // The feed is newest first and lays out only the rows that fit: 丙文 and 乙文 come first.
        waitUntil(() -> shows(home, "丙文") && shows(home, "乙文"));

        // Forward 乙文 from the home to-do list to 李明, copied to 张丽.
        tap(home, "乙文");
        DocumentInfoActivity info = launch(nextStarted(main));
        waitUntil(() -> shows(root(info), "区教育局"));
        // Item 0 opens the forward screen; the processor 李明 and the copied 张丽 are picked through
        // two leader lists.
        tapMenu(info, 0);
        DocumentProcessActivity process = launch(nextStarted(info));
        process.findViewById(R.id.relativelayout_process).performClick();
        pickLeaders(process, "李明");
        process.findViewById(R.id.relativelayout_copy).performClick();
        pickLeaders(process, "张丽");
        assertEquals("李明", process.<TextView>findViewById(R.id.textview_process).getText().toString());
        process.<EditText>findViewById(R.id.edittext_descriptiopn).setText("请李明落实");
        tapMenu(process, 0);
        waitUntil(process::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // After forwarding, the headmaster's step is 1, the teacher's new step is 0 and the copied
        // finance step is 2, and 乙文 leaves the home to-do list.
        assertEquals(1, step(2, HEADMASTER_ID).get("status").getAsInt());
        assertEquals(0, step(2, TEACHER_ID).get("status").getAsInt());
        assertEquals(2, step(2, FINANCE_ID).get("status").getAsInt());
        waitUntil(() -> !shows(home, "乙文"));

        // Execute 甲文 from the list; the tabs follow.
        DocumentListActivity list = openApp(main, "公文管理");
        RefreshRecyclerView pending = page(list, 0);
        waitUntil(() -> count(pending) == 2);
        tap(pending, "甲文");
        DocumentInfoActivity info2 = launch(nextStarted(list));
        waitUntil(() -> shows(root(info2), "区教育局"));
        tapMenu(info2, 1);
        DocumentExecuteActivity execute = launch(nextStarted(info2));
        // Execute result item 1 is stored as execute_status 2, with the description as the result,
        // in the fifth history row.
        choose(execute.findViewById(R.id.spinner_executeresult), 1);
        execute.<EditText>findViewById(R.id.edittext_descriptiopn).setText("已组织学习");
        tapMenu(execute, 0);
        waitUntil(execute::isFinishing);
        JsonObject h = server.store().table("documentHistory").get(4);
        assertEquals(2, h.get("execute_status").getAsInt());
        assertEquals("已组织学习", h.get("execute_result").getAsString());
        assertEquals(1, step(1, HEADMASTER_ID).get("status").getAsInt());
        // Pending keeps only 丙文, processed holds 甲文 and 乙文, and the unread count falls from 3 to
        // 1.
        waitUntil(() -> count(pending) == 1);
        assertNotNull(withText(pending, "丙文"));
        RefreshRecyclerView processed = page(list, 1);
        waitUntil(() -> count(processed) == 2);
        assertEquals(1, Config.getInstance(main).getUnreadCount().getBumph());
        main.findViewById(R.id.index).performClick();
        waitUntil(() -> shows(home, "丙文"));
        assertNull(withText(home, "甲文"));
    }

    @Test
    public void searchFindsDocumentsByWordsAndOpensOne() {
        signIn(SAFETY, SAFETY_PASSWORD);
        send(HEADMASTER_ID, "春季运动会安排");
        send(HEADMASTER_ID, "教师培训通知");
        send(HEADMASTER_ID, "秋季运动会安排");
        DocumentListActivity list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "公文管理");
        tap(toolbar(list), list.getString(R.string.fa_search));
        SearchActivity search = launch(nextStarted(list));
        SearchView box = find(root(search), SearchView.class);
        // The query matches two of the three titles; the third one sent, 秋季运动会安排, opens as
        // document 3 with the headmaster's process id.
        box.setQuery("运动会", true);
        View root = root(search);
        waitUntil(() -> count(root) == 2);
        assertNotNull(withText(root, "春季运动会安排"));
        assertNull(withText(root, "教师培训通知"));
        tap(root, "秋季运动会安排");
        Intent info = nextStarted(search);
        assertEquals(DocumentInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(3, info.getIntExtra("id", 0));
        assertEquals(step(3, HEADMASTER_ID).get("process_id").getAsInt(), info.getIntExtra("process_id", 0));
    }

    @Test
    public void screensCheckRequiredFieldsAndShowRefusals() throws Exception {
        // A teacher (bumph 0) gets no add action.
        DocumentListActivity teacherList = openApp(signIn(TEACHER, TEACHER_PASSWORD), "公文管理");
        assertNull(withText(toolbar(teacherList), teacherList.getString(R.string.fa_plus)));

        DocumentListActivity list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "公文管理");
        tap(toolbar(list), list.getString(R.string.fa_plus));
        DocumentAddActivity add = launch(nextStarted(list));
        // Sending checks the title first, as a field error, and then the processor, before any
        // request is made.
        tapMenu(add, 0);
        assertEquals("不能为空", add.<EditText>findViewById(R.id.edittext_title).getError().toString());
        add.<EditText>findViewById(R.id.edittext_title).setText("标题");
        add.<EditText>findViewById(R.id.edittext_documentnumber).setText("1号");
        add.<EditText>findViewById(R.id.edittext_fromunit).setText("单位");
        tapMenu(add, 0);
        assertEquals("请选择处理人", add.<TextView>findViewById(R.id.textview_process).getError().toString());
        add.findViewById(R.id.relativelayout_process).performClick();
        pickLeaders(add, "张丽");
        // The right is withdrawn on the server meanwhile: its refusal is shown and nothing is stored.
        server.store().user(HEADMASTER_ID).auth.addProperty("bumph", 0);
        tapMenu(add, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("没有发送公文的权限");
        assertFalse(add.isFinishing());
        assertTrue(server.store().table("documents").isEmpty());

        signIn(SAFETY, SAFETY_PASSWORD);
        send(HEADMASTER_ID, "待办");
        login(HEADMASTER, HEADMASTER_PASSWORD);
        // The execute and process screens take their extras from a detail intent for document 1
        // with process 2, built by hand rather than through the detail screen.
        Intent open = new Intent(list, DocumentInfoActivity.class).putExtra("id", 1).putExtra("process_id", 2);
        DocumentExecuteActivity execute = launch(new Intent(list, DocumentExecuteActivity.class).putExtras(open));
        tapMenu(execute, 0);
        // Execute first asks for a result; process asks for a comment as a field error and then
        // for a target as a toast; none of these changes the headmaster's step.
        assertEquals("请选择执行结果", ShadowToast.getTextOfLatestToast());
        DocumentProcessActivity process = launch(new Intent(list, DocumentProcessActivity.class).putExtras(open));
        tapMenu(process, 0);
        assertEquals("请输入处理意见", process.<EditText>findViewById(R.id.edittext_descriptiopn).getError().toString());
        process.<EditText>findViewById(R.id.edittext_descriptiopn).setText("转");
        tapMenu(process, 0);
        assertEquals("请选择转发对象", ShadowToast.getTextOfLatestToast());
        assertEquals(0, step(1, HEADMASTER_ID).get("status").getAsInt());
    }

    /** The server's step of this document for this user. */
    private JsonObject step(int documentId, int userId) {
        // A linear scan of documentSteps by bumph_id and user_id; when no step is found, the test
        // fails with an AssertionError.
        for (JsonObject st : server.store().table("documentSteps"))
            if (st.get("bumph_id").getAsInt() == documentId && st.get("user_id").getAsInt() == userId) return st;
        throw new AssertionError("no step");
    }

    /** Sends a document through the app's DocumentApi as the signed-in user. */
    private static void send(int targetId, String title) {
        // The document number is built from the title, and the document goes with no supplement
        // and no files; blockingAwait waits for the server.
        Api.getDocumentApi().addDocument(text(title), text("文号" + title), text("区教育局"), 0, targetId,
                null, new HashMap<>()).blockingAwait();
    }

    private static void execute(int id, int processId, String result) {
        JsonObject body = new JsonObject();
        // execute_status is always 2 here, and processId names the caller's step.
        body.addProperty("execute_status", 2);
        body.addProperty("execute_result", result);
        body.addProperty("process_id", processId);
        Api.getDocumentApi().executeDocument(id, body).blockingAwait();
    }

    private static void forward(int id, int processId, String description, int target, int copied) {
        JsonObject body = new JsonObject();
        // target_id and copiedUsers are JSON arrays, each holding one user here.
        body.add("target_id", new com.google.gson.JsonArray());
        body.getAsJsonArray("target_id").add(target);
        body.add("copiedUsers", new com.google.gson.JsonArray());
        body.getAsJsonArray("copiedUsers").add(copied);
        body.addProperty("description", description);
        body.addProperty("process_id", processId);
        Api.getDocumentApi().processDocument(id, body).blockingAwait();
    }

    /** The list page of the pager's tab, made current. */
    private static RefreshRecyclerView page(FragmentActivity list, int tab) {
        // The pager has the android.R.id.tabs id; after the tab is selected and the looper idles,
        // the fragment whose status argument equals the tab index supplies the page, so tab
        // numbers must match those arguments.
        ViewPager pager = list.findViewById(android.R.id.tabs);
        pager.setCurrentItem(tab);
        idle();
        for (Fragment f : list.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("status") == tab)
                return (RefreshRecyclerView) f.getView();
        throw new AssertionError("no tab " + tab);
    }

    /** Taps the spinner and the item at this position in the list it drops down. */
    private static void choose(Spinner spinner, int position) throws Exception {
        // An ACTION_UP touch at 0,0 opens the dropdown; its list is read from
        // AutoCompleteTextView's private mPopup field, which this Spinner must inherit, and the
        // item is clicked with position also passed as its id.
        spinner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        Field f = AutoCompleteTextView.class.getDeclaredField("mPopup");
        f.setAccessible(true);
        ListView items = ((ListPopupWindow) f.get(spinner)).getListView();
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /** Whether root shows this text once the pending frames are drawn. */
    private static boolean shows(View root, String text) {
        // Runs 20 ms of main-looper time first, so posted layout and drawing happen before the
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return withText(root, text) != null;
    }

    private static Toolbar toolbar(Activity a) {
        return find(root(a), Toolbar.class);
    }

    private static int count(View root) {
        // Counts the adapter items of the first RecyclerView, which can be more than the rows laid
        // out.
        return find(root, RecyclerView.class).getAdapter().getItemCount();
    }

    private static View clickable(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    private static void tapMenu(Activity a, int id) {
        // Idling before lets the toolbar's menu exist and idling after lets the item's work run;
        // the assert fails when no item has this id.
        idle();
        assertTrue(toolbar(a).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** In the leader picker the screen started, picks these names and hands the result back. */
    private static void pickLeaders(Activity from, String... names) {
        Intent request = nextStarted(from);
        LeaderListActivity picker = launch(request);
        ExpandableListView lv = find(root(picker), ExpandableListView.class);
        waitUntil(() -> lv.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        for (String name : names) {
            // For each name, the flat position of the last matching child is used, and -1 means
            // none was found.
            int flat = -1;
            for (int g = 0; g < adapter.getGroupCount(); g++)
                for (int c = 0; c < adapter.getChildrenCount(g); c++)
                    if (((Leader) adapter.getChild(g, c)).getRealname().equals(name))
                        flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
            assertTrue("no leader " + name, flat >= 0);
            lv.performItemClick(null, flat, 0);
        }
        // If the taps did not close the picker, its menu item 0 confirms the choice.
        if (!picker.isFinishing()) tapMenu(picker, 0);
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent go back to the opener, since Robolectric does
        // not deliver them.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Picks "本机文件" and hands back a file made in the app's storage, as the local file list does. */
    private static void attach(Activity screen, String name, String content) throws Exception {
        screen.findViewById(R.id.button_addattachment).performClick();
        // Item 0 of the source dialog is the 本机文件 choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent request = nextStarted(screen);
        // The file is written under the Downloads directory and returned as a file Uri on a copy
        // of the request intent.
        File file = appFile(screen, Environment.DIRECTORY_DOWNLOADS, name, content.getBytes(StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent(request).setData(Uri.fromFile(file)));
        idle();
    }
}
