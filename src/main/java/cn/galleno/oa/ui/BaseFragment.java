package cn.galleno.oa.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.helper.mvp.BaseView;
import com.alsavo.helper.mvp.LazyLoadFragment;
import com.alsavo.helper.permission.Permission;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every fragment. Messages and loading go to the host BaseActivity.
 */
public abstract class BaseFragment<T extends View> extends LazyLoadFragment<T> implements BaseView {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment that is replaced and added again keeps its view and its subscriptions, so
        // they end with the host activity rather than with the fragment.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addDisposable(mCompositeDisposable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same view is returned again by onCreateView, so it must leave its old parent.
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() == null || getActivity().isFinishing()) {
            mCompositeDisposable.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void showWarning(@NonNull CharSequence warning) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showWarning(warning);
    }

    @Override
    public void showSuccess(@NonNull CharSequence success) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showSuccess(success);
    }

    @Override
    public void showError(@NonNull CharSequence error) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showError(error);
    }

    @Override
    public void showLoading() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showLoading();
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).hideLoading();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }
}
