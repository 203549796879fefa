/*
 * Defines the two sides of the account settings screen: the presenter takes user actions such as
 * binding a social account, changing phone or password, posting feedback and logging out, and
 * reports each success back through the matching view callback.
 */
package cn.galleno.oa.ui.main.me;

import cn.galleno.oa.data.entity.User;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface MeContract {
    interface View extends BaseView {
        void onBindSuccess(String type, User user);

        void onUnBindSuccess(String type);

        void onChangePasswordSuccess();

        void onChangePhoneSuccess(String phone);

        void onPostFeedbackSuccess();

        void onLogoutComplete();
    }

    interface Presenter extends BasePresenter {
        void bind(String type, String openId);

        void changePhone(String phone);

        void unBind(String type);

        void changePassword(String oldPassword, String newPassword);

        void postFeedback(String content);

        void logout();
    }
}
