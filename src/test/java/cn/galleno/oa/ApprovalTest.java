/*
 * Robolectric tests of the approval screens, run against a server whose store the tests read back.
 * They cover the three list tabs, sending a request from a template with fields, an image and an
 * approver, deciding in two steps with comments and then exporting, and the form and
 * handled-elsewhere checks. The helpers post and decide call the approval API directly, with the
 * session of the last login, to set up data. The helpers openAdd, open, decide(info, …), row and
 * pickLeader drive the screens, and each waits on visible text because lists and details load
 * after launch.
 */
package cn.galleno.oa;

import static cn.galleno.oa.LeaveTest.NOW;
import static cn.galleno.oa.LeaveTest.openedSheet;
import static cn.galleno.oa.LeaveTest.pickImage;
import static cn.galleno.oa.LeaveTest.tab;
import static cn.galleno.oa.LeaveTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Switch;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.approval.approvaladd.ApprovalAddActivity;
import cn.galleno.oa.ui.oa.approval.approvalinfo.ApprovalInfoActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** The approval jobs: the three tabs, sending from a template, deciding with a comment, export. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h6000dp")
public class ApprovalTest extends ServerTest {

    @Test
    public void tabsListMineWaitingForMeAndHandledByMe() {
        login(TEACHER, TEACHER_PASSWORD);
        // The teacher sends three requests to approver 2; the headmaster then decides process 1,
        // which is the 外出开会 request, and sends one of his own to approver 5.
        post(2, "{'title':'外出开会','date':" + NOW + ",'approver':2}");
        post(1, "{'title':'买粉笔','content':'教学用','approver':2}");
        post(1, "{'title':'买投影仪','content':'教室用','approver':2}");
        MainActivity main = login(HEADMASTER, HEADMASTER_PASSWORD);
        decide(1, 1, "同意");
        post(2, "{'title':'校长外出','date':" + NOW + ",'approver':5}");

        // For the headmaster, tab 0 holds his own request, tab 1 the two still waiting for him
        // (newest first), and tab 2 the one he decided, marked with its icon.
        FragmentActivity list = openApp(main, "审批");
        waitRows(tab(list, 0), 1);
        assertEquals("[校长外出]", texts(tab(list, 0), R.id.textview_title).toString());
        RefreshRecyclerView waiting = tab(list, 1);
        waitRows(waiting, 2);
        assertEquals("[买投影仪, 买粉笔]", texts(waiting, R.id.textview_title).toString());
        assertEquals("[李明, 李明]", texts(waiting, R.id.textview_realname).toString());
        RefreshRecyclerView handled = tab(list, 2);
        waitRows(handled, 1);
        assertEquals("[外出开会]", texts(handled, R.id.textview_title).toString());
        assertEquals(View.VISIBLE, handled.findViewById(R.id.imageview_icon).getVisibility());
    }

    @Test
    public void sendApprovalFromTemplateWithFieldsImageAndApprover() throws Exception {
        FragmentActivity list = openApp(login(TEACHER, TEACHER_PASSWORD), "审批");
        ApprovalAddActivity add = openAdd(list, 0);
        View form = root(add);
        type(form, "标题", "买粉笔");
        type(form, "用途", "教学用");
        type(form, "金额", "30");
        // 类别 opens a choice list; item 1 is later stored as 教学设备.
        tap(form, "类别");
        chooseItem(1);
        row(form, "加急", Switch.class).setChecked(true);
        RecyclerView images = row(form, "图片", RecyclerView.class);
        // The last cell of the image grid opens the source chooser, and item 1 there leads to the
        // picker that pickImage answers.
        images.getChildAt(images.getChildCount() - 1).performClick();
        chooseItem(1);
        pickImage(add);
        tap(form, "审批人");
        pickLeader(add, "王建国");
        add.onOptionsItemSelected(menuItem(add, "提交"));
        confirm();
        waitUntil(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Each detail entry is written as its id followed by its JSON value, with any {...} object
        // collapsed to img; the greedy pattern turns the single uploaded image [{...}] into [img].
        StringBuilder values = new StringBuilder();
        for (JsonElement e : server.store().table("approvals").get(0).getAsJsonArray("detail"))
            values.append(e.getAsJsonObject().get("id")).append(e.getAsJsonObject().get("value").toString().replaceAll("\\{.*}", "img")).append(' ');
        // Traced: title, use, amount and category carry id 0; the urgent switch is stored as "1"
        // and the image list as [img]; the approver entry has id 2 and his name; and a last field
        // stays empty.
        assertEquals("0\"买粉笔\" 0\"教学用\" 0\"30\" 0\"教学设备\" 0\"1\" 0[img] 2\"王建国\" 0\"\" ", values.toString());
        assertEquals("王建国", server.store().table("approvalSteps").get(0).get("user_name").getAsString());
        waitRows(tab(list, 0), 1);
    }

    @Test
    public void approveNamingTheNextApproverRefuseWithReasonAndExport() throws Exception {
        login(TEACHER, TEACHER_PASSWORD);
        // A template 1 request with kind '1' and urgent set waits for the headmaster, who then
        // sees one unread approval and opens it from the home feed.
        post(1, "{'title':'买粉笔','content':'教学用','kind':'1','urgent':true,'approver':2}");
        MainActivity home = login(HEADMASTER, HEADMASTER_PASSWORD);
        assertEquals(1, Config.getInstance(home).getUnreadCount().getApproval());
        home.findViewById(R.id.index).performClick();
        waitUntil(() -> withText(root(home), "李明的物品申领") != null);
        tap(root(home), "李明的物品申领");
        ApprovalInfoActivity info = open(home, "买粉笔");
        assertTrue(withText(root(info), "办公用品") != null && row(root(info), "加急", Switch.class).isChecked());
        // Agreeing before a next approver is picked is stopped by a toast, before anything is
        // sent.
        decide(info, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("请先选择下一级审批人", ShadowToast.getTextOfLatestToast());
        tap(root(info), "复核人");
        pickLeader(info, "陈志强");
        decide(info, "同意购买", DialogInterface.BUTTON_POSITIVE);
        waitUntil(info::isFinishing);
        // Deciding clears the unread approval count; the first step keeps the comment, and a
        // second step is created for the picked 陈志强.
        assertEquals(0, Config.getInstance(home).getUnreadCount().getApproval());
        List<JsonObject> steps = server.store().table("approvalSteps");
        assertEquals("同意购买", steps.get(0).get("suggestion").getAsString());
        assertEquals("陈志强", steps.get(1).get("user_name").getAsString());

        FragmentActivity list = openApp(login(SAFETY, SAFETY_PASSWORD), "审批");
        waitRows(tab(list, 1), 1);
        tap(tab(list, 1), "买粉笔");
        ApprovalInfoActivity second = open(list, "王建国：");
        // The safety user, as the second approver, must give a reason to refuse; once one is
        // given, the whole approval ends with approval_status 2.
        decide(second, "", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        decide(second, "预算不足", DialogInterface.BUTTON_NEGATIVE);
        waitUntil(second::isFinishing);
        assertEquals(2, server.store().table("approvals").get(0).get("approval_status").getAsInt());

        list = openApp(login(HEADMASTER, HEADMASTER_PASSWORD), "审批");
        waitRows(tab(list, 2), 1);
        tap(tab(list, 2), "买粉笔");
        ApprovalInfoActivity done = open(list, "买粉笔");
        // The headmaster handled this approval, so he can export it; the opened sheet holds the
        // title and both comments.
        done.onOptionsItemSelected(menuItem(done, "导出"));
        String sheet = openedSheet(done);
        assertTrue(sheet.contains("买粉笔") && sheet.contains("同意购买") && sheet.contains("预算不足"));
    }

    @Test
    public void approvalRulesRequiredFieldHandledElsewhereAndNoExportRight() {
        ApprovalAddActivity add = openAdd(openApp(login(TEACHER, TEACHER_PASSWORD), "审批"), 1);
        assertTrue(withText(root(add), "外出须提前一天申请") != null);
        // Only the title is filled: the missing date is named in a toast, and nothing reaches the
        // server.
        type(root(add), "标题", "外出开会");
        add.onOptionsItemSelected(menuItem(add, "提交"));
        assertEquals("外出日期不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().table("approvals").isEmpty());

        post(2, "{'title':'外出开会','date':" + NOW + ",'approver':5}");
        FragmentActivity list = openApp(login(SAFETY, SAFETY_PASSWORD), "审批");
        waitRows(tab(list, 1), 1);
        tap(tab(list, 1), "外出开会");
        ApprovalInfoActivity info = open(list, "外出开会");
        // The step is decided through the API while the detail screen is open, so the screen's own
        // decision gets the 该审批已处理 toast and the screen stays open.
        decide(1, 1, "已同意");
        decide(info, "", DialogInterface.BUTTON_POSITIVE);
        toast("该审批已处理");
        assertFalse(info.isFinishing());

        waitRows(tab(list, 2), 1);
        tap(tab(list, 2), "外出开会");
        // The safety user's decided approval offers no 导出 item.
        assertNull(menuItem(open(list, "已同意"), "导出"));
    }

    private static void post(int template, String data) {
        // Single quotes let the JSON be written inside Java strings and are turned into double
        // quotes before sending; blockingAwait waits for the server's answer, and the request goes
        // out under the last login.
        Api.getApprovalApi().postApproval(template, RequestBody.create(null, data.replace('\'', '"')), new HashMap<>()).blockingAwait();
    }

    private static void decide(int processId, int status, String suggestion) {
        // status and suggestion are sent as given for the named process id, and blockingAwait
        // returns only once the call completes.
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("suggestion", suggestion);
        Api.getApprovalApi().executeApproval(processId, body).blockingAwait();
    }

    /** Taps the list's add button, picks the template and returns the form once it shows. */
    private static ApprovalAddActivity openAdd(FragmentActivity list, int template) {
        // Tab 0 is selected first; the add action then opens a dialog that must list exactly two
        // templates, and template is the position chosen there.
        tab(list, 0);
        menuItem(list, "添加").getActionView().performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        chooseItem(template);
        ApprovalAddActivity add = launch(nextStarted(list));
        // The form is returned only after its 审批人 row is drawn, so callers can find rows by their
        // labels.
        waitUntil(() -> withText(root(add), "审批人") != null);
        return add;
    }

    /** The detail screen the activity started, once it shows this text. */
    private static ApprovalInfoActivity open(Activity from, String text) {
        ApprovalInfoActivity info = launch(nextStarted(from));
        // The detail loads after launch, so waiting for the text is what makes the returned screen
        // ready.
        waitUntil(() -> withText(root(info), text) != null);
        return info;
    }

    /** Opens the decision dialog, writes the comment and presses agree or refuse. */
    private static void decide(ApprovalInfoActivity info, String comment, int button) {
        info.onOptionsItemSelected(menuItem(info, "审批"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first EditText takes the comment, and an empty string exercises the
        // screen's own checks; idle runs the click's work so that a toast or a finish can be
        // asserted.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(comment);
        dialog.getButton(button).performClick();
        idle();
    }

    /** The view of this class in the form row titled label. */
    private static <T extends View> T row(View root, String label, Class<T> type) {
        // The label's TextView and its control share a parent; the first view of the given type
        // under that parent is returned.
        return find((ViewGroup) withText(root, label).getParent(), type);
    }

    private static void type(View root, String label, String text) {
        row(root, label, EditText.class).setText(text);
    }

    /** Taps the person in the list the screen opened and hands the choice back. */
    private static void pickLeader(Activity from, String name) {
        Intent request = nextStarted(from);
        LeaderListActivity leaders = launch(request);
        ExpandableListView view = find(root(leaders), ExpandableListView.class);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        waitUntil(() -> adapter.getGroupCount() > 0);
        // Every child whose name matches is clicked, with no early exit; a single tap is expected
        // to finish the list.
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                if (((Leader) adapter.getChild(g, c)).getRealname().equals(name))
                    view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        assertTrue(leaders.isFinishing());
        // Robolectric does not deliver activity results by itself, so the list's result intent is
        // handed back to the opener as RESULT_OK.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(leaders).getResultIntent());
        idle();
    }
}
