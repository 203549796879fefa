/*
 * Shows the items of one hazard check. onCreate builds a toolbar above a divided list, then asks
 * the presenter for the items of the check id passed in the intent. The result comes back through
 * showCheckItemList, which appends all the items to the adapter in one batch.
 */
package cn.galleno.oa.ui.safe.check.checkinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Check;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

/**
 * 隐患检查详情
 */

public final class CheckInfoActivity extends BaseActivity implements CheckInfoContract.View {

    /**
     * Field initialisers run before onCreate, so the presenter and adapter exist before the view
     * is built and the request is sent.
     */
    private final CheckInfoContract.Presenter mPresenter = new CheckInfoPresenter(this);

    private final CheckInfoAdapter mCheckInfoAdapter = new CheckInfoAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Runs after setContentView so the list is attached before any result arrives. A missing
        // "id" extra falls back to 0, and that id is still requested.
        mPresenter.getCheckItemList(getIntent().getIntExtra("id", 0));
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);

        RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView(this);
        RefreshRecyclerViewHelper.with(refreshRecyclerView, new RefreshLinearLayoutManager(this), mCheckInfoAdapter).addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL)).build();
        linearLayout.addView(refreshRecyclerView);
        return linearLayout;
    }

    @Override
    public void showCheckItemList(List<Check.Item> itemList) {
        // The adapter starts empty and onCreate is the only place that loads, so the inserted
        // range starts at position 0.
        mCheckInfoAdapter.getData().addAll(itemList);
        mCheckInfoAdapter.notifyItemRangeInserted(0, itemList.size());
    }
}
