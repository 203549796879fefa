/*
 * Drives the signed-in main screen through its two tabs against the ServerTest server. One test
 * taps each app tile by its label and checks which activity starts and, for some tiles, which int
 * extra it carries. The other adds two items to the home feed and checks three things: the newest
 * item comes first, its date text is right, and tapping the older item starts the room list.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;

import cn.galleno.oa.ui.award.awardlist.AwardListActivity;
import cn.galleno.oa.ui.localdocument.LocalDocumentActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.approval.approvallist.ApprovalListActivity;
import cn.galleno.oa.ui.oa.assignedwork.assignedworklist.AssignedWorkListActivity;
import cn.galleno.oa.ui.oa.document.documentlist.DocumentListActivity;
import cn.galleno.oa.ui.oa.leave.leavelist.LeaveListActivity;
import cn.galleno.oa.ui.oa.live.livelist.LiveListActivity;
import cn.galleno.oa.ui.oa.lock.locklist.LockListActivity;
import cn.galleno.oa.ui.oa.memo.memolist.MemoListActivity;
import cn.galleno.oa.ui.oa.notification.notificationlist.NotificationListActivity;
import cn.galleno.oa.ui.oa.payment.paymentlist.PaymentListActivity;
import cn.galleno.oa.ui.oa.purchase.purchaselist.PurchaseListActivity;
import cn.galleno.oa.ui.oa.reimbursement.reimbursementlist.ReimbursementListActivity;
import cn.galleno.oa.ui.oa.reservation.roomlist.RoomListActivity;
import cn.galleno.oa.ui.oa.workreport.workreportlist.WorkReportListActivity;
import cn.galleno.oa.ui.student.behaviour.BehaviourActivity;
import cn.galleno.oa.ui.student.evaluation.EvaluationDirectoryActivity;
import cn.galleno.oa.ui.student.exam.examlist.ExamListActivity;
import cn.galleno.oa.ui.student.timeline.timelinelist.TimelineListActivity;
import cn.galleno.oa.ui.webview.WebViewActivity;

import com.google.gson.JsonObject;

import oaserver.Store;

import org.junit.Test;

import java.util.Arrays;

/** The main screen's tabs: apps and index. */
public class MainTabsTest extends ServerTest {

    @Test
    public void everyAppTileOpensItsScreen() {
        // Each row is the tile label, the expected activity class, the name of an int extra to
        // check or null, and the value that extra must carry. When the third item is null, the
        // extra is not checked and the fourth item is unused. Four labels all open the leave list
        // and differ only by status 0 to 3, and the two award labels differ only by type 1 and 2.
        Object[][] tiles = {
                {"通知公告", NotificationListActivity.class, null, 0}, {"公文管理", DocumentListActivity.class, null, 0},
                {"采购申请", PurchaseListActivity.class, null, 0}, {"报销申请", ReimbursementListActivity.class, null, 0},
                {"付款申请", PaymentListActivity.class, null, 0}, {"审批", ApprovalListActivity.class, null, 0},
                {"请假", LeaveListActivity.class, "status", 0}, {"销假", LeaveListActivity.class, "status", 1},
                {"审核请假", LeaveListActivity.class, "status", 2}, {"审核销假", LeaveListActivity.class, "status", 3},
                {"工作汇报", WorkReportListActivity.class, null, 0}, {"工作交办", AssignedWorkListActivity.class, null, 0},
                {"备忘录", MemoListActivity.class, null, 0}, {"教室预约", RoomListActivity.class, null, 0},
                {"智能门锁", LockListActivity.class, null, 0}, {"直播", LiveListActivity.class, null, 0},
                {"奖项管理", AwardListActivity.class, "type", 1}, {"学生奖项", AwardListActivity.class, "type", 2},
                {"学生足迹", TimelineListActivity.class, "type", 1}, {"学生行为", BehaviourActivity.class, null, 0},
                {"考试成绩", ExamListActivity.class, null, 0}, {"综合评价", EvaluationDirectoryActivity.class, null, 0},
                {"本机文件", LocalDocumentActivity.class, null, 0}, {"财务报表", WebViewActivity.class, null, 0}};
        MainActivity main = signIn(HEADMASTER, HEADMASTER_PASSWORD);
        // Takes the report's start off the queue first, so each tile's check sees only the screen
        // that tile opened.
        nextStarted(main); // the weekly financial report opened by itself
        for (Object[] tile : tiles) {
            Activity screen = openApp(main, (String) tile[0]);
            // The label doubles as the assertion message, so a failure names the tile.
            assertEquals(tile[0].toString(), tile[1], screen.getClass());
            if (tile[2] != null)
                assertEquals(tile[0].toString(), tile[3], screen.getIntent().getIntExtra((String) tile[2], -1));
        }
    }

    @Test
    public void indexTabListsTheFeedNewestFirst() {
        // Store.now() is in seconds; the date check below multiplies by 1000 to get the
        // milliseconds DateFormat takes.
        int now = Store.now();
        // Plays a module that adds to the home feed.
        server.store().indexSources.add(me -> Arrays.asList(
                feedItem(21, "周三下午会议室预约", now - 3 * 86400, 11), feedItem(22, "张丽的采购申请", now, 4)));
        MainActivity main = signIn(TEACHER, TEACHER_PASSWORD);
        click(main.findViewById(R.id.index));
        RecyclerView list = find(root(main), RecyclerView.class);
        // Position 0 holds the banner, so the newest item sits at 1 and the older at 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 3); // the banner, then the feed

        View newest = list.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(withText(newest, "张丽的采购申请"));
        // The row shows its create_time as yyyy-MM-dd in the device's zone, here now seconds times
        // 1000 taken as milliseconds.
        assertNotNull(withText(newest, DateFormat.format("yyyy-MM-dd", now * 1000L).toString()));
        View older = list.findViewHolderForAdapterPosition(2).itemView;
        assertNotNull(withText(older, "周三下午会议室预约"));
        // The older item has type 11, and tapping it must start the room list.
        older.performClick();
        assertEquals(RoomListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Builds one feed row; sub_type and process_id are fixed at 0, so only id, title, time and
     * type vary between rows.
     */
    private static JsonObject feedItem(int id, String title, int createTime, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("create_time", createTime);
        o.addProperty("type", type);
        o.addProperty("sub_type", 0);
        o.addProperty("process_id", 0);
        return o;
    }
}
