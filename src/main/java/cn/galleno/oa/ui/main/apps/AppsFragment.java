package cn.galleno.oa.ui.main.apps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galleno.oa.Application;
import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.award.awardlist.AwardListActivity;
import cn.galleno.oa.ui.localdocument.LocalDocumentActivity;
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

import com.alsavo.helper.RxBus;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.IconButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps tab: one IconButton tile per module screen, with the unread counts as badges. The
 * tiles are built once; any App posted on RxBus refreshes the badges from the stored counts.
 */
public final class AppsFragment extends BaseFragment {

    /**
     * Every tile, keyed by its title resource, so that the badges can find their tiles.
     */
    private final SparseArray<IconButton> mIconButtons = new SparseArray<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_apps, container, false);
            Toolbar toolbar = mView.findViewById(R.id.toolbar);
            toolbar.setTitle("应用");
            ((BaseActivity) getActivity()).setToolbar(toolbar);

            showAppList(mView.findViewById(R.id.gridlayout_apps), getAppList());
            refreshBadges();

            addDisposable(RxBus.getInstance().toObservable(App.class).subscribe(app -> refreshBadges()));
        }
        return mView;
    }

    private List<App> getAppList() {
        List<App> apps = new ArrayList<>();
        apps.add(new App(R.string.app_notification, R.drawable.ic_app_notification, NotificationListActivity.class, null));
        apps.add(new App(R.string.app_document, R.drawable.ic_app_document, DocumentListActivity.class, null));
        apps.add(new App(R.string.app_purchase, R.drawable.ic_app_purchase, PurchaseListActivity.class, null));
        apps.add(new App(R.string.app_reimbursement, R.drawable.ic_app_reimbursement, ReimbursementListActivity.class, null));
        apps.add(new App(R.string.app_payment, R.drawable.ic_app_payment, PaymentListActivity.class, null));
        apps.add(new App(R.string.app_approval, R.drawable.ic_app_approval, ApprovalListActivity.class, null));
        // LeaveListActivity: 0 own leave, 1 own cancel-leave, 2 approve leave, 3 approve cancel-leave.
        apps.add(new App(R.string.app_leave, R.drawable.ic_app_leave, LeaveListActivity.class, getBundle("status", 0)));
        apps.add(new App(R.string.app_fakeleave, R.drawable.ic_app_leave, LeaveListActivity.class, getBundle("status", 1)));
        apps.add(new App(R.string.app_leave_approval, R.drawable.ic_app_leave, LeaveListActivity.class, getBundle("status", 2)));
        apps.add(new App(R.string.app_fakeleave_approval, R.drawable.ic_app_leave, LeaveListActivity.class, getBundle("status", 3)));
        apps.add(new App(R.string.app_workreport, R.drawable.ic_app_workreport, WorkReportListActivity.class, null));
        apps.add(new App(R.string.app_assignedwork, R.drawable.ic_app_assignedwork, AssignedWorkListActivity.class, null));
        apps.add(new App(R.string.app_memo, R.drawable.ic_app_memo, MemoListActivity.class, null));
        apps.add(new App(R.string.app_reservation, R.drawable.ic_app_reservation, RoomListActivity.class, null));
        apps.add(new App(R.string.app_lock, R.drawable.ic_app_lock, LockListActivity.class, null));
        apps.add(new App(R.string.app_live, R.drawable.ic_app_live, LiveListActivity.class, null));
        // AwardListActivity: type 1 award management, type 2 student awards.
        apps.add(new App(R.string.award_management, R.drawable.ic_app_award_teacher, AwardListActivity.class, getBundle("type", 1)));
        apps.add(new App(R.string.student_award, R.drawable.ic_app_award_student, AwardListActivity.class, getBundle("type", 2)));
        apps.add(new App(R.string.app_timeline, R.drawable.ic_app_timeline, TimelineListActivity.class, getBundle("type", 1)));
        apps.add(new App(R.string.app_behaviour, R.drawable.ic_app_behaviour, BehaviourActivity.class, null));
        apps.add(new App(R.string.app_exam, R.drawable.ic_app_exam, ExamListActivity.class, null));
        apps.add(new App(R.string.app_evaluation, R.drawable.ic_app_evaluation, EvaluationDirectoryActivity.class, null));
        apps.add(new App(R.string.local_document, R.drawable.ic_app_localdocument, LocalDocumentActivity.class, null));
        // The financial report is shown only with the report permission, as in MainActivity.
        if (Config.getInstance(getContext()).getAuth().getReport() == 1) {
            apps.add(new App(R.string.financial_report, R.drawable.ic_app_report, () ->
                    startActivity(new Intent(getContext(), WebViewActivity.class)
                            .putExtra(WebViewActivity.URL, Application.getApplication(getContext()).getServerUrl() + "api/report/financialStatements")
                            .putExtra(WebViewActivity.TITLE, getString(R.string.financial_report)))));
        }
        return apps;
    }

    private static Bundle getBundle(String key, int value) {
        Bundle bundle = new Bundle(1);
        bundle.putInt(key, value);
        return bundle;
    }

    private void showAppList(GridLayout gridLayout, List<App> apps) {
        Context context = gridLayout.getContext();
        int padding = ScreenUtils.dpToPx(context, 14);
        int iconSize = ScreenUtils.dpToPx(context, 40);
        for (App app : apps) {
            IconButton iconButton = new IconButton(context);
            iconButton.setOrientation(LinearLayout.VERTICAL)
                    .setIcon(app.getIcon())
                    .setIconSize(iconSize, iconSize)
                    .setText(app.getTitle())
                    .setTextSize(13)
                    .setTextColor(0xFF333333);
            iconButton.setPadding(0, padding, 0, padding);
            iconButton.setOnClickListener(v -> openApp(app));
            mIconButtons.put(app.getTitle(), iconButton);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            gridLayout.addView(iconButton, params);
        }
    }

    private void openApp(App app) {
        if (app.getRunnable() != null) {
            app.getRunnable().run();
            return;
        }
        Intent intent = new Intent(getContext(), app.getDestination());
        if (app.getBundle() != null) {
            intent.putExtras(app.getBundle());
        }
        startActivity(intent);
    }

    private void refreshBadges() {
        // The view's context: an App may be posted while another tab has this fragment detached.
        Config config = Config.getInstance(mView.getContext());
        setBadge(R.string.app_notification, config.getUnreadCount().getGonggao());
        setBadge(R.string.app_document, config.getUnreadCount().getBumph());
        setBadge(R.string.app_purchase, config.getUnreadCount().getPurchase());
        setBadge(R.string.app_reimbursement, config.getUnreadCount().getReimbursement());
        setBadge(R.string.app_payment, config.getUnreadCount().getPayment());
        setBadge(R.string.app_approval, config.getUnreadCount().getApproval());
        // One leave count covers both approval lists, so both tiles show it.
        setBadge(R.string.app_leave_approval, config.getUnreadCount().getLeave());
        setBadge(R.string.app_fakeleave_approval, config.getUnreadCount().getLeave());
        setBadge(R.string.app_assignedwork, config.getUnreadCount().getAssignedWork());
    }

    private void setBadge(int title, int count) {
        IconButton iconButton = mIconButtons.get(title);
        if (iconButton == null) {
            return;
        }
        if (count > 0) {
            iconButton.showBadge().setBadgeText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            iconButton.hideBadge();
        }
    }

}
