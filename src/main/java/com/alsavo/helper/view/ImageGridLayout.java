/*
 * Shows a list of images as a grid of 4:3 thumbnails whose spacing assumes four cells per row,
 * with an optional trailing footer image and a full-screen pager for viewing one image. mData
 * drives the grid: item i maps to child i, and every mutator adds, removes or reloads children to
 * keep that true, then calls checkLayout to reposition the footer and pad the grid with Space
 * views up to four cells. Click and long-click handlers are attached when each thumbnail is
 * created, so setViewPager and setFooterView must be called before data is added if those
 * thumbnails are to respond.
 */
package com.alsavo.helper.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.R;
import com.alsavo.helper.ThumbnailImage;
import com.alsavo.helper.util.PhotoViewUtils;
import com.alsavo.helper.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageGridLayout extends GridLayout {

    /**
     * Items may be Files, ThumbnailImage objects or anything else Glide can load; a list index
     * equals the child index.
     */
    private final List<Object> mData = new ArrayList<>();
    private ImageView mFooterView;
    private ViewPager mViewPager;
    private PhotoViewPagerAdapter mPhotoViewPagerAdapter;
    /**
     * Each time the viewer opens, a fresh adapter is built and the tapped index is recorded, so
     * the adapter plays the zoom-in animation once that page becomes primary.
     */
    private final OnClickListener mOnClickListener = view -> {
        mPhotoViewPagerAdapter = new PhotoViewPagerAdapter(mViewPager,
                ImageGridLayout.this);
        mViewPager.setAdapter(mPhotoViewPagerAdapter);
        mViewPager.setCurrentItem(indexOfChild(view));
        mViewPager.setVisibility(VISIBLE);

        mPhotoViewPagerAdapter.mOpenPosition = indexOfChild(view);
    };
    /**
     * A long-press offers a single delete entry; choosing it removes both the item and its
     * thumbnail, using the view's current child index.
     */
    private final OnLongClickListener mOnLongClickListener = view -> {
        new AlertDialog.Builder(view.getContext())
                .setItems(new String[]{"删除"},
                        (dialog, which) -> removeData(indexOfChild(view)))
                .setNegativeButton(R.string.cancel, null).show();
        return true;
    };

    public ImageGridLayout(Context context) {
        super(context);
    }

    public ImageGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the live list, not a copy; changing it directly skips the view updates that addData
     * and the other mutators make.
     */
    public List<Object> getData() {
        return mData;
    }

    /**
     * Expects every item to be a File; each element is cast as it is copied into a new list.
     */
    public List<File> getFileData() {
        List<File> files = new ArrayList<>(getData().size());
        for (File f : (List<File>) (List<?>) getData()) {
            files.add(f);
        }
        return files;
    }

    public void setViewPager(@NonNull ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setFooterView(@DrawableRes int drawableRes, @NonNull OnClickListener onClickListener) {
        // The footer is created once, at index mData.size() right after the last thumbnail; later
        // calls only swap its image and listener.
        if (mFooterView == null) {
            mFooterView = new ImageView(getContext());
            mFooterView.setImageResource(drawableRes);
            mFooterView.setOnClickListener(onClickListener);
            int i = mData.size();
            addView(mFooterView, i, createLayoutParams(i));
            checkLayout();
        } else {
            mFooterView.setImageResource(drawableRes);
            mFooterView.setOnClickListener(onClickListener);
        }
    }

    public void setFooterView(@NonNull Drawable drawable, @NonNull OnClickListener onClickListener) {
        if (mFooterView == null) {
            mFooterView = new ImageView(getContext());
            mFooterView.setImageDrawable(drawable);
            mFooterView.setOnClickListener(onClickListener);
            int i = mData.size();
            addView(mFooterView, i, createLayoutParams(i));
            checkLayout();
        } else {
            mFooterView.setImageDrawable(drawable);
            mFooterView.setOnClickListener(onClickListener);
        }
    }

    public void addData(Object data) {
        // The new item's index is read before the add, so its thumbnail is inserted at that index,
        // ahead of the footer and any Space padding.
        final int l = mData.size();
        mData.add(data);
        createImageView(l);
        checkLayout();
    }

    public void addAll(List<?> data) {
        int i = mData.size();
        mData.addAll(data);
        // Creates one thumbnail per new item at consecutive indexes, starting just after the
        // existing ones.
        while (i < mData.size()) {
            createImageView(i++);
        }
        checkLayout();
    }

    public void replaceAll(List<?> data) {
        final int oldSize = mData.size();
        mData.clear();
        mData.addAll(data);

        // Replace the old part.
        int i;
        // Existing children are reused for the overlapping range and only reloaded, so a list of
        // the same length creates or removes no views.
        for (i = 0; i < Math.min(oldSize, mData.size()); i++) {
            loadImage((ImageView) getChildAt(i), mData.get(i));
        }

        // Removing at index i over and over drops the surplus thumbnails, because later children
        // shift down each time; going from 5 items to 2 removes index 2 three times.
        if (oldSize > mData.size()) {
            for (int j = 0; j < oldSize - mData.size(); j++) {
                removeViewAt(i);
            }
        } else if (oldSize < mData.size()) {
            while (i < mData.size()) {
                createImageView(i++);
            }
        }
        checkLayout();
    }

    /**
     * Removes at the given index, then rebuilds the layout params of every later thumbnail,
     * because each one's margins depend on its position.
     */
    public void removeData(int position) {
        mData.remove(position);
        removeViewAt(position);
        while (position < mData.size()) {
            getChildAt(position)
                    .setLayoutParams(createLayoutParams(position++));
        }
        checkLayout();
    }

    /**
     * Runs after every change to the thumbnails. The footer first gets params for its current
     * index, since insertions and removals shift it. Then trailing children beyond the items plus
     * footer are removed, but never below four, and Space views fill the grid up to four cells so
     * that a short first row keeps its weighted widths.
     */
    private void checkLayout() {
        if (mFooterView != null) {
            mFooterView.setLayoutParams(createLayoutParams(indexOfChild
                    (mFooterView)));
        }
        int l = mData.size();
        if (mFooterView != null) {
            l++;
        }
        while (getChildCount() > l && getChildCount() > 4) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = getChildCount(); i < 4; i++) {
            addView(new Space(getContext()),
                    i, createLayoutParams(i));
        }
    }

    private void createImageView(int position) {
        // Uses the nested ImageView subclass below, so the thumbnail's height follows its width.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        // Listeners depend on state at creation time: a click opens the pager only if one was set,
        // and long-press delete is offered only when a footer exists.
        if (mViewPager != null) {
            imageView.setOnClickListener(mOnClickListener);
        }
        if (mFooterView != null) {
            imageView.setOnLongClickListener(mOnLongClickListener);
        }

        addView(imageView, position, createLayoutParams(position));
        loadImage(imageView, mData.get(position));
    }

    /**
     * Every cell gets weight 1 in its column spec, so the columns share the width evenly. Index 5
     * gets a 10dp top margin (second row) and a 10dp left margin (not the first column), while
     * index 4 gets only the top margin.
     */
    private GridLayout.LayoutParams createLayoutParams(int position) {
        int space = ScreenUtils.dpToPx(getContext(), 10);
        LayoutParams layoutParams = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1.0f));
        if (position > 3) {
            layoutParams.topMargin = space;
        }
        if (position % 4 != 0) {
            layoutParams.leftMargin = space;
        }
        return layoutParams;
    }

    private void loadImage(ImageView imageView, Object o) {
        // ThumbnailImage items load their thumbnail URL here, while the pager loads the full image
        // URL.
        if (o instanceof ThumbnailImage) {
            Glide.with(getContext())
                    .load(((ThumbnailImage) o).getThumbnailUrl(getContext()))
                    .into(imageView);
        } else {
            Glide.with(getContext()).load(o).into(imageView);
        }
    }

    /**
     * Expects the pager to be open, because the adapter field is set on opening and cleared when
     * the close animation ends.
     */
    public void hidePhotoView() {
        mPhotoViewPagerAdapter.hideViewPager();
    }

    /**
     * Supplies the full-screen pager from the grid's data list and animates pages between their
     * grid thumbnail's bounds and full screen.
     */
    private static final class PhotoViewPagerAdapter extends PagerAdapter {

        private ViewPager mViewPager;
        private ImageGridLayout mImageGridLayout;
        /**
         * Index whose opening animation is still pending; -1 means none.
         */
        private int mOpenPosition = -1;
        private PhotoView mCurrentView;

        private PhotoViewPagerAdapter(ViewPager viewPager, ImageGridLayout imageGridLayout) {
            mViewPager = viewPager;
            mImageGridLayout = imageGridLayout;
        }

        @Override
        public int getCount() {
            return mImageGridLayout.getData().size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The pager calls this repeatedly, and resetting mOpenPosition makes the open
            // animation run only the first time the tapped page becomes primary. The animation is
            // posted so it runs after the page has been laid out.
            mCurrentView = (PhotoView) object;

            if (position == mOpenPosition) {
                mOpenPosition = -1;

                container.post(() -> mCurrentView.animaFrom
                        (getCurrentImageInfo()));
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
            photoView.enable();
            photoView.setOnClickListener(view -> hideViewPager());

            // Asks Glide for a drawable sized for 1080x1080 and hands it to the PhotoView when it
            // is ready.
            SimpleTarget<Drawable> target = new SimpleTarget<Drawable>(1080, 1080) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    photoView.setImageDrawable(resource);
                }
            };

            Object o = mImageGridLayout.getData().get(position);
            if (o instanceof ThumbnailImage) {
                Glide.with(container.getContext()).load(((ThumbnailImage) o)
                        .getImageUrl(container.getContext())).into(target);
            } else {
                Glide.with(container.getContext()).load(o).into(target);
            }
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * The pager index equals the grid child index, so the thumbnail at that index supplies the
         * start or end bounds; if that child is missing or has no drawable yet, the screen-centre
         * info from PhotoViewUtils is used.
         */
        private Info getCurrentImageInfo() {
            ImageView imageView = (ImageView) mImageGridLayout.getChildAt
                    (mViewPager.getCurrentItem());
            if (imageView != null && imageView.getDrawable() != null) {
                return PhotoView.getImageViewInfo(imageView);
            } else {
                return PhotoViewUtils.getCenterInfo(mViewPager.getContext());
            }
        }

        private void hideViewPager() {
            // Animates back toward the thumbnail and only then hides the pager and drops every
            // reference, including the grid's adapter field; the null check makes any later
            // completion callback do nothing.
            mCurrentView.animaTo(getCurrentImageInfo(), () -> {
                if (mViewPager == null) {
                    return;
                }
                mViewPager.setVisibility(GONE);
                mViewPager.setAdapter(null);
                mViewPager = null;
                mImageGridLayout.mPhotoViewPagerAdapter = null;
                mImageGridLayout = null;
                mCurrentView = null;
            });
        }
    }

    private static final class ImageView extends AppCompatImageView {

        public ImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width comes from the measure spec, with only the padding as the wanted size, and
            // height is three quarters of the width; with an exact 400px spec, as weighted grid
            // cells give, the view measures 400x300.
            int w = resolveSize(getPaddingLeft() + getPaddingRight(),
                    widthMeasureSpec);
            setMeasuredDimension(w, w * 3 / 4);
        }
    }

}
