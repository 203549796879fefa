/*
 * Tests the purchase, reimbursement and payment screens: list, add form, detail with approval, and
 * search. TILES and TABLES share one order (0 purchase, 1 reimbursement, 2 payment), so one index
 * k picks both the tile and the server table that record reads. Tests seed applications through
 * the Api as whoever signed in last, then sign in as another role and drive the UI. They check
 * both the rendered rows and the stored JSON. Each started intent is launched by hand and picker
 * results go back through receiveResult. settle runs the main looper 50 ms after actions so that
 * loads, dialogs and menus catch up.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Purchase;
import cn.galleno.oa.ui.main.MainActivity;

import com.alsavo.helper.ActivityStack;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.view.IconButton;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/** Purchases, reimbursements and payments: lists, applying, approving, refusing, search. */
public class FinanceTest extends ServerTest {
    /**
     * The user id that every add helper sends as approver; it is also asserted as the first
     * approval step's user.
     */
    private static final int HEADMASTER_ID = 2;
    private static final String[] TILES = {"采购申请", "报销申请", "付款申请"};
    private static final String[] TABLES = {"purchase", "reimbursement", "payment"};

    @Test
    public void listsShowTheirTabsPaged() throws Exception {
        MainActivity main = enter(TEACHER, TEACHER_PASSWORD);
        // Money runs 1 to 16. With newest first and 15 rows a page, row 0 shows 16 and the single
        // row on the second page (index 15) shows 1.
        for (int i = 1; i <= 16; i++) addPurchase(String.valueOf(i));
        addReimbursement("差旅费");
        addReimbursement("培训费");
        addPayment("设备款");
        addPayment("维修款");

        // Role 0: one list of my own applications, 15 a page, newest first.
        Activity mine = openApp(main, TILES[0]);
        // The applicant role gets a single list with no tabs.
        assertNull(find(root(mine), TabLayout.class));
        RecyclerView rows = list(mine);
        count(rows, 15);
        assertEquals("采购费用共 16 元", text(row(rows, 0), R.id.textview_content));
        loadMore(find(root(mine), RefreshRecyclerView.class));
        count(rows, 16);
        assertEquals("采购费用共 1 元", text(row(rows, 15), R.id.textview_content));

        // Role 1: three tabs, opened on 未处理; the other two are empty for the headmaster.
        main = enter(HEADMASTER, HEADMASTER_PASSWORD);
        Activity lists = openApp(main, TILES[0]);
        TabLayout tabs = find(root(lists), TabLayout.class);
        assertEquals("采购申请", tabs.getTabAt(0).getText());
        assertEquals("已处理", tabs.getTabAt(2).getText());
        // Tab 1 is the pending tab, where the headmaster's 16 applications wait.
        RecyclerView pending = tab(lists, 1);
        count(pending, 15);
        assertEquals("李明", text(row(pending, 0), R.id.textview_realname));
        // The refresh layout wrapping this tab's list is its parent, so loading more is done
        // there.
        loadMore(find((View) pending.getParent(), RefreshRecyclerView.class));
        count(pending, 16);
        for (int t : new int[]{0, 2}) {
            RecyclerView other = tab(lists, t);
            // A count of 0 only means empty once the refresh has ended; before the load it is 0
            // anyway.
            waitUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) other.getParent()).isRefreshing());
            assertEquals(0, other.getAdapter().getItemCount());
        }
        // The other two tiles each hold two pending applications, newest first.
        for (int k = 1; k < 3; k++) {
            RecyclerView list = tab(openApp(main, TILES[k]), 1);
            count(list, 2);
            assertEquals(k == 1 ? "培训费" : "维修款", text(row(list, 0), R.id.textview_title));
        }
    }

    @Test
    public void purchaseWithSeveralGoodsAndApprover() throws Exception {
        MainActivity main = enter(TEACHER, TEACHER_PASSWORD);
        Activity list = openApp(main, TILES[0]);
        Activity add = open(list, "添加");
        addGoods(add, "打印纸", "12.5");
        addGoods(add, "墨盒", "7");
        // The plan money is the sum of the goods' money values, 12.5 + 7 = 19.5. The count of 2
        // given to each goods is not applied.
        assertEquals("19.5", text(add, R.id.textview_planMoney));
        // The target row starts the leader picker, which pickLeader completes.
        view(add, R.id.relativelayout_target).performClick();
        pickLeader(add, "王建国");
        type(add, R.id.edittext_remark, "办公室用");
        // Toggling the switch is what stores is_urgency as 1.
        view(add, R.id.switch_isurgency).performClick();
        send(add);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        JsonObject f = record(0, 0).getAsJsonObject("fields");
        assertEquals("19.5", f.get("plan_money").getAsString());
        assertEquals(1, f.get("is_urgency").getAsInt());
        JsonArray goods = f.getAsJsonArray("goods");
        assertEquals(2, goods.size());
        assertEquals("墨盒", goods.get(1).getAsJsonObject().get("title").getAsString());
        assertEquals("供应商", goods.get(0).getAsJsonObject().get("providing_unit").getAsString());
        // The picked approver becomes the first approval step.
        assertEquals(HEADMASTER_ID, record(0, 0).getAsJsonArray("steps").get(0).getAsJsonObject().get("user").getAsInt());
        RecyclerView rows = list(list);
        count(rows, 1);
        assertEquals("采购费用共 19.5 元", text(row(rows, 0), R.id.textview_content));
    }

    @Test
    public void reimbursementWithImages() throws Exception {
        MainActivity main = enter(TEACHER, TEACHER_PASSWORD);
        Activity list = openApp(main, TILES[1]);
        Activity add = open(list, "添加");
        type(add, R.id.edittext_title, "外出培训");
        // Typed one character at a time, the field keeps two decimals, so the third decimal digit
        // is refused and 88.45 is stored unrounded.
        type(view(add, R.id.edittext_money), "88.456");
        view(add, R.id.relativelayout_unit).performClick();
        // The unit list dialog opens once its units load, and item 1 is the unit asserted below.
        choose(1);
        view(add, R.id.relativelayout_consumetime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, Calendar.MARCH, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs on so the picked date is written back to the form before the next tap.
        settle();
        view(add, R.id.relativelayout_target).performClick();
        pickLeader(add, "王建国");
        type(add, R.id.edittext_remark, "车费与住宿");
        attachImage(add, "IMG-1.jpg");
        attachImage(add, "IMG-2.jpg");
        send(add);

        JsonObject rec = record(1, 0), f = rec.getAsJsonObject("fields");
        assertEquals("88.45", f.get("money").getAsString());
        assertEquals("教务处", f.getAsJsonObject("unit").get("name").getAsString());
        Calendar day = Calendar.getInstance();
        // consume_time is stored in seconds, so it is multiplied by 1000 for Calendar.
        day.setTimeInMillis(f.get("consume_time").getAsInt() * 1000L);
        assertEquals(15, day.get(Calendar.DAY_OF_MONTH));
        assertEquals("车费与住宿", f.get("remark").getAsString());
        assertEquals(2, rec.getAsJsonArray("attachments").size());
        assertEquals("image", rec.getAsJsonArray("attachments").get(1).getAsJsonObject().get("file_type").getAsString());

        // The list refreshes; the applicant opens it and sees what was stored.
        RecyclerView rows = list(list);
        count(rows, 1);
        row(rows, 0).performClick();
        Activity info = launch(nextStarted(list));
        waitUntil(() -> "教务处".equals(text(info, R.id.textview_unit)));
        assertEquals("88.45元", text(info, R.id.textview_money));
        assertEquals(View.VISIBLE, view(info, R.id.linearlayout_attachmentlist).getVisibility());
    }

    @Test
    public void paymentWithDepartmentFromList() throws Exception {
        MainActivity main = enter(TEACHER, TEACHER_PASSWORD);
        Activity list = openApp(main, TILES[2]);
        Activity add = open(list, "添加");
        type(add, R.id.edittext_title, "购买课桌");
        // The money field takes at most nine characters, so the tenth typed digit is dropped.
        type(view(add, R.id.edittext_money), "1234567890");
        assertEquals("123456789", text(add, R.id.edittext_money));
        view(add, R.id.relativelayout_paydepartment).performClick();
        // Item 1 of the department list has id 2, as stored below.
        choose(1);
        assertEquals("东校区", text(add, R.id.textview_paydepartment));
        type(add, R.id.edittext_receivedepartment, "家具厂");
        type(add, R.id.edittext_bank, "工商银行");
        type(view(add, R.id.edittext_bankaccount), "62220202001122");
        view(add, R.id.relativelayout_target).performClick();
        pickLeader(add, "王建国");
        send(add);

        JsonObject f = record(2, 0).getAsJsonObject("fields");
        assertEquals("123456789", f.get("money").getAsString());
        assertEquals(2, f.getAsJsonObject("pay_department").get("id").getAsInt());
        assertEquals("家具厂", f.get("receive_department").getAsString());
        assertEquals("62220202001122", f.get("bank_account").getAsString());
        RecyclerView rows = list(list);
        count(rows, 1);
        assertEquals("购买课桌", text(row(rows, 0), R.id.textview_title));
    }

    @Test
    public void approverThenFinanceApprove() throws Exception {
        enter(TEACHER, TEACHER_PASSWORD);
        addPurchase("300");
        addReimbursement("差旅费");
        addPayment("设备款");

        // The headmaster sees each in the home feed and the tile counts, and passes it to finance.
        MainActivity main = enter(HEADMASTER, HEADMASTER_PASSWORD);
        // One pass per kind: the tile badge shows 1 pending item, the home feed opens it, and
        // approving it hands the item on to finance.
        for (int k = 0; k < 3; k++) {
            assertEquals("1", badge(main, TILES[k]));
            main.findViewById(R.id.index).performClick();
            settle();
            RecyclerView feed = list(main);
            // The feed holds one row per still-pending application plus position 0, which the
            // search loop below skips. The count is 4 rows first, then 3, then 2.
            count(feed, 4 - k);
            // The label is the applicant's name followed by the tile's first two characters and
            // 申请, which matches the feed title's start.
            String label = "李明的" + TILES[k].substring(0, 2) + "申请";
            View item = null;
            for (int i = 1; i < feed.getAdapter().getItemCount(); i++)
                if (text(row(feed, i), R.id.textview_title).startsWith(label)) item = row(feed, i);
            item.performClick();
            Activity info = launch(nextStarted(main));
            // The target row shows only once the detail has loaded and the viewer may pass the
            // item on.
            waitUntil(() -> view(info, R.id.relativelayout_target).getVisibility() == View.VISIBLE);
            view(info, R.id.relativelayout_target).performClick();
            pickLeader(info, "张丽");
            decide(info, "请财务处理", DialogInterface.BUTTON_POSITIVE);
            waitUntil(info::isFinishing);
            assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
            // Status 2 marks the item as passed to the next approver, and the badge then
            // disappears.
            assertEquals(2, record(k, 0).get("status").getAsInt());
            assertNull(badge(main, TILES[k]));
        }

        // Finance picks a financial type and completes each; it moves to 已处理.
        main = enter(FINANCE, FINANCE_PASSWORD);
        for (int k = 0; k < 3; k++) {
            assertEquals("1", badge(main, TILES[k]));
            Activity lists = openApp(main, TILES[k]);
            RecyclerView pending = tab(lists, 1);
            count(pending, 1);
            row(pending, 0).performClick();
            Activity info = launch(nextStarted(lists));
            TextView type = view(info, R.id.textview_financialtype);
            // Finance must pick a financial type, and that row is hidden until the detail loads.
            waitUntil(() -> ((View) type.getParent()).getVisibility() == View.VISIBLE);
            ((View) type.getParent()).performClick();
            choose(1);
            assertEquals("教学设备", type.getText().toString());
            decide(info, "", DialogInterface.BUTTON_POSITIVE);
            waitUntil(info::isFinishing);
            // Status 4 is the completed state. The item then leaves the pending tab and shows in
            // the done tab with both approval steps in its process list.
            assertEquals(4, record(k, 0).get("status").getAsInt());
            count(pending, 0);
            RecyclerView done = tab(lists, 2);
            count(done, 1);
            row(done, 0).performClick();
            Activity shown = launch(nextStarted(lists));
            waitUntil(() -> "教学设备".equals(text(shown, R.id.textview_financialtype)));
            ViewGroup process = view(shown, R.id.linearlayout_processlist);
            assertNotNull(withText(process, "王建国："));
            assertNotNull(withText(process, "请财务处理"));
            assertNotNull(withText(process, "张丽："));
        }
        // The report page sums what finance completed, by financial type and kind.
        String report = new String(MeTest.read(MeTest.get(server.url() + "api/report/financialStatements",
                Config.getInstance(main).getToken())), StandardCharsets.UTF_8);
        // All three items carry the same type, so the row reads purchase 300, reimbursement 100,
        // payment 200, total 600.
        assertTrue(report.contains("<tr><td>教学设备</td><td>300</td><td>100</td><td>200</td><td>600</td></tr>"));
    }

    @Test
    public void searchByApplicantOpensOne() throws Exception {
        enter(TEACHER, TEACHER_PASSWORD);
        // The teacher files two of each kind; the headmaster's extra purchase must not match a
        // search by the teacher.
        for (int i = 0; i < 2; i++) {
            addPurchase("5" + i);
            addReimbursement("报销" + i);
            addPayment("付款" + i);
        }
        enter(HEADMASTER, HEADMASTER_PASSWORD);
        addPurchase("999");

        MainActivity main = enter(SAFETY, SAFETY_PASSWORD);
        for (int k = 0; k < 3; k++) {
            Activity lists = openApp(main, TILES[k]);
            // Search starts the leader picker first; its result makes the list screen start the
            // search screen.
            menu(lists, "搜索");
            pickLeader(lists, "李明");
            Activity search = launch(nextStarted(lists));
            RecyclerView rows = list(search);
            count(rows, 2);
            // Newest first, so row 0 is the second record added, record(k, 1), whose code is
            // checked below.
            assertEquals("李明", text(row(rows, 1), R.id.textview_realname));
            row(rows, 0).performClick();
            Activity info = launch(nextStarted(search));
            TextView code = view(info, R.id.textview_code);
            waitUntil(() -> code.getText().length() > 0);
            assertEquals("No." + record(k, 1).getAsJsonObject("fields").get("code").getAsString(), code.getText().toString());
            // This viewer only reads, so the detail offers no approval item.
            assertNull(item(info, "审批"));
        }
    }

    @Test
    public void formChecksRefusalAndStaleApproval() throws Exception {
        MainActivity main = enter(TEACHER, TEACHER_PASSWORD);
        Activity list = openApp(main, TILES[0]);
        Activity add = open(list, "添加");
        menu(add, "发送");
        // Sending with no goods is refused with a toast before any confirm dialog appears.
        assertEquals("清先添加物品", ShadowToast.getTextOfLatestToast());
        view(add, R.id.relativelayout_addgoods).performClick();
        Activity goods = launch(nextStarted(add));
        type(goods, R.id.edittext_title, "椅子");
        type(goods, R.id.edittext_brand, "牌子");
        type(goods, R.id.edittext_standard, "标准");
        type(goods, R.id.edittext_number, "0");
        menu(goods, "确定");
        // A zero count is flagged on the field and the goods screen stays open.
        assertEquals("数量不能是0", error(goods, R.id.edittext_number));
        assertTrue(!goods.isFinishing());

        Activity payments = openApp(main, TILES[2]);
        Activity pay = open(payments, "添加");
        type(pay, R.id.edittext_title, "款");
        type(view(pay, R.id.edittext_money), "0.00");
        menu(pay, "发送");
        // A zero amount is treated as empty.
        assertEquals("不能为空", error(pay, R.id.edittext_money));

        // The approver must pick the next approver, and must give a reason to refuse.
        addPurchase("40");
        main = enter(HEADMASTER, HEADMASTER_PASSWORD);
        Activity lists = openApp(main, TILES[0]);
        RecyclerView pending = tab(lists, 1);
        count(pending, 1);
        row(pending, 0).performClick();
        Activity info = launch(nextStarted(lists));
        // A second detail screen is opened from the same intent before the refusal, so it still
        // shows the approve action.
        Activity stale = launch(new Intent(info.getIntent()));
        waitUntil(() -> item(info, "审批") != null);
        // Agreeing without a next approver marks the target row with an error instead of sending.
        decide(info, "", DialogInterface.BUTTON_POSITIVE);
        // Process rows hold views of the same id: the picker row's own one.
        TextView target = view(info, R.id.relativelayout_target).findViewById(R.id.textview_targetname);
        assertEquals("请选择审批人", target.getError().toString());
        // Refusing with an empty note is blocked by a toast.
        decide(info, "", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        decide(info, "预算不足", DialogInterface.BUTTON_NEGATIVE);
        waitUntil(info::isFinishing);
        // Status 5 is the refused state.
        assertEquals(5, record(0, 0).get("status").getAsInt());

        // A screen opened before the refusal gets the server's message.
        waitUntil(() -> item(stale, "审批") != null);
        // The server rejects the stale screen's action; the screen shows the message and stays
        // open.
        decide(stale, "同意", DialogInterface.BUTTON_NEGATIVE);
        toast("该申请不在您的待审批中");
        assertTrue(!stale.isFinishing());
    }

    // ---- helpers ----

    /** Ends screens earlier tests left alive: their RxBus subscriptions would get this test's events. */
    @Before
    @SuppressWarnings("unchecked")
    public void destroyLeftScreens() throws Exception {
        // The screen stack is a private static list inside the helper library, reached by
        // reflection.
        Field f = ActivityStack.class.getDeclaredField("mActivityStack");
        f.setAccessible(true);
        // The loop iterates over a copy, since destroying a screen may remove it from the live
        // list. A screen whose destroy throws is skipped, and the list is cleared afterwards
        // either way.
        for (Activity a : new ArrayList<>((List<Activity>) f.get(null))) {
            try {
                new Instrumentation().callActivityOnDestroy(a);
            } catch (RuntimeException ignore) {
            }
        }
        ((List<?>) f.get(null)).clear();
    }

    /** Signs in; a user with the report flag first gets the weekly report page, which is let go. */
    private static MainActivity enter(String phone, String password) {
        MainActivity main = signIn(phone, password);
        // This consumes the report intent so later nextStarted calls see the screen a test opens.
        // It is null for users without the report flag.
        Intent report = shadowOf(main).getNextStartedActivity();
        if (report != null)
            assertEquals(cn.galleno.oa.ui.webview.WebViewActivity.class.getName(), report.getComponent().getClassName());
        return main;
    }

    private JsonObject record(int kind, int index) {
        // index is the row's position in the store table, in insertion order.
        return server.store().table(TABLES[kind]).get(index);
    }

    private static void addPurchase(String money) {
        // The goods' money string doubles as its title-side amount and price fields, with a count
        // of 1, so the list shows the money passed in.
        Purchase.Goods g = new Purchase.Goods("笔", "晨光", "黑色", 1, money, money, 1700000000, null, null, null);
        // The goods list goes as one JSON text part built by Gson.
        Api.getPurchaseApi().addPurchase(text(money), 0, text(new com.google.gson.Gson().toJson(Collections.singletonList(g))),
                text("备注"), HEADMASTER_ID, new HashMap<>()).blockingAwait();
    }

    private static void addReimbursement(String title) {
        Api.getReimbursementApi().addReimbursement(text(title), text("100"), 1, 1700000000, HEADMASTER_ID, 0,
                text(""), new HashMap<>()).blockingAwait();
    }

    private static void addPayment(String title) {
        Api.getPaymentApi().addPayment(text(title), text("200"), 1, text("公司"), text("银行"), text("6222"),
                HEADMASTER_ID, 0, new HashMap<>()).blockingAwait();
    }

    private static void settle() {
        // 50 ms of looper time is enough for posted work and dialog animations in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    private static RecyclerView list(Activity a) {
        return find(root(a), RecyclerView.class);
    }

    private static void count(RecyclerView rv, int n) {
        // waitUntil polls until the adapter holds exactly n rows, so a stale larger count does not
        // pass.
        waitUntil(() -> rv.getAdapter().getItemCount() == n);
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling binds the row first; without it a row outside the laid-out range has no
        // ViewHolder and this would throw.
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps 发送 and confirms; the screen closes once the server has stored it. */
    private static void send(Activity add) {
        menu(add, "发送");
        // The confirm dialog is the latest alert dialog, and its positive button sends the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(add::isFinishing);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Shows a tab of a list screen and returns its list. */
    private static RecyclerView tab(Activity lists, int index) {
        ViewPager pager = find(root(lists), ViewPager.class);
        // Selecting the tab and settling lets its fragment create its view before the list is
        // looked up in it.
        pager.setCurrentItem(index);
        settle();
        return find(((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView(), RecyclerView.class);
    }

    /** The toolbar's item with this title, or null, once the looper has run 50 ms on. */
    private static android.view.MenuItem item(Activity a, String title) {
        // Settling first lets a menu rebuilt after a load show its current items.
        settle();
        return menuItem(a, title);
    }

    /** Taps an item of the list dialog the screen shows once its list has loaded. */
    private static void choose(int which) {
        shadowOf(dialog()).clickOnItem(which);
        settle();
    }

    /** Taps the toolbar's item and returns the screen it opens. */
    private static Activity open(Activity a, String title) {
        menu(a, title);
        return launch(nextStarted(a));
    }

    /** Taps the toolbar's item: its action view when it has one. */
    private static void menu(Activity a, String title) {
        android.view.MenuItem item = item(a, title);
        assertNotNull("no menu item " + title, item);
        if (item.getActionView() != null) item.getActionView().performClick();
        else a.onOptionsItemSelected(item);
        settle();
    }

    /** Types character by character, as the watchers see a keyboard. */
    private static void type(EditText edit, String s) {
        // Appending one character at a time runs the field's TextWatchers per keystroke, so input
        // filters such as the decimal and length limits apply as on a device.
        for (char c : s.toCharArray()) edit.append(String.valueOf(c));
    }

    /** Picks a user in the LeaderListActivity that `from` has just started and hands the result back. */
    private static void pickLeader(Activity from, String name) {
        Intent started = nextStarted(from);
        Activity picker = launch(started);
        ExpandableListView list = find(root(picker), ExpandableListView.class);
        // Groups load asynchronously, so the picker is only searched once some exist.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Every child across every group is checked, and a match is clicked by its flat list
        // position. A name found in several groups is clicked each time.
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                if (((Leader) adapter.getChild(g, c)).getRealname().equals(name))
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        // A finishing picker proves the click made a choice before its result is handed back.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Opens the approval dialog, writes the note and taps agree or refuse. */
    private static void decide(Activity info, String note, int button) {
        menu(info, "审批");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The note goes into the approval dialog's only EditText before agree or refuse is tapped.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(note);
        dialog.getButton(button).performClick();
        settle();
    }

    /** Adds one goods through GoodsInfoActivity. */
    private void addGoods(Activity add, String title, String money) {
        view(add, R.id.relativelayout_addgoods).performClick();
        Intent started = nextStarted(add);
        Activity goods = launch(started);
        type(goods, R.id.edittext_title, title);
        type(goods, R.id.edittext_brand, "得力");
        type(goods, R.id.edittext_standard, "A4");
        type(goods, R.id.edittext_number, "2");
        type(view(goods, R.id.edittext_highestprice), money);
        type(view(goods, R.id.edittext_money), money);
        // The date dialog is followed by a time dialog, and both are accepted with their current
        // values.
        view(goods, R.id.relativelayout_time).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        type(goods, R.id.edittext_providingunit, "供应商");
        menu(goods, "确定");
        assertTrue(goods.isFinishing());
        // RESULT_OK is delivered with the goods screen's data, so the form adds the goods.
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        settle();
    }

    /** Makes a JPEG in the app's storage and hands it back as the album's pick. */
    private static void attachImage(Activity a, String name) throws Exception {
        File file = new File(FileUtils.getFilesDir(a, Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        // A small blank 8×6 JPEG is enough for the attachment to be read and uploaded.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
        RecyclerView images = find(a.findViewById(R.id.refreshrecyclerview_attachmentlist), RecyclerView.class);
        // The last cell of the attachment list is the add button; item 1 of its dialog opens the
        // album.
        images.getChildAt(images.getChildCount() - 1).performClick();
        choose(1);
        Intent started = nextStarted(a);
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        // The album's pick is simulated by returning the file's URI as the result data.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /** The badge of an apps tab tile, or null when hidden. */
    private static String badge(MainActivity main, String title) {
        main.findViewById(R.id.apps).performClick();
        settle();
        View v = withText(root(main), title);
        while (!(v instanceof IconButton)) v = (View) v.getParent();
        // The first visible TextView directly inside the tile is taken as the badge; null means
        // none is shown.
        for (int i = 0; i < ((IconButton) v).getChildCount(); i++) {
            View child = ((IconButton) v).getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE)
                return ((TextView) child).getText().toString();
        }
        return null;
    }
}
