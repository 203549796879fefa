/*
 * Shows one attendance record passed in through the launching Intent. If the record has images, it
 * also shows a horizontal strip of thumbnails that can open in a full-screen pager. onCreate binds
 * the views, fills the text fields and sets up the strip. onBackPressed checks the pager's
 * visibility so that back first closes an open image before leaving the screen.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendanceinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Attendance;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

/**
 * 考勤记录详情界面
 */
@SuppressWarnings("ConstantConditions")
public final class AttendanceInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.textview_time)
    TextView mTextviewTime;
    @BindView(R.id.textview_timetype)
    TextView mTextviewTimetype;
    @BindView(R.id.textview_type)
    TextView mTextviewType;
    @BindView(R.id.textview_remark)
    TextView mTextviewRemark;
    @BindView(R.id.textview_witnessname)
    TextView mTextviewWitnessname;
    @BindView(R.id.textview_createtime)
    TextView mTextviewCreatetime;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;
    @BindView(R.id.linearlayout_attachmentlist)
    LinearLayout mLinearlayoutAttachmentlist;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;
    /**
     * Created in onCreate only when the record has at least one image; otherwise it stays null.
     */
    private HorizontalImageAdapter mAttachmentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendanceinfo);
        // Must follow setContentView because the bound views are looked up in the content view.
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // The key is the class's simple name, the same key AttendanceListActivity uses; a missing
        // extra leaves attendance null and the next getter call throws.
        final Attendance attendance = getIntent().getParcelableExtra(Attendance.class.getSimpleName());
        mTextviewRealname.setText(attendance.getRealname());
        mTextviewTime.setText(attendance.getTime());
        mTextviewTimetype.setText(attendance.getTimeType());
        mTextviewType.setText(attendance.getType());
        mTextviewRemark.setText(attendance.getRemark());
        mTextviewWitnessname.setText(attendance.getWitnessName());
        mTextviewCreatetime.setText(attendance.getCreatetime());

        if (!attendance.getImages().isEmpty()) {
            //有图片，显示
            mLinearlayoutAttachmentlist.setVisibility(View.VISIBLE);
            mAttachmentAdapter = new HorizontalImageAdapter();
            // Uses a horizontal, non-reversed layout manager, and wires thumbnail clicks to
            // mViewpagerImage so a tapped image can be shown in the pager.
            RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachmentlist,
                    new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false),
                    mAttachmentAdapter)
                    .setShowNoData(false)
                    .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                    .build();
            // Images go into the adapter's own list after build, so notifyDataSetChanged is needed
            // for the strip to draw them.
            mAttachmentAdapter.getData().addAll(attendance.getImages());
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible pager means an image is open, so back hides it instead of closing the
        // activity.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
