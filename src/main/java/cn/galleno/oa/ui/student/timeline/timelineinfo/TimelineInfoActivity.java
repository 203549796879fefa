/*
 * Shows one timeline entry passed in the launching Intent: its content, time, name, type and
 * coloured status, plus an optional horizontal strip of image attachments that open in a pager.
 * When the Intent's "status" extra is 1, the type row becomes editable through a picker dialog,
 * and a menu action asks for confirmation before handing the entry to the presenter. On success
 * the activity posts a Timeline event on RxBus and closes. Back first collapses an open image
 * pager before leaving the screen.
 */
package cn.galleno.oa.ui.student.timeline.timelineinfo;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Timeline;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

public final class TimelineInfoActivity extends BaseActivity implements TimelineInfoContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textview_content)
    TextView mTextviewContent;
    @BindView(R.id.textview_time)
    TextView mTextviewTime;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.relativelayout_type)
    RelativeLayout mRelativelayoutType;
    @BindView(R.id.textview_type_label)
    TextView mTextviewTypeLabel;
    @BindView(R.id.textview_type)
    TextView mTextviewType;
    @BindView(R.id.textview_status)
    TextView mTextviewStatus;
    @BindView(R.id.linearlayout_attachmentlist)
    LinearLayout mLinearlayoutAttachmentlist;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * Created with the activity as its view, so presenter callbacks such as onApproveSuccess land
     * here.
     */
    private final TimelineInfoContract.Presenter mPresenter = new TimelineInfoPresenter(this);
    /**
     * Only set when the entry has images, yet onBackPressed uses it whenever the pager is visible.
     */
    private HorizontalImageAdapter mAttachmentAdapter;
    private Timeline mTimeline;
    /**
     * Copy of the Intent's "status" extra, 0 when absent; the value 1 turns on the editable type
     * row and the confirm menu item.
     */
    private int mStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timelineinfo);
        // Binding must follow setContentView and come before any use of the view fields, since the
        // views come from the inflated layout.
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        // Read under the class's simple name, the same key TimelineListActivity uses when starting
        // this screen; if the extra is missing, mTimeline is null and the next lines throw.
        mTimeline = getIntent().getParcelableExtra(Timeline.class.getSimpleName());
        mStatus = getIntent().getIntExtra("status", 0);
        mTextviewContent.setText(mTimeline.getContent());
        mTextviewTime.setText(mTimeline.getTime());
        mTextviewRealname.setText(mTimeline.getRealname());
        mTextviewType.setText(mTimeline.getType());
        mTextviewStatus.setText(mTimeline.getStatus());
        // Colours the status by its raw code: 0 is red and 1 is green; any other code keeps the
        // layout's colour.
        switch (mTimeline.getOriginalStatus()) {
        case 0:
            mTextviewStatus.setTextColor(Color.RED);
            break;
        case 1:
            mTextviewStatus.setTextColor(getResources().getColor(R.color.green));
            break;
        }
        // With no images the attachment list keeps its layout-defined visibility and the adapter
        // stays null.
        if (mTimeline.getImages().isEmpty() == false) {
            mLinearlayoutAttachmentlist.setVisibility(View.VISIBLE);
            mAttachmentAdapter = new HorizontalImageAdapter();
            // Item clicks open the tapped image in mViewpagerImage; the no-data placeholder is off
            // because this list is only built when images exist.
            RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this, LinearLayout.HORIZONTAL, false), mAttachmentAdapter).setShowNoData(false).setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage)).setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener()).build();
            // Data is added after the helper is built, and a full data-set change then redraws the
            // strip.
            mAttachmentAdapter.getData().addAll(mTimeline.getImages());
            mAttachmentAdapter.notifyDataSetChanged();
        }
        if (mStatus == 1) {
            // Appends a hint to the type label showing that the type can be changed in this mode.
            mTextviewTypeLabel.append("（可修改）");
            // Picking a type changes the in-memory mTimeline and the shown label; approving sends it.
            mRelativelayoutType.setOnClickListener(view -> new AlertDialog.Builder(TimelineInfoActivity.this).setItems(Timeline.TYPES, (dialog, which) -> {
                mTimeline.setType(Timeline.TYPES[which]);
                mTextviewType.setText(mTimeline.getType());
            }).setNegativeButton(R.string.cancel, null).show());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm action is only added in status 1 mode.
        if (mStatus == 1) {
            menu.add("确认属实").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item opens the confirmation dialog without checking which item it was; only
        // the positive button passes mTimeline to the presenter.
        new AlertDialog.Builder(this).setMessage("是否确认该足迹属实？").setPositiveButton(R.string.ok, (dialog, which) -> mPresenter.approveTimelineInfo(mTimeline)).setNegativeButton(R.string.cancel, null).show();
        return true;
    }

    @Override
    public void onApproveSuccess() {
        showSuccess("操作成功");
        // Posts a Timeline built with (0, 1) so open lists can react; TimelineListActivity
        // refreshes when the event's getRxBusStatus contains its own status.
        RxBus.getInstance().post(new Timeline(0, 1));
        finish();
    }

    @Override
    public void onBackPressed() {
        // While an image is shown in the pager, back hides it instead of leaving the activity.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
