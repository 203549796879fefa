/*
 * Horizontal strip of image thumbnails with a full-screen pager preview and long-press deletion.
 * Items are ThumbnailImage objects, which load a thumbnail and a full-size URL, or anything Glide
 * can load directly. A click builds a PhotoViewPagerAdapter over the same data, shows the caller's
 * ViewPager at that position and animates the photo out of its thumbnail; clicking the photo
 * animates it back and tears the pager down. The strip's LayoutManager, captured on attach,
 * locates the thumbnail for both animations.
 */
package com.alsavo.helper.refreshrecyclerview;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.OnItemClickListener;
import com.alsavo.helper.ThumbnailImage;
import com.alsavo.helper.util.PhotoViewUtils;
import com.alsavo.helper.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 包含图片预览删除功能等
 */
public final class HorizontalImageAdapter extends BaseAdapter<Object> {
  /**
   * Supplied through getOnItemClickListener; clicks are ignored until it is set.
   */
  private ViewPager mViewPager;
  private RecyclerView.LayoutManager mLayoutManager;
  private PhotoViewPagerAdapter mPhotoViewPagerAdapter;

  /**
   * A new pager adapter is created on each open; mOpenPosition tells setPrimaryItem which page
   * should play the opening animation.
   */
  private final OnItemClickListener<Object> mOnItemClickListener = (view, position, obj) -> {
    if (mViewPager == null) {
      return;
    }
    mPhotoViewPagerAdapter = new PhotoViewPagerAdapter(mViewPager, this);
    mViewPager.setAdapter(mPhotoViewPagerAdapter);
    mViewPager.setCurrentItem(position);
    mViewPager.setVisibility(View.VISIBLE);
    mPhotoViewPagerAdapter.mOpenPosition = position;
  };

  /**
   * Assumes every item is a File; any other item throws ClassCastException during the loop.
   */
  public List<File> getFileData() {
    List<File> files = new ArrayList<>(getItemCount());
    @SuppressWarnings("unchecked")
    List<File> data = (List<File>) (List) getData();
    for (File file : data) {
      files.add(file);
    }
    return files;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    // Kept so the preview can locate the thumbnail view at the pager's current position.
    mLayoutManager = recyclerView.getLayoutManager();
    // With clipping off, the 5dp side padding shows as space at both ends, and items still draw in
    // it while scrolling.
    recyclerView.setClipToPadding(false);
    int margin = ScreenUtils.dpToPx(recyclerView.getContext(), 5);
    recyclerView.setPadding(margin, 0, margin, 0);
  }

  @NonNull
  public OnItemClickListener<Object> getOnItemClickListener(@NonNull ViewPager viewPager) {
    mViewPager = viewPager;
    return mOnItemClickListener;
  }

  @NonNull
  public <T> OnItemClickListener<T> getOnItemLongClickListener() {
    // Deleting removes the item and notifies, so the pager's count, which reads the same list,
    // follows.
    return (view, position, obj) -> new AlertDialog.Builder(view.getContext())
        .setItems(new String[]{"删除"}, (dialog, which) -> {
          getData().remove(position);
          notifyItemRemoved(position);
        })
        .setNegativeButton(com.alsavo.helper.R.string.cancel, null)
        .show();
  }

  @Override
  @NonNull
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    ImageView imageView = new ImageView(parent.getContext());
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    int height = ScreenUtils.dpToPx(parent.getContext(), 60);
    // Builds a 4:3 tile: if 60dp is 180px the tile is 180/3*4 = 240 wide, with 30px top and bottom
    // margins and 15px side margins.
    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(height / 3 * 4, height);
    params.topMargin = params.bottomMargin = height / 6;
    params.rightMargin = params.leftMargin = height / 12;
    imageView.setLayoutParams(params);
    return new ViewHolder(imageView);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Object obj) {
    // ThumbnailImage items load their small thumbnail here, while the pager loads the full image.
    if (obj instanceof ThumbnailImage) {
      Glide.with(holder.itemView.getContext())
          .load(((ThumbnailImage) obj).getThumbnailUrl(holder.itemView.getContext()))
          .into((ImageView) holder.itemView);
    } else {
      Glide.with(holder.itemView.getContext()).load(obj).into((ImageView) holder.itemView);
    }
  }

  /**
   * Valid only while the preview is open; otherwise the pager adapter is null.
   */
  public void hidePhotoView() {
    mPhotoViewPagerAdapter.hideViewPager();
  }

  /**
   * Pager over the strip's data that shows each item as a zoomable PhotoView and animates between
   * thumbnail and full screen.
   */
  public static final class PhotoViewPagerAdapter extends PagerAdapter {
    private ViewPager mViewPager;
    private PhotoView mCurrentView;
    /**
     * -1 means no opening animation is pending.
     */
    private int mOpenPosition = -1;
    private HorizontalImageAdapter mHorizontalImageAdapter;

    private PhotoViewPagerAdapter(ViewPager viewPager, HorizontalImageAdapter
        horizontalImageAdapter) {
      mViewPager = viewPager;
      mHorizontalImageAdapter = horizontalImageAdapter;
    }

    @Override
    public int getCount() {
      return mHorizontalImageAdapter.getItemCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      mCurrentView = (PhotoView) object;
      // Reset to -1 so the opening animation plays once, not on later swipes back to that page; it
      // is posted so it runs after the pending layout.
      if (position == mOpenPosition) {
        mOpenPosition = -1;
        container.post(() -> mCurrentView.animaFrom(getCurrentImageInfo()));
      }
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      PhotoView photoView = new PhotoView(container.getContext());
      photoView.setBackgroundColor(Color.BLACK);
      photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      photoView.enable();
      photoView.setOnClickListener(v -> hideViewPager());
      // Limits the decoded image to 1080 by 1080 and sets it on the view when ready.
      SimpleTarget target = new SimpleTarget<Drawable>(1080, 1080) {
        @Override
        public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable>
            transition) {
          photoView.setImageDrawable(resource);
        }
      };
      Object obj = mHorizontalImageAdapter.getData().get(position);
      if (obj instanceof ThumbnailImage) {
        Glide.with(container.getContext())
            .load(((ThumbnailImage) obj).getImageUrl(container.getContext()))
            .into(target);
      } else {
        Glide.with(container.getContext()).load(obj).into(target);
      }
      container.addView(photoView);
      return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }

    /**
     * Uses the thumbnail's on-screen bounds when it is laid out and has a drawable; otherwise
     * falls back to a centred position, so the animation still has a target if the thumbnail is
     * scrolled off.
     */
    private Info getCurrentImageInfo() {
      ImageView image = (ImageView) mHorizontalImageAdapter.mLayoutManager
          .findViewByPosition(mViewPager.getCurrentItem());
      return image != null && image.getDrawable() != null ? PhotoView.getImageViewInfo(image) :
          PhotoViewUtils.getCenterInfo(mViewPager.getContext());
    }

    public void hideViewPager() {
      // Teardown runs after the shrink animation; the null check skips it if it has already run.
      mCurrentView.animaTo(getCurrentImageInfo(), () -> {
        if (mViewPager == null) {
          return;
        }
        mViewPager.setVisibility(View.GONE);
        mViewPager.setAdapter(null);
        mViewPager = null;
        // Breaks the links both ways so the next click builds a fresh pager adapter.
        mHorizontalImageAdapter.mPhotoViewPagerAdapter = null;
        mHorizontalImageAdapter = null;
        mCurrentView = null;
      });
    }
  }
}
