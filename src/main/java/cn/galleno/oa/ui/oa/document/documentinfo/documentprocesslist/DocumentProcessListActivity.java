/*
 * Shows the processing history of one document. The activity builds a toolbar over a list in code
 * and reads the document id from the launching intent. It asks the presenter once for the steps,
 * which come back through showDocumentProcessList and are drawn by the adapter.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentprocesslist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.DocumentProcess;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

public final class DocumentProcessListActivity extends BaseActivity implements DocumentProcessListContract.View {

    private final DocumentProcessListContract.Presenter mPresenter = new DocumentProcessListPresenter(this);
    private final DocumentProcessListAdapter mDocumentProcessListAdapter = new DocumentProcessListAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is built before the request so that the adapter is already wired into the list
        // when results are appended.
        setContentView(initView());

        // If the "id" extra is missing, 0 is used and is still sent to the presenter.
        mPresenter.getDocumentProcessList(getIntent().getIntExtra("id", 0));
    }

    @Override
    public void showDocumentProcessList(List<DocumentProcess> processList) {
        // Appends rather than replaces, so a second delivery would add rows after the first; the
        // whole list is then redrawn.
        mDocumentProcessListAdapter.getData().addAll(processList);
        mDocumentProcessListAdapter.notifyDataSetChanged();
    }

    private View initView() {
        RefreshRecyclerView recyclerView = new RefreshRecyclerView(this);

        // Only the layout manager and adapter are wired here, with no refresh or load-more
        // listener, so the list is fetched just once.
        RefreshRecyclerViewHelper.with(recyclerView, new RefreshLinearLayoutManager(this), mDocumentProcessListAdapter).build();

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Inflated against the LinearLayout to get its layout params but not attached, so it can
        // be added explicitly first, above the list.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);

        linearLayout.addView(toolbar);
        linearLayout.addView(recyclerView);

        return linearLayout;
    }
}
