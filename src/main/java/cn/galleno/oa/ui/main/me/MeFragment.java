/*
 * Shows the signed-in user's profile and settings, and turns taps into dialogs, third-party
 * authorization calls or presenter requests. Stored values from Config fill the screen when the
 * view is first built. Each presenter success callback then updates both the on-screen label and
 * Config, so the two stay in step. Binding runs in stages: JShare authorizes or removes
 * authorization, mAuthListener receives the result and forwards the open id or bind type to the
 * presenter, and onBindSuccess or onUnBindSuccess records the outcome. Dialog input fields are
 * rebuilt every time a dialog opens and are read by that dialog's OK handler.
 */
package cn.galleno.oa.ui.main.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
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
import cn.jpush.android.api.JPushInterface;
import cn.galleno.oa.Application;
import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.User;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.login.LoginActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.webview.WebViewActivity;

import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.RegexUtils;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.TextAvatarView;

public final class MeFragment extends BaseFragment implements MeContract.View {
    /**
     * Type keys passed to the presenter and matched again in onBindSuccess and onUnBindSuccess;
     * the presenter's callbacks must echo one of these exact strings, or the switch there does
     * nothing.
     */
    private static final String BIND_TYPE_QQ = "qq";
    private static final String BIND_TYPE_WEIBO = "weibo";

    @BindView(R.id.textavatarview_avatar)
    TextAvatarView mTextAvatarView;
    @BindView(R.id.textview_phone)
    TextView mTextViewPhone;
    @BindView(R.id.textview_bind_qq)
    TextView mTextViewBindQQ;
    @BindView(R.id.textview_bind_weibo)
    TextView mTextViewBindWeibo;
    @BindView(R.id.textview_report)
    TextView mTextViewReport;
    @BindView(R.id.textview_realname)
    TextView mTextViewRealname;
    @BindView(R.id.textview_cachesize)
    TextView mTextViewCacheSize;
    @BindView(R.id.switch_push)
    Switch mSwitchPush;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Created with this fragment as its view in the field initializer, so it exists before
     * onCreateView and lives as long as the fragment instance.
     */
    private final MeContract.Presenter mPresenter = new MePresenter(this);
    /**
     * Set by the dialog view builders each time a dialog opens, so these point at the inputs of
     * the most recently shown dialog and are null until that dialog has been opened once.
     */
    private TextInputEditText mTextInputEditTextPhone;
    private TextInputEditText mTextInputEditTextOldPassword;
    private TextInputEditText mTextInputEditTextNewPassword;
    private TextInputEditText mTextInputEditTextReNewPassword;
    private EditText mEditTextFeedback;
    /**
     * Receives JShare results for both authorize and remove-authorize calls; every callback calls
     * hideLoading first, although only the authorize path shows loading beforehand.
     */
    private final AuthListener mAuthListener = new AuthListener() {
        @Override
        public void onComplete(Platform platform, int action, BaseResponseInfo baseResponseInfo) {
            hideLoading();
            switch (action) {
                // authorize finished
                case Platform.ACTION_AUTHORIZE:
                    // On authorize, the response is cast to AccessTokenInfo to read the open id,
                    // which is sent to the presenter; the platform name decides the bind type.
                    if (platform.getName().equals(QQ.Name)) {
                        mPresenter.bind(BIND_TYPE_QQ, ((AccessTokenInfo) baseResponseInfo).getOpenid());
                    } else if (platform.getName().equals(SinaWeibo.Name)) {
                        mPresenter.bind(BIND_TYPE_WEIBO, ((AccessTokenInfo) baseResponseInfo).getOpenid());
                    } else {
                        showError("未知授权");
                    }
                    break;
                // remove authorize finished
                case Platform.ACTION_REMOVE_AUTHORIZE:
                    // Removal carries no token, so only the bind type goes to the presenter; the
                    // stored open id is cleared later, in onUnBindSuccess.
                    if (platform.getName().equals(QQ.Name)) {
                        mPresenter.unBind(BIND_TYPE_QQ);
                    } else if (platform.getName().equals(SinaWeibo.Name)) {
                        mPresenter.unBind(BIND_TYPE_WEIBO);
                    } else {
                        showError("未知授权");

                    }
                    break;
                // Any other action code is treated as a failed authorization.
                default:
                    showError("授权失败");
                    break;
            }
        }

        @Override
        public void onError(Platform platform, int action, int err, Throwable throwable) {
            // Errors are reported per platform; the error code and throwable are not shown to the
            // user.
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
            // Cancelling only dismisses the loading indicator; stored bindings and labels stay as
            // they were.
            hideLoading();
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in mView and reused, so binding, toolbar setup and filling
        // from Config happen only on the first call. Later calls return the same tree with
        // whatever the callbacks have since written into it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_me, container, false);
            ButterKnife.bind(this, mView);
            ((BaseActivity) getActivity()).setToolbar(mToolbar);
            // Initial labels come from the values persisted in Config, not from the presenter.
            mTextViewPhone.setText(Config.getInstance(getContext()).getPhone());
            mTextViewRealname.setText(Config.getInstance(getContext()).getRealname());
            mTextAvatarView.setText(Config.getInstance(getContext()).getRealname());
            mTextViewCacheSize.setText(Formatter.formatFileSize(getContext(), getCacheSize()));
            // A non-empty stored open id means the account is bound, so the label offers
            // unbinding; the same test in bindQQ and bindWeibo picks which action a tap performs.
            if (!TextUtils.isEmpty(Config.getInstance(getContext()).getQQOpenId())) {
                mTextViewBindQQ.setText(R.string.unbind_qq);
            }
            if (!TextUtils.isEmpty(Config.getInstance(getContext()).getWeiboOpenid())) {
                mTextViewBindWeibo.setText(R.string.unbind_weibo);
            }
            // The report entry is shown only when the stored permission's report flag equals
            // exactly 1; any other value leaves it as the layout set it.
            if (Config.getInstance(getContext()).getAuth().getReport() == 1) {
                mTextViewReport.setVisibility(View.VISIBLE);
                ViewGroup viewGroup = (ViewGroup) mTextViewReport.getParent();
            /*同时显示报表项后面紧跟的视图*/
                View view = viewGroup.getChildAt(viewGroup.indexOfChild(mTextViewReport) + 1);
                view.setVisibility(View.VISIBLE);
            }
            // The switch reflects the push service state: it is checked unless push has been
            // stopped.
            mSwitchPush.setChecked(!JPushInterface.isPushStopped(getContext()));
        }
        return mView;
    }

    /**
     * Opens a dialog with a fresh phone field; the OK handler validates it with
     * RegexUtils.validPhone, and only a passing number reaches the presenter, whose success
     * returns through onChangePhoneSuccess.
     */
    @OnClick(R.id.relativelayout_change_phone)
    void changePhone() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.change_phone)
                .setView(getChangePhoneView())
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The dialog closes on OK either way, so a rejected number shows a warning and
                    // has to be entered again in a new dialog.
                    if (!RegexUtils.validPhone(mTextInputEditTextPhone.getText().toString())) {
                        showWarning("请输入正确的手机号码");
                        return;
                    }
                    mPresenter.changePhone(mTextInputEditTextPhone.getText().toString());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Builds the dialog body and stores the new edit text in mTextInputEditTextPhone, which the OK
     * handler reads; calling it again replaces that reference.
     */
    private View getChangePhoneView() {
        mTextInputEditTextPhone = new TextInputEditText(getContext());
        mTextInputEditTextPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mTextInputEditTextPhone.setHint(R.string.new_phone);
        TextInputLayout textInputLayout = new TextInputLayout(getContext());
        textInputLayout.addView(mTextInputEditTextPhone);
        // 20dp, converted to pixels, is applied on all four sides of the input layout.
        int padding = ScreenUtils.dpToPx(getContext(), 20);
        textInputLayout.setPadding(padding, padding, padding, padding);
        return textInputLayout;
    }

    /**
     * Tapping toggles: with a stored QQ open id it asks for confirmation and removes
     * authorization, otherwise it shows loading and starts authorization. Either way the outcome
     * arrives in mAuthListener.
     */
    @OnClick(R.id.textview_bind_qq)
    void bindQQ() {
        if (!TextUtils.isEmpty(Config.getInstance(getContext()).getQQOpenId())) {
            new AlertDialog.Builder(getContext())
                    .setMessage("是否确定解绑QQ账号？")
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        JShareInterface.removeAuthorize(QQ.Name, mAuthListener);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            showLoading();
            JShareInterface.authorize(QQ.Name, mAuthListener);
        }
    }

    /**
     * Same toggle as bindQQ, keyed on the stored Weibo open id.
     */
    @OnClick(R.id.textview_bind_weibo)
    void bindWeibo() {
        if (!TextUtils.isEmpty(Config.getInstance(getContext()).getWeiboOpenid())) {
            new AlertDialog.Builder(getContext())
                    .setMessage("是否确定解绑新浪微博账号？")
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        JShareInterface.removeAuthorize(SinaWeibo.Name, mAuthListener);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            showLoading();
            JShareInterface.authorize(SinaWeibo.Name, mAuthListener);
        }
    }

    /**
     * Opens the financial report page in WebViewActivity; the path is appended directly to the
     * server url, so any separating slash has to come from that url.
     */
    @OnClick(R.id.textview_report)
    void getReport() {
        startActivity(new Intent(getContext(), WebViewActivity.class)
                .putExtra("url", Application.getApplication(getContext()).getServerUrl() + "api/report/financialStatements")
                .putExtra("title", getString(R.string.financial_report)));
    }

    /**
     * Opens the password dialog; its OK handler checks the inputs in a fixed order and sends the
     * old and new passwords to the presenter only when all checks pass.
     */
    @OnClick(R.id.textview_change_password)
    void changePassword() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.change_password)
                .setView(getChangePasswordView())
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Checks run in this order, and the first failure shows its warning and stops:
                    // empty old, empty new, confirmation not matching new, new equal to old. For
                    // example, old "abc", new "abc", repeat "abc" passes the match check and is
                    // rejected by the last one; an empty repeat with a non-empty new fails the
                    // match check.
                    if (mTextInputEditTextOldPassword.length() == 0) {
                        showWarning("原密码不能为空");
                        return;
                    }
                    if (mTextInputEditTextNewPassword.length() == 0) {
                        showWarning("新密码不能为空");
                        return;
                    }
                    if (!mTextInputEditTextReNewPassword.getText().toString().equals(mTextInputEditTextNewPassword.getText().toString())) {
                        showWarning("两次新密码不一致");
                        return;
                    }
                    if (mTextInputEditTextNewPassword.getText().toString().equals(mTextInputEditTextOldPassword.getText().toString())) {
                        showWarning("新旧密码不能一样");
                        return;
                    }
                    mPresenter.changePassword(mTextInputEditTextOldPassword.getText().toString(), mTextInputEditTextNewPassword.getText().toString());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Inflates the password dialog layout and keeps its three fields for the OK handler; each call
     * replaces the previous references.
     */
    private View getChangePasswordView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_me_alertdialog_changepassword, null, false);
        mTextInputEditTextOldPassword = view.findViewById(R.id.edittext_oldpassword);
        mTextInputEditTextNewPassword = view.findViewById(R.id.edittext_newpassword);
        mTextInputEditTextReNewPassword = view.findViewById(R.id.edittext_renewpassword);
        return view;
    }

    /**
     * A Switch toggles itself before its click listener runs, so isChecked here is the state the
     * user just chose, and push is resumed or stopped to match.
     */
    @OnClick(R.id.switch_push)
    void onSwitchPush(Switch switchPush) {
        if (switchPush.isChecked()) {
            JPushInterface.resumePush(getContext());
        } else {
            JPushInterface.stopPush(getContext());
        }
    }

    /**
     * The cache size label is recomputed only after a successful clear; on failure it keeps the
     * old figure.
     */
    @OnClick(R.id.relativelayout_clear_cache)
    void clearCache() {
        if (FileUtils.clearCache(getContext())) {
            showSuccess("清除缓存成功");
            mTextViewCacheSize.setText(Formatter.formatFileSize(getContext(), getCacheSize()));
        } else {
            showError("清除缓存失败");
        }
    }

    /**
     * Only non-empty feedback is sent; whitespace-only text counts as non-empty because only the
     * length is checked.
     */
    @OnClick(R.id.textview_add_feedback)
    void addFeedback() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.feedback)
                .setView(getFeedbackView())
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (mEditTextFeedback.length() > 0) {
                        mPresenter.postFeedback(mEditTextFeedback.getText().toString());
                    } else {
                        showWarning("请输入反馈内容");
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Builds a six-line, top-start aligned text box that fills the dialog width, with 10dp above
     * and below and twice that on each side.
     */
    private View getFeedbackView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        int padding = ScreenUtils.dpToPx(getContext(), 10);
        mEditTextFeedback = new EditText(getContext());
        mEditTextFeedback.setHint("请输入反馈内容");
        mEditTextFeedback.setLines(6);
        mEditTextFeedback.setGravity(Gravity.START);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding * 2, padding, padding * 2, padding);
        linearLayout.addView(mEditTextFeedback, layoutParams);
        return linearLayout;
    }

    /**
     * Resets the stored ignore-version value to 0 and applies it before asking MainActivity to run
     * its version check with true; the cast assumes the host is a MainActivity.
     */
    @OnClick(R.id.textview_check_version)
    void checkVersion() {
        Config.getInstance(getContext()).setIgnoreVersion(0).apply();
        ((MainActivity) getActivity()).checkVersion(true);
    }

    /**
     * Shows the app name followed by a version text that is a literal in this method.
     */
    @OnClick(R.id.textview_about)
    void showAbout() {
        new AlertDialog.Builder(getContext())
                .setMessage(String.format("%s  v%s", getString(R.string.app_name), "0.9.0"))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Logout only asks the presenter; local clean-up waits for onLogoutComplete.
     */
    @OnClick(R.id.button_logout)
    void logout() {
        mPresenter.logout();
    }


    /**
     * Updates the label and persists the new phone in Config, which is where onCreateView reads it
     * the next time the view is built.
     */
    @Override
    public void onChangePhoneSuccess(String phone) {
        showSuccess("修改成功");
        mTextViewPhone.setText(phone);
        Config.getInstance(mView.getContext())
                .setPhone(phone)
                .apply();
    }

    /**
     * Stores the open id from the User returned by the presenter, not the one JShare supplied, and
     * flips the label to unbind. A type other than the two known keys still shows success but
     * changes nothing.
     */
    @Override
    public void onBindSuccess(String type, User user) {
        showSuccess("绑定成功");
        switch (type) {
            case BIND_TYPE_QQ:
                Config.getInstance(getContext())
                        .setQQOpenId(user.getQQOpenId())
                        .apply();
                mTextViewBindQQ.setText(R.string.unbind_qq);
                break;
            case BIND_TYPE_WEIBO:
                Config.getInstance(getContext())
                        .setWeiboOpenid(user.getWeiboOpenId())
                        .apply();
                mTextViewBindWeibo.setText(R.string.unbind_weibo);
                break;
        }
    }

    /**
     * Clears the stored open id so the next tap on the entry starts authorization again, and
     * restores the bind label.
     */
    @Override
    public void onUnBindSuccess(String type) {
        showSuccess("解绑成功");
        switch (type) {
            case BIND_TYPE_QQ:
                Config.getInstance(getContext())
                        .setQQOpenId(null)
                        .apply();
                mTextViewBindQQ.setText(R.string.bind_qq);
                break;
            case BIND_TYPE_WEIBO:
                Config.getInstance(getContext())
                        .setWeiboOpenid(null)
                        .apply();
                mTextViewBindWeibo.setText(R.string.bind_weibo);

        }
    }

    @Override
    public void onChangePasswordSuccess() {
        showSuccess("修改成功");
    }

    @Override
    public void onPostFeedbackSuccess() {
        showSuccess("反馈成功，我们会尽快处理！");
    }

    /**
     * Clears the cache, wipes every Config value, and deletes the JPush alias and tags (both with
     * sequence 0). It then opens LoginActivity and finishes the host activity so Back cannot
     * return to it.
     */
    @Override
    public void onLogoutComplete() {
        FileUtils.clearCache(getContext());
        Config.getInstance(getContext())
                .clear()
                .apply();
        JPushInterface.deleteAlias(getContext(), 0);
        JPushInterface.cleanTags(getContext(), 0);
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

    /**
     * Cache size is the sum of the internal and external cache directories as measured by
     * FileUtils.getFileSize, in bytes as expected by Formatter.formatFileSize.
     */
    private long getCacheSize() {
        return FileUtils.getFileSize(getContext().getCacheDir()) + FileUtils.getFileSize(getContext().getExternalCacheDir());
    }
}
