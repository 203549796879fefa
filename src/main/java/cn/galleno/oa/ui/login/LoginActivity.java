/*
 * Drives the login screen: it checks phone and password input, starts QQ or Weibo authorization
 * through JShare, and hands each attempt to a LoginPresenter that talks to the server. Results
 * come back through the LoginContract.View callbacks. showBind opens a dialog to link a
 * third-party openId to an existing account, and onLoadReadySuccess stores the loaded data in
 * Config and moves on to MainActivity. The shared progress dialog is shown while a request or an
 * authorization runs, and cancelling it disposes the pending login request.
 */
package cn.galleno.oa.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.galleno.oa.Application;
import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.main.MainActivity;

import com.google.gson.JsonObject;
import com.alsavo.helper.util.RegexUtils;
import com.alsavo.helper.util.ScreenUtils;

public final class LoginActivity extends BaseActivity implements LoginContract.View {

	/**
	 * Created along with the activity, so the presenter holds this view for the activity's
	 * lifetime and every login path goes through this one instance.
	 */
	private final LoginContract.Presenter mPresenter = new LoginPresenter(this);

	@BindView(R.id.textinputlayout_phone)
	TextInputLayout mTextInputLayoutPhone;
	@BindView(R.id.edittext_phone)
	EditText mEditTextPhone;
	@BindView(R.id.textinputlayout_password)
	TextInputLayout mTextInputLayoutPassword;
	@BindView(R.id.edittext_password)
	EditText mEditTextPassword;

	/**
	 * Created anew each time getBindView builds the bind dialog, so the OK handler in showBind
	 * always reads the fields of the dialog shown most recently.
	 */
	private TextInputEditText mTextInputEditTextPhone;
	private TextInputEditText mTextInputEditTextPassword;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		// Cancelling the progress dialog disposes the in-flight login request, so its result never
		// reaches this screen.
		getProgressDialog().setOnCancelListener(dialog -> mPresenter.cancelLogin());
		// Prefills the phone number saved by the last successful login and puts the cursor at its
		// end.
		mEditTextPhone.setText(Config.getInstance(this).getPhone());
		mEditTextPhone.setSelection(mEditTextPhone.length());
		//debug
		if (Application.DEBUG) {
			mEditTextPassword.setText("<debug-password>");
		}
	}

	@Override
	public void showBind(final String type, final String openId) {
		// The OK handler rejects an empty phone or password with a warning and returns. Otherwise
		// it sends the entered account, together with the provider type and openId, to be bound.
		new AlertDialog.Builder(this)
				.setTitle("绑定账号")
				.setView(getBindView())
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					String phone = mTextInputEditTextPhone.getText().toString();
					String password = mTextInputEditTextPassword.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						showWarning("手机号不能为空");
						return;
					}
					if (TextUtils.isEmpty(password)) {
						showWarning("密码不能为空");
						return;
					}
					mPresenter.openBind(type, openId, phone, password);
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private View getBindView() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// All spacing comes from 20dp: the full amount pads the dialog on every side, and half of
		// it (10dp) separates the explanatory text from the fields.
		int padding = ScreenUtils.dpToPx(this, 20);
		linearLayout.setPadding(padding, padding, padding, padding);

		TextView textView = new TextView(this);
		textView.setText("您是第一次使用第三方登录，需要先绑定原账号。");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, padding / 2);
		linearLayout.addView(textView, layoutParams);

		mTextInputEditTextPhone = new TextInputEditText(this);
		mTextInputEditTextPhone.setHint("手机号");
		mTextInputEditTextPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		TextInputLayout textInputLayout1 = new TextInputLayout(this);
		textInputLayout1.addView(mTextInputEditTextPhone);
		linearLayout.addView(textInputLayout1);

		mTextInputEditTextPassword = new TextInputEditText(this);
		mTextInputEditTextPassword.setHint("密码");
		mTextInputEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		TextInputLayout textInputLayout2 = new TextInputLayout(this);
		textInputLayout2.addView(mTextInputEditTextPassword);
		linearLayout.addView(textInputLayout2);

		return linearLayout;
	}

	/**
	 * Validates both fields and marks each bad one with an error. It calls the presenter only when
	 * neither layout still has its error enabled.
	 */
	@SuppressWarnings("ConstantConditions")
	@OnClick(R.id.button_login)
	void login() {
		String phone = mEditTextPhone.getText().toString();
		final String password = mEditTextPassword.getText().toString();
		// A "123/" prefix turns debug mode on and "321/" turns it off. Either way the
		// four-character prefix is dropped before validation, so "123/13800000000" is checked and
		// sent as "13800000000".
		if (phone.startsWith("123/")) {
			Application.getApplication(this).toggleDebug(true);
			phone = phone.substring(4);
		} else if (phone.startsWith("321/")) {
			Application.getApplication(this).toggleDebug(false);
			phone = phone.substring(4);
		}
		if (TextUtils.isEmpty(phone)) {
			mTextInputLayoutPhone.setError("不能为空");
		} else if (!RegexUtils.validPhone(phone)) {
			mTextInputLayoutPhone.setError("手机格式错误");
		} else {
			// Disabling the error, not just hiding its text, is what lets the isErrorEnabled check
			// below pass on a later valid attempt.
			mTextInputLayoutPhone.setErrorEnabled(false);
		}
		if (TextUtils.isEmpty(password)) {
			mTextInputLayoutPassword.setError("不能为空");
		} else {
			mTextInputLayoutPassword.setErrorEnabled(false);
		}
		// setError with a message enables the error state, so this check catches any field that
		// failed validation above.
		if (mTextInputLayoutPhone.isErrorEnabled() || mTextInputLayoutPassword.isErrorEnabled()) {
			return;
		}
		mPresenter.login(phone, password);
	}

	@OnClick(R.id.button_login_qq)
	void loginQQ() {
		// The loading dialog stays up until the auth listener reports completion, error or cancel.
		// If the device can't authorize with QQ, the dialog is hidden at once.
		showLoading();
		if (JShareInterface.isSupportAuthorize(QQ.Name)) {
			JShareInterface.authorize(QQ.Name, mAuthListener);
		} else {
			hideLoading();
			showWarning("没有找到手机内的QQ");
		}
	}

	@OnClick(R.id.button_login_weibo)
	void loginWeibo() {
		showLoading();
		if (JShareInterface.isSupportAuthorize(SinaWeibo.Name)) {
			JShareInterface.authorize(SinaWeibo.Name, mAuthListener);
		} else {
			hideLoading();
			showWarning("没有找到手机内的微博");
		}
	}

	/**
	 * Persists the loaded data, then finishes this screen after starting MainActivity, so Back
	 * does not return to the login form.
	 */
	@Override
	public void onLoadReadySuccess(JsonObject data) {
		Config.getInstance(this).parseLoadReady(data).apply();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	//第三方登录监听
	private final AuthListener mAuthListener = new AuthListener() {
		// Only an authorize action is treated as carrying an AccessTokenInfo, so any other action
		// fails before the cast. The platform name then selects the type string, "qq" or "weibo",
		// which is sent with the openid to the presenter.
		@Override
		public void onComplete(Platform platform, int action, BaseResponseInfo data) {
			hideLoading();
			if (action != Platform.ACTION_AUTHORIZE) {
				showError("授权失败");
				return;
			}
			if (platform.getName().equals(QQ.Name)) {
				mPresenter.openLogin("qq", ((AccessTokenInfo) data).getOpenid());
			} else if (platform.getName().equals(SinaWeibo.Name)) {
				mPresenter.openLogin("weibo", ((AccessTokenInfo) data).getOpenid());
			} else {
				showError("未知授权");
			}
		}

		@Override
		public void onError(Platform platform, int action, int err, Throwable t) {
			hideLoading();
			if (platform.getName().equals(QQ.Name)) {
				showError("调用QQ失败");
			} else if (platform.getName().equals(SinaWeibo.Name)) {
				showError("调用微博失败");
			} else {
				showError("授权失败");
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// A cancelled authorization just dismisses the loading dialog and shows no message.
			hideLoading();
		}
	};

}
