/*
 * Wires LoginActivity to its layout. The constructor looks up the four input views by id, stores
 * them in the activity's fields, and attaches click listeners to the three login buttons that call
 * login, loginQQ and loginWeibo. The button views are kept so that unbind can detach their
 * listeners and null every reference, releasing the activity.
 */
package cn.galleno.oa.ui.login;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class LoginActivity_ViewBinding implements Unbinder {
	private LoginActivity target;

	private View view2131296304;
	private View view2131296305;
	private View view2131296306;

	@UiThread
	public LoginActivity_ViewBinding(LoginActivity target) {
		// With no source view given, lookups run against the window's decor view, so the content
		// view must already be set, as onCreate does before binding.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public LoginActivity_ViewBinding(final LoginActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view has the wrong type, and names the
		// field in the message.
		target.mTextInputLayoutPhone = Utils.findRequiredViewAsType(source, R.id.textinputlayout_phone, "field 'mTextInputLayoutPhone'", TextInputLayout.class);
		target.mEditTextPhone = Utils.findRequiredViewAsType(source, R.id.edittext_phone, "field 'mEditTextPhone'", EditText.class);
		target.mTextInputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.textinputlayout_password, "field 'mTextInputLayoutPassword'", TextInputLayout.class);
		target.mEditTextPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'mEditTextPassword'", EditText.class);

		view2131296304 = Utils.findRequiredView(source, R.id.button_login, "method 'login'");
		// The debouncing listener drops rapid repeat clicks, so a double tap does not start two
		// logins.
		view2131296304.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.login();
			}
		});
		view2131296305 = Utils.findRequiredView(source, R.id.button_login_qq, "method 'loginQQ'");
		view2131296305.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.loginQQ();
			}
		});
		view2131296306 = Utils.findRequiredView(source, R.id.button_login_weibo, "method 'loginWeibo'");
		view2131296306.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.loginWeibo();
			}
		});
	}

	@Override
	public void unbind() {
		LoginActivity target = this.target;
		// Unbinding twice is rejected: the first call clears target, so a second call finds it
		// null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTextInputLayoutPhone = null;
		target.mEditTextPhone = null;
		target.mTextInputLayoutPassword = null;
		target.mEditTextPassword = null;

		view2131296304.setOnClickListener(null);
		view2131296304 = null;
		view2131296305.setOnClickListener(null);
		view2131296305 = null;
		view2131296306.setOnClickListener(null);
		view2131296306 = null;
	}
}
