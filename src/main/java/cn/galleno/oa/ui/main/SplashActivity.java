/*
 * Shows a splash screen and routes the user onward. With no stored token it opens login after two
 * seconds. With a token it loads startup data and opens the main screen on success, falling back
 * to login on error or after five seconds. A single Runnable posted on a Handler performs the
 * login route, so each path cancels it before moving on.
 */
package cn.galleno.oa.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.login.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public final class SplashActivity extends BaseActivity {

    private final Handler mHandler = new Handler();
    private final Runnable mRunnable = () -> {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (TextUtils.isEmpty(Config.getInstance(this).getToken())) {
            mHandler.postDelayed(mRunnable, 2000);
        } else {
            // The five-second post acts as a timeout: if the request has not finished by then,
            // login opens.
            mHandler.postDelayed(mRunnable, 5000);
            addDisposable(Api.getUserApi().loadReady()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // Startup data is saved into Config before MainActivity starts, so it is
                        // in place when that screen reads from Config.
                        Config.getInstance(this).parseLoadReady(response).apply();
                        mHandler.removeCallbacks(mRunnable);
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }, ex -> {
                        // A 401 response clears the push alias and tags before the app returns to
                        // login.
                        if (ex instanceof HttpException && ((HttpException) ex).code() == 401) {
                            JPushInterface.deleteAlias(this, 0);
                            JPushInterface.cleanTags(this, 0);
                        }
                        // The pending post is cancelled and the login route runs at once, so login
                        // does not open twice.
                        mHandler.removeCallbacks(mRunnable);
                        mRunnable.run();
                    }));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the pending post so login does not open after the user has backed out.
        mHandler.removeCallbacks(mRunnable);
    }
}
