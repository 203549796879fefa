/*
 * Sends the profile-screen actions to the user API. Each method builds a Gson JsonObject body or
 * passes a plain argument, hands the request and the view to Api.subscribe, and calls the matching
 * view callback with the values it was given once the call succeeds. Both the old and the new
 * password are MD5-hashed through HashUtils before they are sent. Logout is the one call with its
 * own error handler.
 */
package cn.galleno.oa.ui.main.me;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.ErrorAction;

import com.google.gson.JsonObject;
import com.alsavo.helper.util.HashUtils;

final class MePresenter implements MeContract.Presenter {

    private final MeContract.View mView;

    MePresenter(MeContract.View view) {
        mView = view;
    }

    @Override
    public void changePhone(final String phone) {
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        Api.subscribe(mView, Api.getUserApi().patchTeacherInfo(json),
                () -> mView.onChangePhoneSuccess(phone));
    }

    @Override
    public void bind(final String type, String code) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        // The value passed in as code is sent under the key openid, while type is echoed back to
        // onBindSuccess together with the user the call returns.
        json.addProperty("openid", code);
        Api.subscribe(mView, Api.getUserApi().openBind(json),
                user -> mView.onBindSuccess(type, user));
    }

    @Override
    public void unBind(final String type) {
        Api.subscribe(mView, Api.getUserApi().openUnBind(type),
                () -> mView.onUnBindSuccess(type));
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        JsonObject json = new JsonObject();
        json.addProperty("oldPassword", HashUtils.md5(oldPassword));
        json.addProperty("newPassword", HashUtils.md5(newPassword));
        Api.subscribe(mView, Api.getUserApi().patchPassword(json),
                () -> mView.onChangePasswordSuccess());
    }

    @Override
    public void postFeedback(String content) {
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        Api.subscribe(mView, Api.getUserApi().postFeedback(json),
                () -> mView.onPostFeedbackSuccess());
    }

    @Override
    public void logout() {
        Api.subscribe(mView, true, Api.getUserApi().logout(), () -> mView.onLogoutComplete(),
                new ErrorAction(mView) {
                    @Override
                    public void onError(String message) {
                        // The error message is ignored and onLogoutComplete runs here too, so the
                        // view finishes logging out whether the server call succeeds or fails.
                        MePresenter.this.mView.onLogoutComplete();
                    }
                });
    }

}
