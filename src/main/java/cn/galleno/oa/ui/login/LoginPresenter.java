/*
 * Sends three kinds of login request: password login, third-party openId login, and openId
 * binding. Each success is chained into a second request for startup data. A successful login
 * returns a User, which mLoginSuccess saves to Config and registers as a JPush alias before
 * calling loadReady. mLoadReadySuccess then hands that result to the view. Only the latest
 * request's Disposable is kept, and cancelLogin disposes it.
 */
package cn.galleno.oa.ui.login;

import android.support.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;
import cn.galleno.oa.Application;
import cn.galleno.oa.Config;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.ErrorAction;
import cn.galleno.oa.data.entity.User;

import com.google.gson.JsonObject;
import com.alsavo.helper.util.HashUtils;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

final class LoginPresenter implements LoginContract.Presenter {

	private final LoginContract.View mView;

	private Disposable mDisposableLogin;

	LoginPresenter(@NonNull LoginContract.View view) {
		mView = view;
	}

	@Override
	public void login(@NonNull String phone, @NonNull String password) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("phone", phone);
		// The password is sent as its MD5 hash, not as typed; openBind does the same.
		jsonObject.addProperty("password", HashUtils.md5(password));
		mDisposableLogin = Api.subscribe(mView, Api.getUserApi().login(jsonObject)
				.flatMap(mLoginSuccess), mLoadReadySuccess);
	}

	@Override
	public void openLogin(@NonNull String type, @NonNull String openId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("type", type);
		jsonObject.addProperty("openid", openId);
		// Any error from the openId login is taken to mean the account is not yet bound, so it
		// opens the bind dialog with the same type and openId.
		mDisposableLogin = Api.subscribe(mView, true, Api.getUserApi().openLogin(jsonObject)
				.flatMap(mLoginSuccess), mLoadReadySuccess, new ErrorAction(mView) {
			@Override
			public void onError(@NonNull String message) {
				mView.showBind(type, openId);
			}
		});
	}

	@Override
	public void openBind(@NonNull String type, @NonNull String openId, @NonNull String phone, @NonNull String password) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("type", type);
		jsonObject.addProperty("openid", openId);
		jsonObject.addProperty("phone", phone);
		jsonObject.addProperty("password", HashUtils.md5(password));
		mDisposableLogin = Api.subscribe(mView, Api.getUserApi().openBind(jsonObject)
				.flatMap(mLoginSuccess), mLoadReadySuccess);
	}

	@Override
	public void cancelLogin() {
		// Only the most recently started request is held, so earlier ones are not disposed here.
		// Calling this when nothing was started, or after the request has been disposed, does
		// nothing.
		if (mDisposableLogin != null && !mDisposableLogin.isDisposed()) {
			mDisposableLogin.dispose();
		}
	}

	private final Function<User, Single<JsonObject>> mLoginSuccess = new Function<User, Single<JsonObject>>() {
		@Override
		public Single<JsonObject> apply(@NonNull User user) throws Exception {
			Config.getInstance(mView.getContext()).setId(user.getId())
					.setPhone(user.getPhone())
					.setRealname(user.getRealname())
					.setQQOpenId(user.getQQOpenId())
					.setWeiboOpenid(user.getWeiboOpenId())
					.apply();
			// The alias is built from the user id, so id 42 gives "10001_42". In debug mode it
			// becomes "dev_10001_42" and the tag set is {"dev"}; otherwise the tags passed are
			// null.
			final String ALIAS = String.format(Locale.CHINA, "10001_%d", user.getId());
			final Set<String> tags;
			String alias = ALIAS;
			if (Application.DEBUG) {
				alias = String.format("dev_%s", ALIAS);
				tags = new HashSet<>(1, 1.0f);
				tags.add("dev");
			} else {
				tags = null;
			}
			JPushInterface.setAlias(mView.getContext(), 0, alias);
			JPushInterface.setTags(mView.getContext(), 0, tags);
			// Returning the loadReady call makes flatMap run it only after the user is stored, so
			// its result reaches mLoadReadySuccess.
			return Api.getUserApi().loadReady();
		}
	};

	private final Consumer<JsonObject> mLoadReadySuccess = new Consumer<JsonObject>() {
		@Override
		public void accept(@NonNull JsonObject jsonObject) throws Exception {
			mView.onLoadReadySuccess(jsonObject);
		}
	};

}
