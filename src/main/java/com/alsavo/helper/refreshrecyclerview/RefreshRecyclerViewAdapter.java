/*
 * Presents a BaseAdapter to a RecyclerView with every position shifted by the header count and
 * footers appended after it, and forwards the wrapped adapter's change events with the same shift.
 * Header and footer view types are recorded in sets as getItemViewType hands them out.
 * onCreateViewHolder, onBindViewHolder and the grid span lookup check those sets to tell extra
 * views from wrapped items. Clicks and long clicks are mapped back to a data index and element
 * before the listeners get them. While the whole list is empty, a drawable is shown as the list
 * background.
 */
package com.alsavo.helper.refreshrecyclerview;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.helper.OnItemClickListener;
import com.alsavo.helper.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps a BaseAdapter with header views before its items and footer views after. Header types are
 * MIN_VALUE + the order in which the header was first added, so removing one leaves the others'
 * types alone, and footer types MAX_VALUE - index, far from the wrapped adapter's own types.
 */
public final class RefreshRecyclerViewAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    private static final int VIEWTYPE_HEADER = Integer.MIN_VALUE;
    private static final int VIEWTYPE_FOOTER = Integer.MAX_VALUE;
    /**
     * onCreateViewHolder depends on getItemViewType having already added a type here before a
     * holder for it is requested.
     */
    private final Set<Integer> mHeaderViewTypeList = new HashSet<>();
    private final List<View> mHeaderViewList = new ArrayList<>();
    /**
     * Every header ever added, in first-add order, and never shrunk; a header's index here fixes
     * its type, so re-adding a removed view gets its old type back.
     */
    private final List<View> mHeaderViewTypeViewList = new ArrayList<>();
    /**
     * Footer types come from a footer's current index, so removing an earlier footer shifts the
     * types of the footers after it.
     */
    private final Set<Integer> mFooterViewTypeList = new HashSet<>();
    private final List<View> mFooterViewList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemClickListener<T> mOnItemLongClickListener;
    private final BaseAdapter<T> mOriginalAdapter;
    /**
     * While this is true, the observer sets mNoDataDrawable as the list background whenever the
     * total count is zero.
     */
    private boolean mShowNoData = true;
    @DrawableRes
    private int mNoDataDrawable = R.drawable.bg_nodata;

    RefreshRecyclerViewAdapter(BaseAdapter<T> originalAdapter) {
        mOriginalAdapter = originalAdapter;
        mOriginalAdapter.registerAdapterDataObserver(new AdapterDataObserver());
    }

    private int getHeaderViewCount() {
        return mHeaderViewList.size();
    }

    boolean hasHeaderView(View v) {
        return mHeaderViewList.contains(v);
    }

    void addHeaderView(View v) {
        mHeaderViewList.add(v);
        if (!mHeaderViewTypeViewList.contains(v)) mHeaderViewTypeViewList.add(v);
        // The new header takes the last header slot before the wrapped items, so a third header is
        // inserted at position 2.
        notifyItemInserted(getHeaderViewCount() - 1);
    }

    void removeHeaderView(View v) {
        int i = mHeaderViewList.indexOf(v);
        if (i >= 0) {
            mHeaderViewList.remove(i);
            // Drops the type so span lookup and binding stop treating it as a header; its slot in
            // mHeaderViewTypeViewList stays.
            mHeaderViewTypeList.remove(VIEWTYPE_HEADER + mHeaderViewTypeViewList.indexOf(v));
            notifyItemRemoved(i);
        }
    }

    private int getFooterViewCount() {
        return mFooterViewList.size();
    }

    boolean hasFooterView(View v) {
        return mFooterViewList.contains(v);
    }

    void addFooterView(View v) {
        mFooterViewList.add(v);
        // The new footer is the last item overall, so its position is getItemCount() - 1 after
        // adding.
        notifyItemInserted(getItemCount() - 1);
    }

    void removeFooterView(View v) {
        int i = mFooterViewList.indexOf(v);
        if (i >= 0) {
            mFooterViewList.remove(i);
            mFooterViewTypeList.remove(VIEWTYPE_FOOTER - i);
            // Counts are already reduced, and the expression still yields the old position: 10
            // items with 2 footers, removing footer 0 at position 8, gives 9 - (1 - 0) = 8.
            notifyItemRemoved(getItemCount() - (getFooterViewCount() - i));
        }
    }

    void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    void setOnItemLongClickListener(OnItemClickListener<T> onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    void setShowNoData(boolean showNoData) {
        mShowNoData = showNoData;
    }

    void setNoDataDrawable(@DrawableRes int resId) {
        mNoDataDrawable = resId;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mOriginalAdapter.onAttachedToRecyclerView(mRecyclerView);
        // 支持GridLayoutManager
        if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanSizeLookup();
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);
                    if (mHeaderViewTypeList.contains(itemViewType) ||
                            mFooterViewTypeList.contains(itemViewType)) {
                        return ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount();
                    }
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mOriginalAdapter.getItemCount() + getFooterViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 items and 2 footers, position 8 is footer 8 + 2 - 9 = 1, with type
        // MAX_VALUE - 1, and position 2 maps to wrapped index 0.
        if (position < getHeaderViewCount()) {
            int viewType = VIEWTYPE_HEADER + mHeaderViewTypeViewList.indexOf(mHeaderViewList.get(position));
            mHeaderViewTypeList.add(viewType);
            return viewType;
        } else if (position >= getItemCount() - getFooterViewCount()) {
            int viewType = VIEWTYPE_FOOTER - (position + getFooterViewCount() - getItemCount());
            mFooterViewTypeList.add(viewType);
            return viewType;
        }
        return mOriginalAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer views are handed back as they are, one view per type; the wrapped
        // adapter only sees its own types. Only holders created after a listener is set get this
        // adapter as their click handler.
        if (mHeaderViewTypeList.contains(viewType)) {
            return new ViewHolder(mHeaderViewTypeViewList.get(viewType - VIEWTYPE_HEADER));
        } else if (mFooterViewTypeList.contains(viewType)) {
            return new ViewHolder(mFooterViewList.get(VIEWTYPE_FOOTER - viewType));
        }
        RecyclerView.ViewHolder holder = mOriginalAdapter.onCreateViewHolder(parent, viewType);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(this);
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed so that headers and footers, which need no binding, are skipped.
        int viewType = getItemViewType(position);
        if (mHeaderViewTypeList.contains(viewType) ||
                mFooterViewTypeList.contains(viewType)) return;
        mOriginalAdapter.onBindViewHolder((ViewHolder) holder, position - getHeaderViewCount());
    }

    @Override
    public void onClick(View v) {
        // Adapter position minus the header count gives the data index; header clicks give a
        // negative index and are ignored, as are indexes past the data.
        int position = ((RecyclerView.LayoutParams) v.getLayoutParams()).getViewAdapterPosition();
        position -= getHeaderViewCount();
        if (position > -1 && position < mOriginalAdapter.getData().size()) {
            mOnItemClickListener.onItemClick(v, position, mOriginalAdapter.getData().get(position));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = ((RecyclerView.LayoutParams) v.getLayoutParams()).getViewAdapterPosition();
        position -= getHeaderViewCount();
        if (position > -1 && position < mOriginalAdapter.getData().size()) {
            mOnItemLongClickListener.onItemClick(v, position, mOriginalAdapter.getData().get(position));
        }
        return true;
    }

    /**
     * Shifts each wrapped notification past the headers before passing it on, then updates the
     * no-data background.
     */
    private class AdapterDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
            showNoData();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewCount(), itemCount);
            showNoData();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewCount(), itemCount);
            showNoData();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewCount(), itemCount);
            showNoData();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderViewCount(), toPosition + getHeaderViewCount());
            showNoData();
        }

        /**
         * The count includes headers and footers, so a single header keeps the background cleared;
         * mRecyclerView is set only on attach.
         */
        private void showNoData() {
            if (mShowNoData) {
                if (getItemCount() == 0) {
                    mRecyclerView.setBackgroundResource(mNoDataDrawable);
                } else {
                    mRecyclerView.setBackground(null);
                }
            }
        }
    }
}
