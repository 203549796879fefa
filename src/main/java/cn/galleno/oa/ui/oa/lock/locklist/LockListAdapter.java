/*
 * Binds each Lock to a list row showing its name and school name, plus a signal icon that appears
 * only in Bluetooth mode. The mode is read from the view at bind time, so a mode switch needs the
 * whole list redrawn.
 */
package cn.galleno.oa.ui.oa.lock.locklist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Lock;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class LockListAdapter extends BaseAdapter<Lock> {

    private final LockListContract.View mView;

    LockListAdapter(LockListContract.View view) {
        mView = view;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Lock lock) {
        ((TextView) holder.getView(R.id.textview_name)).setText(lock.getName());
        ((TextView) holder.getView(R.id.textview_schoolname)).setText(lock.getSchoolName());

        ImageView img_signal = holder.getView(R.id.imageview_signal);
        // Remote rows hide the icon. Visibility is set in both branches so recycled views never
        // keep the other mode's state.
        if (mView.isRemote()) {
            img_signal.setVisibility(View.GONE);
        } else {
            img_signal.setVisibility(View.VISIBLE);
            // A signal of 1 to 4 picks the matching icon; any other value, such as 0 or 7, falls
            // through to ic_signal_0.
            switch (lock.getSignal()) {
                case 1:
                    img_signal.setImageResource(R.drawable.ic_signal_1);
                    break;
                case 2:
                    img_signal.setImageResource(R.drawable.ic_signal_2);
                    break;
                case 3:
                    img_signal.setImageResource(R.drawable.ic_signal_3);
                    break;
                case 4:
                    img_signal.setImageResource(R.drawable.ic_signal_4);
                    break;
                default:
                    img_signal.setImageResource(R.drawable.ic_signal_0);
                    break;
            }
        }

        // Cleared after binding, so showLock skips rebinding this lock until its dirty flag is set
        // again.
        lock.setDirty(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_locklist_recyclerview_item;
    }

}
