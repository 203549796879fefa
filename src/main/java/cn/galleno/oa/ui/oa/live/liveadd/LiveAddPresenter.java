/*
 * Creates a live entry. An optional cover file is first turned into an attachment map by
 * Api.createAttachments. The name, start time and map then go to the live API, and onPostSuccess
 * runs when the request completes.
 */
package cn.galleno.oa.ui.oa.live.liveadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

final class LiveAddPresenter implements LiveAddContract.Presenter{
    private final LiveAddContract.View mView;

    LiveAddPresenter(LiveAddContract.View view) {
        mView = view;
    }

    @Override
    public void postLive(String name, int startTime, File cover) {
        List<File> files = new ArrayList<>(1);
        // A null cover leaves the list empty, so there is nothing to attach.
        if (cover != null) {
            files.add(cover);
        }
        // The name is sent as a RequestBody with a null media type.
        Api.subscribe(mView, Api.createAttachments(mView, files)
                .flatMapCompletable(attachmentMap -> Api.getLiveApi().postLive(RequestBody.create(null, name), startTime, attachmentMap)), mView::onPostSuccess);
    }
}
