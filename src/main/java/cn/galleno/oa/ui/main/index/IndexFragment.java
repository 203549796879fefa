/*
 * Builds the home screen in code: a toolbar over a refreshable list whose header is a notification
 * banner and whose rows are index entries. The fragment is the view of its IndexPresenter, asking
 * it on creation for the banner notifications and the index list and receiving them through
 * showNotification and showIndexInfoList. A banner tap opens the notification screen, and a row
 * tap opens a screen chosen by the entry type. An App event on RxBus, which the banner posts after
 * marking a notification read, makes the index list reload.
 */
package cn.galleno.oa.ui.main.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.data.entity.IndexInfo;
import cn.galleno.oa.data.entity.Notification;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.approval.approvalinfo.ApprovalInfoActivity;
import cn.galleno.oa.ui.oa.assignedwork.assignedworkinfo.AssignedWorkInfoActivity;
import cn.galleno.oa.ui.oa.document.documentinfo.DocumentInfoActivity;
import cn.galleno.oa.ui.oa.leave.leaveinfo.LeaveInfoActivity;
import cn.galleno.oa.ui.oa.notification.notificationinfo.NotificationInfoActivity;
import cn.galleno.oa.ui.oa.payment.paymentinfo.PaymentInfoActivity;
import cn.galleno.oa.ui.oa.purchase.purchaseinfo.PurchaseInfoActivity;
import cn.galleno.oa.ui.oa.reimbursement.reimbursementinfo.ReimbursementInfoActivity;
import cn.galleno.oa.ui.oa.reservation.roomlist.RoomListActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackinfo.FeedbackInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.viewpager.SlidePagerAdapterHelper;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class IndexFragment extends BaseFragment<LinearLayout> implements IndexContract.View {

    /**
     * Created with this fragment as its view, so results arrive in the show methods below.
     */
    private final IndexContract.Presenter mPresenter = new IndexPresenter(this);
    /**
     * Assigned in onCreateView; showNotification uses it, so it must be set before the
     * notification request is made.
     */
    private SlidePagerAdapterHelper<Notification> mBannerAdapter;
    private final IndexAdapter mIndexAdapter = new IndexAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built only once and kept in mView, so returning to the fragment reuses it
        // and does not repeat the requests, listeners or RxBus subscription.
        if (mView == null) {
            mView = new LinearLayout(getContext());
            //noinspection ConstantConditions
            ((LinearLayout) mView).setOrientation(LinearLayout.VERTICAL);

            Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, (LinearLayout) mView, false);
            toolbar.setTitle("\u9996\u9875");
            ((LinearLayout) mView).addView(toolbar);
            ((BaseActivity) getActivity()).setToolbar(toolbar);

            RefreshRecyclerView recyclerView = new RefreshRecyclerView(getContext());
            recyclerView.setBackgroundColor(Color.parseColor("#fefefe"));
            // The banner pager is wrapped by the helper, and its root view later becomes the list
            // header.
            mBannerAdapter = SlidePagerAdapterHelper.with(recyclerView, new BannerAdapter((view, position, item) -> {
                Intent intent = new Intent(getContext(), NotificationInfoActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
                // Only an unread notification changes state: its read time is set to the current
                // epoch seconds, the unread count drops by one and an App event is posted, which
                // the subscription below answers by reloading the index list.
                if (!item.isReaded()) {
                    item.setReadTime((int) (System.currentTimeMillis() / 1000));
                    Config.getInstance(getContext()).getUnreadCount().addGonggao(-1);
                    RxBus.getInstance().post(new App());
                }
            }));
            // The chained setup ends in build(), after which the list is added to the layout.
            RefreshRecyclerViewHelper.with(recyclerView, new RefreshLinearLayoutManager(getContext()), mIndexAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .addHeaderView(mBannerAdapter.getRootView()).setOnItemClickListener((view, position, item) -> {
                Intent intent;
                // Each type picks a detail screen and the extras it expects; types 1 and 2 both
                // open the notification screen, and type 11 opens the room list with no id.
                switch (item.getType()) {
                    case 1:
                        intent = new Intent(getContext(), NotificationInfoActivity.class).putExtra("id", item.getId());
                        break;
                    case 2:
                        intent = new Intent(getContext(), NotificationInfoActivity.class).putExtra("id", item.getId());
                        break;
                    case 3:
                        intent = new Intent(getContext(), DocumentInfoActivity.class).putExtra("id", item.getId()).putExtra("process_id", item.getProcessId());
                        break;
                    case 4:
                        intent = new Intent(getContext(), PurchaseInfoActivity.class).putExtra("id", item.getId()).putExtra("status", 1);
                        break;
                    case 5:
                        intent = new Intent(getContext(), ReimbursementInfoActivity.class).putExtra("id", item.getId()).putExtra("status", 1);
                        break;
                    case 6:
                        intent = new Intent(getContext(), PaymentInfoActivity.class).putExtra("id", item.getId()).putExtra("status", 1);
                        break;
                    case 9:
                        // The leave status depends on the subtype: subtype 1 gives status 2, any
                        // other gives 3.
                        intent = new Intent(getContext(), LeaveInfoActivity.class).putExtra("id", item.getId()).putExtra("status", item.getSubType() == 1 ? 2 : 3);
                        break;
                    case 10:
                        intent = new Intent(getContext(), AssignedWorkInfoActivity.class).putExtra("id", item.getId());
                        break;
                    case 11:
                        intent = new Intent(getContext(), RoomListActivity.class);
                        break;
                    case 12:
                        intent = new Intent(getContext(), ApprovalInfoActivity.class).putExtra("id", item.getId()).putExtra("status", 1);
                        break;
                    case 13:
                        intent = new Intent(getContext(), FeedbackInfoActivity.class).putExtra("id", item.getId());
                        break;
                    // Types without a case, such as 7 or 8, leave intent null, so the tap does
                    // nothing.
                    default:
                        intent = null;
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }).build();
            ((LinearLayout) mView).addView(recyclerView);
            // Both requests are made after mBannerAdapter and the list are set up, since their
            // results go into them.
            mPresenter.getNotification();
            mPresenter.getIndexInfoList();
            // Every App event posted on RxBus reloads the index list; the subscription is
            // registered through addDisposable.
            addDisposable(RxBus.getInstance().toObservable(App.class).subscribe(new Consumer<App>() {
                @Override
                public void accept(App o) {
                    mPresenter.getIndexInfoList();
                }
            }));
        }

        return mView;
    }

    @Override
    public void showNotification(List<Notification> data) {
        // Replaces the banner pages with the new notifications.
        mBannerAdapter.resetData(data);
    }

    @Override
    public void showIndexInfoList(List<IndexInfo> data) {
        // newest first
        Collections.sort(data, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo item1, IndexInfo item2) {
                // Subtracting the first item's time from the second's sorts descending: with times
                // 100 and 200, compare returns 100 for the pair (100, 200), so the 200 entry comes
                // first.
                return item2.getOriginalCreateTime() - item1.getOriginalCreateTime();
            }
        });
        // The passed list is sorted in place, then copied into the adapter's own list, replacing
        // the old rows before the refresh.
        mIndexAdapter.getData().clear();
        mIndexAdapter.getData().addAll(data);
        mIndexAdapter.notifyDataSetChanged();
    }

}
