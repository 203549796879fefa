/*
 * Renders the class screen's mixed list: String items become padded text headers and Clazz items
 * become white-text buttons. The row type is decided per position from the item's runtime class,
 * and the activity's span lookup and click handler rely on the same check.
 */
package cn.galleno.oa.ui.clazzlist;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Clazz;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;
import com.alsavo.helper.util.ScreenUtils;

final class ClazzListAdapter extends BaseAdapter<Object> {

    static final int TYPE_LABEL = 1;

    ClazzListAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        // Any String item counts as a header. Every other item falls back to the base adapter's
        // type.
        if (getData().get(position) instanceof String)
            return TYPE_LABEL;
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LABEL) {
            TextView textView = new TextView(parent.getContext());
            int padding = ScreenUtils.dpToPx(parent.getContext(), 10);
            textView.setPadding(0, padding, 0, padding);
            return new ViewHolder(textView);
        } else {
            Button button = new Button(parent.getContext());
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.bg_button);
            // MATCH_PARENT width makes each button fill its grid cell, minus the 3dp margin on
            // each side.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = ScreenUtils.dpToPx(parent.getContext(), 3);
            layoutParams.setMargins(margin, margin, margin, margin);
            button.setLayoutParams(layoutParams);
            return new ViewHolder(button);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Object bean) {
        // The type is derived from the position, not the bean, so both casts below rely on the two
        // agreeing.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_LABEL) {
            TextView textView = (TextView) holder.itemView;
            String label = (String) bean;
            textView.setText(label);
        } else {
            Button button = (Button) holder.itemView;
            Clazz clazz = (Clazz) bean;
            button.setText(clazz.getName());
        }
    }
}
