/*
 * Lists search results for one record type chosen by the "type" extra: documents by default, or
 * purchases, reimbursements or payments. Only the document type adds a SearchView to the toolbar,
 * and submitting a query clears the list and requests page 1 for that keyword. The other types
 * show no search box and load at once, using the "id" extra turned into text as the keyword.
 * SearchPresenter sends each page back to showDataList, which appends it; reaching the end
 * requests the next page, and tapping a row opens the detail screen for that type.
 */
package cn.galleno.oa.ui.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Document;
import cn.galleno.oa.data.entity.Payment;
import cn.galleno.oa.data.entity.Purchase;
import cn.galleno.oa.data.entity.Reimbursement;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.document.documentinfo.DocumentInfoActivity;
import cn.galleno.oa.ui.oa.payment.paymentinfo.PaymentInfoActivity;
import cn.galleno.oa.ui.oa.purchase.purchaseinfo.PurchaseInfoActivity;
import cn.galleno.oa.ui.oa.reimbursement.reimbursementinfo.ReimbursementInfoActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

public final class SearchActivity extends BaseActivity implements SearchContract.View {

    /**
     * TYPE and ID are intent extra keys; TYPE takes one of the four constants below.
     */
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final int DOCUMENT = 1;
    public static final int PURCHASE = 2;
    public static final int REIMBURSEMENT = 3;
    public static final int PAYMENT = 4;
    private final SearchContract.Presenter mPresenter = new SearchPresenter(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private SearchAdapter mSearchAdapter;
    private int mType;
    /**
     * For documents this stays null until the first query is submitted.
     */
    private String mKeyword;
    private int mPage = 1;
    /**
     * Page size; a page returned with exactly this many items means more may follow.
     */
    private final int mRows = 15;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which checks mType to decide whether to add the search box; a
        // missing extra means DOCUMENT.
        mType = getIntent().getIntExtra(TYPE, DOCUMENT);
        setContentView(initView());
        if(mType != DOCUMENT) {
            // A missing id extra becomes the keyword "0".
            mKeyword = Integer.toString(getIntent().getIntExtra(ID, 0));
            mPresenter.getList(mKeyword, mType, mPage, mRows);
        }
    }

    private View initView() {
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        linearLayout.addView(toolbar);
        setToolbar(toolbar);

        if(mType == DOCUMENT) {
            // The toolbar is passed as the parent only for layout parameters; the view is attached
            // later, after its listener is set.
            final SearchView searchView = (SearchView) getLayoutInflater().inflate(R.layout.searchview, toolbar, false);
            searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Not iconified, so the text field shows at once instead of a collapsed search icon.
            searchView.setIconifiedByDefault(false);
            searchView.requestFocus();

            // The SearchView's inner text field is looked up by its framework id name so its hint
            // and text colours can be changed.
            final TextView textView = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
            textView.setHint("请输入搜索内容...");
            textView.setHintTextColor(Color.parseColor("#dddddd"));
            textView.setTextColor(Color.WHITE);

            final View searchEditFrame = searchView.findViewById(getResources().getIdentifier("android:id/search_edit_frame", null, null));
            final LinearLayout.LayoutParams layoutParamsSearchEditFrame = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
            // The left margins of the edit frame and the magnifier icon are set to zero, and the
            // other margins are kept, so the box lines up with the left edge.
            layoutParamsSearchEditFrame.setMargins(0, layoutParamsSearchEditFrame.topMargin, layoutParamsSearchEditFrame.rightMargin, layoutParamsSearchEditFrame.bottomMargin);
            final View searchMagIcon = searchView.findViewById(getResources().getIdentifier("android:id/search_mag_icon", null, null));
            final LinearLayout.LayoutParams layoutParamsSearchMagIcon = (LinearLayout.LayoutParams) searchMagIcon.getLayoutParams();
            layoutParamsSearchMagIcon.setMargins(0, layoutParamsSearchMagIcon.topMargin, layoutParamsSearchMagIcon.rightMargin, layoutParamsSearchMagIcon.bottomMargin);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // The count is taken before clearing so the removal notice covers all rows
                    // from the previous query.
                    final int itemCount = mSearchAdapter.getItemCount();
                    mSearchAdapter.getData().clear();
                    mSearchAdapter.notifyItemRangeRemoved(0, itemCount);
                    mKeyword = s;
                    // A new keyword always starts again at page 1; load-more then derives later
                    // pages from the list size.
                    mPage = 1;
                    mPresenter.getList(mKeyword, mType, mPage, mRows);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Returning false leaves typing to the SearchView's default handling; a search
                    // runs only on submit.
                    return false;
                }
            });
            toolbar.addView(searchView);
        }

        mRefreshRecyclerView = new RefreshRecyclerView(this);
        linearLayout.addView(mRefreshRecyclerView);

        // The adapter gets the same type that the click handler below uses to cast each item.
        mSearchAdapter = new SearchAdapter(mType);
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mSearchAdapter)
                .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
                .setOnLoadMoreListener(() -> mPresenter.getList(mKeyword, mType, mPage = mSearchAdapter.getData().size() / mRows + 1, mRows))
                .setOnItemClickListener((viewHolder, position, data) -> {
                    // Each case casts the item to the entity for mType. Documents pass their id
                    // and process id, while purchases, reimbursements and payments pass their id
                    // with status 2.
                    switch (mType) {
                        case DOCUMENT:
                            Document document = (Document) data;
                            startActivity(new Intent(SearchActivity.this, DocumentInfoActivity.class)
                                                    .putExtra("id", document.getId())
                                                    .putExtra("process_id", document.getProcessId()));
                        break;
                        case PURCHASE:
                            Purchase purchase = (Purchase) data;
                            startActivity(new Intent(getContext(), PurchaseInfoActivity.class)
                                                    .putExtra("id", purchase.getId())
                                                    .putExtra("status", 2));
                            break;
                        case REIMBURSEMENT:
                            Reimbursement reimbursement = (Reimbursement) data;
                            startActivity(new Intent(getContext(), ReimbursementInfoActivity.class)
                                                    .putExtra("id", reimbursement.getId())
                                                    .putExtra("status", 2));
                            break;
                        case PAYMENT:
                            Payment payment = (Payment) data;
                            startActivity(new Intent(getContext(), PaymentInfoActivity.class)
                                        .putExtra("id", payment.getId())
                                        .putExtra("status", 2));
                            break;
                    }
                })
                .build();
        return linearLayout;
    }

    @Override
    public <T> void showDataList(List<T> list) {
        // No refresh listener is set on this list, so only the load-more footer needs hiding.
        mRefreshRecyclerView.hideLoadingMore();
        int itemCount = mSearchAdapter.getItemCount();

        mSearchAdapter.getData().addAll(list);
        mSearchAdapter.notifyItemRangeInserted(itemCount, list.size());
        // As in the feedback list, a page shorter than mRows turns off further loading.
        mRefreshRecyclerView.setCanLoadMore(list.size() == mRows);
    }
}
