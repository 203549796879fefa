/*
 * Turns a failed request's Throwable into a user-facing outcome: a 401 signs the user out, other
 * HTTP errors show the server's "msg" field, and network, file and remaining failures show fixed
 * messages. Messages go to onError, which each subclass implements; Api.subscribe calls accept on
 * the main thread.
 */
package cn.galleno.oa.data;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.galleno.oa.Application;
import cn.galleno.oa.Config;
import cn.galleno.oa.ui.login.LoginActivity;

import com.alsavo.helper.mvp.BaseView;

import io.reactivex.functions.Consumer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Retrofit请求异常处理
 */
public abstract class ErrorAction implements Consumer<Throwable> {

    /**
     * Taken from the view at construction and used for Config, push cleanup and starting
     * LoginActivity.
     */
    private final Context mContext;

    protected ErrorAction(BaseView v) {
        mContext = v.getContext();
    }

    @Override
    public void accept(Throwable e) throws Exception {
        if (e instanceof HttpException) {
            // On a 401 the stored token is cleared, the push alias and tags are removed, and
            // LoginActivity starts in a new task that clears the back stack; onError is not
            // called.
            if (((HttpException) e).code() == 401) {
                Config.getInstance(mContext).setToken(null).apply();
                JPushInterface.deleteAlias(mContext, 0);
                JPushInterface.cleanTags(mContext, 0);
                Intent intent = new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            } else {
                try {
                    // Expects an error body such as {"msg": "..."}; if the body cannot be read or
                    // has no msg key, the catch below supplies the message.
                    onError(new JSONObject(((HttpException) e).response().errorBody().string()).getString("msg"));
                } catch (IOException | JSONException error) {
                    if (Application.DEBUG) {
                        onError(error.getMessage());
                        error.printStackTrace();
                    } else {
                        onError("服务器错误");
                    }
                }
            }
        } else if (e instanceof UnknownHostException || e instanceof NoRouteToHostException || e instanceof SocketTimeoutException) {
            // An unknown host, no route or a socket timeout all produce the same
            // connection-failure message.
            onError("服务器连接失败，请检查网络或者稍后再试！");
        } else if (e instanceof FileNotFoundException) {
            onError("文件下载失败");
        } else {
            // Debug builds show the raw exception message and print the stack trace, while release
            // builds show a fixed generic message.
            if (Application.DEBUG) {
                onError(e.getMessage());
                e.printStackTrace();
            } else {
                onError("系统错误");
            }
        }

    }

    public abstract void onError(String message);
}
