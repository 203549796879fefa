/*
 * Joins the target ids into one comma-separated text, uploads the attachments, then posts the work
 * item with the returned attachment ids. It reports success to the view only after both steps have
 * completed.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworkadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class AssignedWorkAddPresenter implements AssignedWorkAddContract.Presenter {
    private final AssignedWorkAddContract.View mView;

    AssignedWorkAddPresenter(AssignedWorkAddContract.View view) {
        mView = view;
    }

    @Override
    public void postAssignedWork(byte level, int endTime, int[] targetIds, String content, List<File> attachments) {
        StringBuilder targetIdsStringBuilder = new StringBuilder();
        for (int id : targetIds) {
            targetIdsStringBuilder.append(',').append(id);
        }
        // Removing the leading comma needs at least one id: {3, 7} gives "3,7". The activity
        // blocks submission when no targets are chosen.
        String targetIdsString = targetIdsStringBuilder.substring(1);

        // The post runs in flatMapCompletable, so it starts only after the attachment upload emits
        // its ids.
        Api.subscribe(mView,
                Api.createAttachments(mView, attachments)
                        .flatMapCompletable(ids -> Api.getAssignedWorkApi().postAssignedWork(level, endTime, RequestBody.create(null, targetIdsString), RequestBody.create(null, content), ids)),
                () -> mView.onPostSuccess());
    }
}
