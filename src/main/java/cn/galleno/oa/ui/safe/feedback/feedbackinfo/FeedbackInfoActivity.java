/*
 * Shows one safety feedback report and its handling history, and offers handle and transfer
 * actions when they apply. If the launching intent carries a parcelled Feedback, it is shown at
 * once and only its process list is requested; otherwise the presenter loads both by the "id"
 * extra. Each list the presenter delivers is turned into stacked views under the header and then
 * re-checks the options menu. A posted Feedback.Process clears those views and reloads the list,
 * and back closes the full-size image viewer before leaving.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Feedback;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbackhandle.FeedbackHandleActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbacktransfer.FeedbackTransferActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.ImageGridLayout;
import com.alsavo.helper.view.TextAvatarView;

import java.util.List;

public final class FeedbackInfoActivity extends BaseActivity implements FeedbackInfoContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.linearlayout)
    LinearLayout mLinearlayout;
    @BindView(R.id.textavatarview_avatar)
    TextAvatarView mTextavatarviewAvatar;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.textview_createtime)
    TextView mTextviewCreatetime;
    @BindView(R.id.textview_content)
    TextView mTextviewContent;
    @BindView(R.id.imagegridlayout_attachmentlist)
    ImageGridLayout mImagegridlayoutAttachmentlist;
    @BindView(R.id.textview_info)
    TextView mTextviewInfo;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * Built at field initialisation, before views are bound; its requests start only in onCreate
     * after ButterKnife.bind.
     */
    private final FeedbackInfoContract.Presenter mPresenter = new FeedbackInfoPresenter(this);
    private final FeedbackInfoAdapter mFeedbackInfoAdapter = new FeedbackInfoAdapter();
    /**
     * Set only by showFeedbackInfo; the reload subscription and both menu actions read its id from
     * here.
     */
    private Feedback mFeedback;
    /**
     * Last list received; onPrepareOptionsMenu looks at its final element to decide which actions
     * to show.
     */
    private List<Feedback.Process> mFeedbackProcessList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_feedbackinfo);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // The extra key is the Feedback class's simple name.
        Feedback feedback = getIntent().getParcelableExtra(Feedback.class.getSimpleName());
        if (feedback != null) {
            showFeedbackInfo(feedback);
            mPresenter.getFeedbackProcessList(feedback.getId());
        } else {
            // With no "id" extra this requests feedback 0.
            int id = getIntent().getIntExtra("id", 0);
            mPresenter.getFeedbackInfoAndProcessList(id);
        }
        // Reload the process list (keeping only the header view) whenever a process is posted
        addDisposable(RxBus.getInstance().toObservable(Feedback.Process.class).subscribe(process -> {
            // showFeedbackProcessList only appends, so without this the reloaded blocks would be
            // added after the old ones; with four children, indices 3, 2 and 1 are removed in
            // turn.
            while (mLinearlayout.getChildCount() > 1) {
                mLinearlayout.removeViewAt(mLinearlayout.getChildCount() - 1);
            }
            mPresenter.getFeedbackProcessList(mFeedback.getId());
        }));
    }

    @Override
    public void showFeedbackInfo(Feedback feedback) {
        mFeedback = feedback;
        mTextavatarviewAvatar.setText(feedback.getRealname());
        mTextviewRealname.setText(feedback.getRealname());
        mTextviewCreatetime.setText(feedback.getCreateTime());
        mTextviewContent.setText(feedback.getContent());
        // getImages() is dereferenced here, so it must not return null; with no images the grid
        // keeps the visibility set by the layout.
        if (!feedback.getImages().isEmpty()) {
            mImagegridlayoutAttachmentlist.setVisibility(android.view.View.VISIBLE);
            // Links the grid to the full-size pager, whose visibility onBackPressed checks.
            mImagegridlayoutAttachmentlist.setViewPager(mViewpagerImage);
            mImagegridlayoutAttachmentlist.addAll(feedback.getImages());
        }
        mTextviewInfo.setText(String.format("位置：%s  |  上报部门：%s", feedback.getAddress(), feedback.getDepName()));
    }

    @Override
    public void showFeedbackProcessList(List<Feedback.Process> userList) {
        mFeedbackProcessList = userList;
        // Ten dp is used for vertical padding and top margins, fourteen dp for the left and right
        // padding of each block.
        int padding = ScreenUtils.dpToPx(this, 10);
        int padding2 = ScreenUtils.dpToPx(this, 14);
        // Each process gets a vertical block: a name and time row, the content, an optional image
        // grid, then the opinion line; blocks are appended in list order.
        for (Feedback.Process process : userList) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(padding2, padding, padding2, padding);
            {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                TextView textView = new TextView(this);
                textView.setTextSize(12);
                textView.setText(String.format("%s  |  %s", process.getRealname(), process.getCreateTime()));
                relativeLayout.addView(textView);
                // A positive status adds a tag image on the right and centres the text vertically;
                // status 1 and 2 pick different drawables.
                if (process.getStatus() > 0) {
                    ((RelativeLayout.LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                    ImageView imageview = new ImageView(this);
                    switch (process.getStatus()) {
                        case 1:
                            imageview.setImageResource(R.drawable.ic_safe_tag_chulizhong);
                            break;
                        case 2:
                            imageview.setImageResource(R.drawable.ic_safe_tag_yiwancheng);
                            break;
                    }
                    // The instance initialiser of this anonymous LayoutParams adds the right-align
                    // rule to the 45 by 20 dp tag.
                    relativeLayout.addView(imageview, new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(this, 45), ScreenUtils.dpToPx(this, 20)) {
                        {
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                    });
                }
                linearLayout.addView(relativeLayout);
            }
            {
                TextView textView = new TextView(this);
                textView.setTextColor(0xFF000000);
                textView.setText(process.getContent());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, padding, 0, 0);
                linearLayout.addView(textView, layoutParams);
            }
            if (!process.getImages().isEmpty()) {
                ImageGridLayout imageGridLayout = new ImageGridLayout(this);
                // Process images are laid out four per row.
                imageGridLayout.setColumnCount(4);
                imageGridLayout.addAll(process.getImages());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, padding, 0, 0);
                linearLayout.addView(imageGridLayout, layoutParams);
            }
            {
                TextView textView = new TextView(this);
                textView.setTextSize(12);
                textView.setText(String.format("说明：%s", process.getOpinion()));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, padding, 0, 0);
                linearLayout.addView(textView, layoutParams);
            }
            mLinearlayout.addView(linearLayout);
        }
        // The menu depends on the list just stored, so this makes onPrepareOptionsMenu run again.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Actions are offered only while the latest process is in progress at the user's own department
        if (mFeedbackProcessList != null && !mFeedbackProcessList.isEmpty() &&
                mFeedbackProcessList.get(mFeedbackProcessList.size() - 1).getStatus() == 1 &&
                mFeedbackProcessList.get(mFeedbackProcessList.size() - 1).getDepartmentId() == Config.getInstance(this).getSafe().getDepartmentId()) {
            // Item ids 0 and 1 are the ones onOptionsItemSelected handles.
            menu.clear();
            menu.add(0, 0, 0, "处理完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 1, 1, "转交隐患").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions open another screen with the shown feedback's id as the "id" extra.
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent(this, FeedbackHandleActivity.class).putExtra("id", mFeedback.getId()));
                break;
            case 1:
                startActivity(new Intent(this, FeedbackTransferActivity.class).putExtra("id", mFeedback.getId()));
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the full-size image pager is visible, back hides it instead of finishing.
        if (mViewpagerImage.getVisibility() == android.view.View.VISIBLE) {
            mImagegridlayoutAttachmentlist.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }

}
