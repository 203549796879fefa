/*
 * Submits a new room, first uploading the optional photo when one is given, and calls the view's
 * onPostSuccess once the post completes.
 */
package cn.galleno.oa.ui.oa.reservation.roomadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

final class RoomAddPresenter implements RoomAddContract.Presenter {

    private final RoomAddContract.View mView;

    RoomAddPresenter(RoomAddContract.View view) {
        mView = view;
    }

    @Override
    public void postRoom(String name, int peopleCount, String device, File imageFile) {
        // Without a photo, the room is posted directly with an empty attachment map.
        if (imageFile == null) {
            Api.subscribe(mView, Api.getReservationApi().postRoom(
                    RequestBody.create(null, name),
                    peopleCount,
                    RequestBody.create(null, device),
                    new HashMap<>()), mView::onPostSuccess);
        } else {
            List<File> files = new ArrayList<>(1);
            files.add(imageFile);
            // The photo is uploaded first and the resulting attachments feed the room post, so
            // success fires only after both steps finish.
            Api.subscribe(mView, Api.createAttachments(mView, files)
                    .flatMapCompletable(attachments -> Api.getReservationApi()
                            .postRoom(
                                    RequestBody.create(null, name),
                                    peopleCount,
                                    RequestBody.create(null, device),
                                    attachments)), mView::onPostSuccess);
        }
    }
}
