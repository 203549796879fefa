/*
 * Turns the screen's save and delete actions into memo API calls, first uploading any new files
 * through Api.createAttachments and then chaining the memo request on its result, with
 * Api.subscribe reporting success back to the view.
 */
package cn.galleno.oa.ui.oa.memo.memoinfo;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Attachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

final class MemoInfoPresenter implements MemoInfoContract.Presenter
{
    private final MemoInfoContract.View mView;

    MemoInfoPresenter(MemoInfoContract.View view)
    {
        mView = view;
    }

    @Override
    public void postMemoInfo(String content, List<File> attachments)
    {
        // The upload result is passed to postMemo together with the content, wrapped as a request
        // body with no media type.
        Api.subscribe(mView,
                Api.createAttachments(mView, attachments)
                    .flatMapCompletable(integers -> Api.getMemoApi().postMemo(RequestBody.create(null, content), integers)),
                mView::onPostSuccess);
    }

    @Override
    public void patchMemoInfo(int id, String content, List<Object> attachments)
    {
        // Existing attachments are kept by id, new files get uploaded
        List<File> files = new ArrayList<>(attachments.size());
        List<Integer> oldAttachments = new ArrayList<>(attachments.size());
        // Elements that are neither Attachment nor File are skipped.
        for (Object object : attachments)
            if (object instanceof Attachment) oldAttachments.add(((Attachment) object).getId());
            else if (object instanceof File) files.add((File) object);
        // The kept attachment ids are sent alongside the upload result for the new files.
        Api.subscribe(mView,
                Api.createAttachments(mView, files)
                    .flatMapCompletable(integers -> Api.getMemoApi().patchMemo(id, RequestBody.create(null, content), oldAttachments, integers)),
                mView::onPatchSuccess);
    }

    @Override
    public void deleteMemoInfo(int id)
    {
        // Delete needs no upload, so the API call is subscribed directly.
        Api.subscribe(mView, Api.getMemoApi().deleteMemo(id), mView::onDeleteSuccess);
    }
}
