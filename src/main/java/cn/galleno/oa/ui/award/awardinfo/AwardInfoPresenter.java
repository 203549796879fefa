/*
 * Sends an approval through patchAwardInfo, wrapping the comment and images strings as request
 * bodies with no media type, passing null for three fields and an empty attachment map. It hands
 * the view and its onApproveSuccess method to Api.subscribe as the completion callback.
 */
package cn.galleno.oa.ui.award.awardinfo;

import cn.galleno.oa.data.Api;

import java.util.HashMap;

import okhttp3.RequestBody;

final class AwardInfoPresenter implements AwardInfoContract.Presenter {

    private final AwardInfoContract.View mView;

    AwardInfoPresenter(AwardInfoContract.View view) {
        mView = view;
    }

    @Override
    public void approveAwardInfo(int id, int type, int level, String comment, String images, int status) {
        HashMap<String, RequestBody> attachments = new HashMap<>(5, 1.0F);
        Api.subscribe(
                mView,
                Api.getAwardApi().patchAwardInfo(id, null, null, type, level, null, status, RequestBody.create(null, comment), RequestBody.create(null, images), attachments),
                mView::onApproveSuccess
        );
    }
}
