/*
 * Defines the two sides of the login screen's presenter/view split. The presenter accepts
 * phone/password or third-party openId requests, plus cancellation. The view receives either the
 * loaded startup data or a request to bind an openId to an account.
 */
package cn.galleno.oa.ui.login;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface LoginContract {

	interface Presenter extends BasePresenter {

		void login(@NonNull String phone, @NonNull String password);

		void openLogin(@NonNull String type, @NonNull String openId);

		void openBind(@NonNull String type, @NonNull String openId, @NonNull String phone, @NonNull String password);

		void cancelLogin();

	}

	interface View extends BaseView {

		void onLoadReadySuccess(@NonNull JsonObject jsonObject);

		void showBind(@NonNull String type, @NonNull String openId);

	}

}
