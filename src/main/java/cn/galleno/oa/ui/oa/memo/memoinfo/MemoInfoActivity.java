/*
 * Lets the user create a memo, or edit the one passed in the launching intent, with text and image
 * attachments. A Memo extra fills the form, switches the save item from create to update and adds
 * a delete item. Save and delete go to the presenter, whose success callbacks post an empty Memo
 * on RxBus and close the screen.
 */
package cn.galleno.oa.ui.oa.memo.memoinfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Memo;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.io.File;

public final class MemoInfoActivity extends BaseActivity implements MemoInfoContract.View
{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_content)
    EditText mEdittextContent;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshRecyclerviewAttachmentlist;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * Built with this activity as its view, so results arrive at the callbacks below.
     */
    private final MemoInfoContract.Presenter mPresenter = new MemoInfoPresenter(this);
    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();
    /**
     * Null means create mode; the menu code checks it to choose post or patch and whether delete
     * is offered.
     */
    private Memo mMemo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memoinfo);
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        RefreshRecyclerViewHelper.with(mRefreshRecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), mAttachmentAdapter).setShowNoData(false)
                .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                .addFooterView(getAddImageAttachmentFooterView()).build();
        // The extra is keyed by the Memo class simple name; without it mMemo stays null.
        if ((mMemo = getIntent().getParcelableExtra(Memo.class.getSimpleName())) != null)
        {
            mEdittextContent.setText(mMemo.getContent());
            if (!mMemo.getAttachmentList().isEmpty())
            {
                // Existing attachment objects go into the same list that new files are later
                // appended to, so the list can hold both kinds.
                mAttachmentAdapter.getData().addAll(mMemo.getAttachmentList());
                mAttachmentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any non-cancelled result, whatever its request code, goes to the base class helper; a
        // false return shows a file-not-found error.
        if (resultCode == RESULT_CANCELED) return;
        if (!onAddImageAttachmentResult(data, this::addAttachment))
            showError("找不到该文件");
    }

    private void addAttachment(File file)
    {
        mAttachmentAdapter.getData().add(file);
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, 0, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (mMemo != null)
            menu.add(0, 1, 1, "删除");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                // Create sends only the adapter's file data; edit sends the full mixed list so the
                // presenter can keep old attachments by id and upload new files.
                if (mMemo == null)
                    mPresenter.postMemoInfo(mEdittextContent.getText().toString(), mAttachmentAdapter.getFileData());
                else mPresenter.patchMemoInfo(mMemo.getId(), mEdittextContent.getText().toString(), mAttachmentAdapter.getData());
                break;
            case 1:
                // mMemo is set here, since item 1 is only added when it is.
                new AlertDialog.Builder(this).setMessage("是否确定删除该备忘？")
                        .setPositiveButton(R.string.ok, (dialog, which) -> mPresenter.deleteMemoInfo(mMemo.getId()))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
        }
        return true;
    }

    @Override
    public void onPostSuccess()
    {
        showSuccess("保存成功");

        // An empty Memo is posted as a change signal before the screen closes.
        RxBus.getInstance().post(new Memo());
        finish();
    }

    @Override
    public void onPatchSuccess()
    {
        onPostSuccess();
    }

    @Override
    public void onDeleteSuccess()
    {
        showSuccess("删除成功");

        RxBus.getInstance().post(new Memo());
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the full-size image pager first when it is showing.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) mAttachmentAdapter.hidePhotoView();
        else super.onBackPressed();
    }
}
