/*
 * Shows a paged list of documents for the single status taken from its arguments. initData
 * requests the first page. Pull-to-refresh clears the list and starts again at page 1, while
 * load-more asks for the next page. Every reply is appended by showDocumentList, which also
 * decides whether more pages may exist. A Document posted on the RxBus whose status set contains
 * this tab's status triggers a refresh. Tapping a row marks it read locally and opens its details.
 */
package cn.galleno.oa.ui.oa.document.documentlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galleno.oa.data.entity.Document;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.oa.document.documentinfo.DocumentInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

public final class DocumentListFragment extends BaseFragment<RefreshRecyclerView>
        implements DocumentListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private final DocumentListContract.Presenter mPresenter = new DocumentListPresenter(this);
    private final DocumentListAdapter mDocumentListAdapter = new DocumentListAdapter();

    /**
     * Status index read from the "status" argument; the hosting activity passes 0 to 2.
     */
    private int mStatus;

    /**
     * Page last requested, starting at 1. Refresh resets it to 1, and load-more recomputes it from
     * the row count.
     */
    private int mPage = 1;
    /**
     * Page size; a reply shorter than this stops further load-more.
     */
    private final int mRows = 15;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and then reused across onCreateView calls, so the listeners
        // and the status are not set up twice.
        if (mView == null) {
            mView = new RefreshRecyclerView(getContext());

            // Load-more asks for the page after the rows shown, so after the first page the next
            // request asks for page 2.
            RefreshRecyclerViewHelper
                    .with(mView, new RefreshLinearLayoutManager(getContext()), mDocumentListAdapter)
                    .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                    .setOnRefreshListener(this)
                    .setOnLoadMoreListener(() -> mPresenter.getDocumentList(mStatus, mPage = mDocumentListAdapter.getData().size() / mRows + 1, mRows))
                    .setOnItemClickListener((view, position, document) -> {
                        // Stamps a read time in current Unix seconds and redraws the row, so the
                        // list reflects the read state without a reload.
                        if (!document.isReaded()) {
                            document.setReadTime((int) (System.currentTimeMillis() / 1000));
                            mDocumentListAdapter.notifyItemChanged(position);
                        }

                        startActivity(new Intent(getContext(), DocumentInfoActivity.class)
                                .putExtra("id", document.getId())
                                .putExtra("process_id", document.getProcessId()));
                    })
                    .build();

            Bundle bundle = getArguments();
            mStatus = bundle.getInt("status");
        }

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // The refresh spinner is turned on here and turned off in showDocumentList.
        mView.setRefreshing(true);
        mPresenter.getDocumentList(mStatus, mPage, mRows);

        // 取消订阅
        addDisposable(
                RxBus.getInstance().toObservable(Document.class)
                        .subscribe(document -> {
                            // Only tabs whose status is in the event's set reload; the other tabs
                            // ignore the event.
                            if (document.getRxBusStatus().contains(mStatus)) {
                                onRefresh();
                            }
                        })
        );
    }

    @Override
    public void showDocumentList(List<Document> documentList) {
        mView.setRefreshing(false);
        mView.hideLoadingMore();

        // Taken before appending, so the inserted range starts right after the old rows: 15 old
        // rows plus 15 new notifies positions 15 to 29.
        int oldSize = mDocumentListAdapter.getItemCount();
        mDocumentListAdapter.getData().addAll(documentList);

        mDocumentListAdapter.notifyItemRangeInserted(oldSize, documentList.size());
        // A full page of 15 allows another load-more, while a page of 9 marks the last page.
        mView.setCanLoadMore(documentList.size() == mRows);
    }

    @Override
    public void onRefresh() {
        mPage = 1;

        int oldSize = mDocumentListAdapter.getItemCount();
        mDocumentListAdapter.getData().clear();
        // Rows are removed before the request so that the reply fills an empty list instead of
        // being appended after stale rows.
        mDocumentListAdapter.notifyItemRangeRemoved(0, oldSize);

        mPresenter.getDocumentList(mStatus, mPage, mRows);
    }
}
