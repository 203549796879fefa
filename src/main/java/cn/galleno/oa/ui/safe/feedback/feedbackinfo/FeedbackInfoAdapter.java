/*
 * List adapter for process entries; binding a row leaves the holder unchanged because
 * onBindViewHolder is empty.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo;

import android.support.annotation.NonNull;

import cn.galleno.oa.data.entity.safe.Feedback;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class FeedbackInfoAdapter extends BaseAdapter<Feedback.Process> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Feedback.Process entity) {

    }
}
