/*
 * Read-only detail screen for one duty entry. It takes a Duty from the launching intent and fills
 * the avatar, name, time, text and image grid from it. Back first closes an open image preview and
 * leaves the screen only when none is showing.
 */
package cn.galleno.oa.ui.safe.duty.dutyinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Duty;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.view.ImageGridLayout;
import com.alsavo.helper.view.TextAvatarView;

/**
 * 值班详情
 */
public final class DutyInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textavatarview_avatar)
    TextAvatarView mTextavatarviewAvatar;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.textview_dutytime)
    TextView mTextviewDutytime;
    @BindView(R.id.textview_overall)
    TextView mTextviewOverall;
    @BindView(R.id.imagegridlayout_attachmentlist)
    ImageGridLayout mImagegridlayoutAttachmentlist;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_dutyinfo);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // The extra must be stored under Duty's simple class name; without it, duty is null and
        // the next line throws.
        final Duty duty = getIntent().getParcelableExtra(Duty.class.getSimpleName());
        mTextavatarviewAvatar.setText(duty.getRealname());
        mTextviewRealname.setText(duty.getRealname());
        mTextviewDutytime.setText(duty.getDutyDateTime());
        mTextviewOverall.setText(duty.getOverall());
        // The pager is linked and the images are added only when the entry has images, so an entry
        // without images leaves the grid empty; getImages must not return null.
        if (!duty.getImages().isEmpty()) {
            mImagegridlayoutAttachmentlist.setViewPager(mViewpagerImage);
            mImagegridlayoutAttachmentlist.addAll(duty.getImages());
        }
    }

    @Override
    public void onBackPressed() {
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mImagegridlayoutAttachmentlist.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
