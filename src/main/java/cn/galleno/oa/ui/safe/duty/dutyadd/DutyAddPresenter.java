/*
 * Sends a new duty entry. The attachments are first turned into a map of request parts by
 * Api.createAttachments. The map's keys are then renamed into indexed overallImages fields, and
 * the parts are posted together with the text and the time.
 */
package cn.galleno.oa.ui.safe.duty.dutyadd;

import cn.galleno.oa.data.Api;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

final class DutyAddPresenter implements DutyAddContract.Presenter {

    private final DutyAddContract.View mView;

    DutyAddPresenter(DutyAddContract.View view) {
        mView = view;
    }

    @Override
    public void postDuty(String overall, int dutyTime, List<File> fileData) {
        final Completable c = Api.createAttachments(mView, fileData)
                .flatMapCompletable(map -> {
                    int i = 0;
                    // 重命名为 overallImages[i] 形式的表单字段
                    for (String key : new ArrayList<>(map.keySet())) {
                        map.put(String.format(Locale.CHINA, "overallImages[%d]\"; filename=\"%s",
                                i, key.substring(key.lastIndexOf("\"") + 1)), map.get(key));
                        map.remove(key);
                        i++;
                    }
                    return Api.getDutyApi().postDuty(
                            RequestBody.create(null, overall),
                            dutyTime,
                            map);
                });
        // Api.subscribe receives the view and onPostSuccess as the action to run once the upload
        // completes.
        Api.subscribe(mView, c, mView::onPostSuccess);
    }
}
