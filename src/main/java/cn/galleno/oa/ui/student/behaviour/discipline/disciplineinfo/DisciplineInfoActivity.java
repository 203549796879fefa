/*
 * Shows one discipline record passed in the launching Intent, filling text fields from its
 * getters. If the record has images, it also shows a horizontal image strip whose item clicks go
 * to a listener the adapter builds around the image ViewPager. The back key closes that pager
 * first and only leaves the screen when the pager is not visible.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplineinfo;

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
import cn.galleno.oa.data.entity.Discipline;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

public final class DisciplineInfoActivity extends BaseActivity {

    /**
     * Created only when the record has at least one image; in every other case it stays null.
     */
    private HorizontalImageAdapter mAttachmentAdapter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textview_remark)
    TextView mTextviewRemark;
    @BindView(R.id.textview_time)
    TextView mTextviewTime;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.textview_type)
    TextView mTextviewType;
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disciplineinfo);
        // Must run after setContentView, because binding looks views up in the content that call
        // just set; every view field below is null until it runs.
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        // The key must match the one DisciplineListActivity uses when it starts this screen; with
        // no such extra, discipline is null and the next line throws.
        Discipline discipline = getIntent().getParcelableExtra(Discipline.class.getSimpleName());
        mTextviewRemark.setText(discipline.getRemark());
        mTextviewTime.setText(discipline.getTime());
        mTextviewRealname.setText(discipline.getRealname());
        mTextviewType.setText(discipline.getType());
        mTextviewWitnessname.setText(discipline.getWitnessName());
        mTextviewCreatetime.setText(discipline.getCreatetime());
        // getImages() must not return null, since isEmpty is called on it directly; the attachment
        // section is made visible only for a non-empty list.
        if (!discipline.getImages().isEmpty()) {
            mLinearlayoutAttachmentlist.setVisibility(View.VISIBLE);
            mAttachmentAdapter = new HorizontalImageAdapter();
            // The helper is given the adapter before any data goes in, and item clicks are routed
            // through the adapter's listener for mViewpagerImage.
            RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false), mAttachmentAdapter).setShowNoData(false).setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage)).build();
            // Images are appended after the helper is built, so notifyDataSetChanged is needed for
            // the strip to draw them.
            mAttachmentAdapter.getData().addAll(discipline.getImages());
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible image pager takes the back press instead of the screen, so one press closes
        // the pager and a second press leaves.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
