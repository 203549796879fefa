/*
 * Binds one processing step per row, with name, avatar and time always filled. A step with neither
 * a target name nor a copied user shows only its execute status, plus any result. Otherwise the
 * status row is hidden, and the target, copied-user and description rows each appear only when
 * they have text. Rows are shown or hidden by toggling the parent LinearLayout of each TextView,
 * so the whole row goes, not just the text.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentprocesslist;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.DocumentProcess;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;
import com.alsavo.helper.view.TextAvatarView;

final class DocumentProcessListAdapter extends BaseAdapter<DocumentProcess> {

    @Override
    protected int getLayoutResource() {
        return R.layout.processlist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull DocumentProcess documentProcess) {
        TextView username = holder.getView(R.id.textview_username);
        username.setText(documentProcess.getUsername());

        TextAvatarView avatar = holder.getView(R.id.textavatarview_avatar);
        // The avatar is drawn from the same username text as the name label.
        avatar.setText(documentProcess.getUsername());

        TextView createTime = holder.getView(R.id.textview_createtime);
        createTime.setText(documentProcess.getCreateTime());

        // This picks the layout: both fields empty gives the status-only layout, and either one
        // present gives the detail layout.
        if (TextUtils.isEmpty(documentProcess.getTargetName()) && TextUtils.isEmpty(documentProcess.getCopiedUserName())) {
            TextView executeResult = holder.getView(R.id.textview_execute_result);
            // The result is wrapped in full-width parentheses only when present. Status "A" with
            // result "B" gives "A（B）", and with an empty result just "A".
            executeResult.setText(String.format("%s%s", documentProcess.getExecuteStatus(), TextUtils.isEmpty(documentProcess.getExecuteResult()) ? "" : String.format("（%s）", documentProcess.getExecuteResult())));

            ((LinearLayout) executeResult.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) holder.getView(R.id.textview_targetname).getParent()).setVisibility(View.GONE);
            ((LinearLayout) holder.getView(R.id.textview_copiedusername).getParent()).setVisibility(View.GONE);
            ((LinearLayout) holder.getView(R.id.textview_description).getParent()).setVisibility(View.GONE);
        } else {
            ((LinearLayout) holder.getView(R.id.textview_execute_result).getParent()).setVisibility(View.GONE);
            // Each detail row is shown or hidden explicitly in both branches, because reused row
            // views keep the visibility set for their previous item.
            TextView targetName = holder.getView(R.id.textview_targetname);
            if (TextUtils.isEmpty(documentProcess.getTargetName())) {
                ((LinearLayout) targetName.getParent()).setVisibility(View.GONE);
            } else {
                targetName.setText(documentProcess.getTargetName());

                ((LinearLayout) targetName.getParent()).setVisibility(View.VISIBLE);
            }

            TextView copiedUserName = holder.getView(R.id.textview_copiedusername);
            if (TextUtils.isEmpty(documentProcess.getCopiedUserName())) {
                ((LinearLayout) copiedUserName.getParent()).setVisibility(View.GONE);
            } else {
                copiedUserName.setText(documentProcess.getCopiedUserName());

                ((LinearLayout) copiedUserName.getParent()).setVisibility(View.VISIBLE);
            }

            TextView description = holder.getView(R.id.textview_description);
            // Description is checked only in this branch, so the status-only layout keeps it
            // hidden even when it has text.
            if (TextUtils.isEmpty(documentProcess.getDescription())) {
                ((LinearLayout) description.getParent()).setVisibility(View.GONE);
            } else {
                description.setText(documentProcess.getDescription());

                ((LinearLayout) description.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }
}
