/*
 * Binds each Feedback to one list row: the real name fills both the text avatar and the name
 * field, then creation time and content. The image grid appears only when there are attachments,
 * and a last line joins address and department name.
 */
package cn.galleno.oa.ui.safe.feedback.feedbacklist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Feedback;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;
import com.alsavo.helper.view.ImageGridLayout;
import com.alsavo.helper.view.TextAvatarView;

final class FeedbackListAdapter extends BaseAdapter<Feedback> {
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_safe_feedbacklist_recyclerview_item;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull Feedback data) {
        ((TextAvatarView) viewHolder.getView(R.id.textavatarview_avatar)).setText(data.getRealname());
        ((TextView) viewHolder.getView(R.id.textview_realname)).setText(data.getRealname());
        ((TextView) viewHolder.getView(R.id.textview_createtime)).setText(data.getCreateTime());
        ((TextView) viewHolder.getView(R.id.textview_content)).setText(data.getContent());
        ImageGridLayout imageGridLayout = viewHolder.getView(R.id.imagegridlayout_attachmentlist);
        // Rows are recycled, so visibility is set in both branches; otherwise a reused row could
        // keep showing an earlier entry's images.
        if(data.getImages().isEmpty()) {
            imageGridLayout.setVisibility(View.GONE);
        } else {
            imageGridLayout.setVisibility(View.VISIBLE);
            imageGridLayout.replaceAll(data.getImages());
        }
        ((TextView) viewHolder.getView(R.id.textview_info)).setText(String.format("%s --> %s", data.getAddress(), data.getDepName()));
    }
}
