/*
 * Pager adapter that turns a list of notifications into banner pages, each inflated once and
 * cached by notification id so a page scrolled away and back reuses the same view. instantiateItem
 * returns the notification itself as the page key, and isViewFromObject and destroyItem look the
 * view up again by that key's id. resetData drops both the list and the view cache before
 * refilling, so pages are rebuilt from the new data.
 */
package cn.galleno.oa.ui.main.index;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Notification;

import com.alsavo.helper.OnItemClickListener;
import com.alsavo.helper.viewpager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class BannerAdapter extends BasePagerAdapter<Notification> {

    private final List<Notification> mData = new ArrayList<>();
    /**
     * Views keyed by notification id; entries survive destroyItem and are only dropped by
     * resetData.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final OnItemClickListener<Notification> mOnItemClickListener;

    BannerAdapter(OnItemClickListener<Notification> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public List<Notification> getData() {
        return mData;
    }

    @NonNull
    @Override
    public Notification instantiateItem(@NonNull ViewGroup container, int position) {
        Notification item = mData.get(position);
        View view = mViews.get(item.getId());
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_index_banner_item, container, false);
            //noinspection ConstantConditions
            ((TextView) view.findViewById(R.id.textview_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.textview_content)).setText(item.getContent());
            ((TextView) view.findViewById(R.id.textview_realname)).setText(String.format("%s %s", item.getCreateTime(), item.getCreateUserName()));
            if (mOnItemClickListener != null) {
                // The item is read from the current data at click time, using the captured
                // position.
                view.setOnClickListener(view1 -> mOnItemClickListener.onItemClick(view1, position, getData().get(position)));
            }
            mViews.put(item.getId(), view);
        }

        container.addView(view);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, @NonNull Notification object) {
        View view = mViews.get(object.getId());
        // The view stays in mViews, so a later instantiateItem for the same id adds it back
        // without inflating again.
        container.removeView(view);
    }

    @Override
    public void resetData(List<Notification> listEntity) {
        mData.clear();
        mViews.clear();
        mData.addAll(listEntity);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches only if the view cached under the key notification's id is this same
        // instance.
        return mViews.get(((Notification) object).getId()) == view;
    }

}
