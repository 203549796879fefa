package cn.galleno.oa;

import android.content.Context;

import cn.galleno.oa.data.Api;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The application class named in the manifest. It sets up logging, push, share and the shared
 * Retrofit before any screen runs.
 */
public class Application extends android.app.Application {

    /**
     * Debug mode: pre-fills the login password, uses the "dev" push alias, shows raw errors and
     * logs request URLs. Not final, because toggleDebug changes it at run time.
     */
    public static boolean DEBUG = false;

    // Plain Gson with no naming policy: entities name their snake_case keys with @SerializedName.
    private final Gson mGson = new Gson();

    public static Application getApplication(Context context) {
        return (Application) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        JPushInterface.setDebugMode(DEBUG);
        JPushInterface.init(this);
        JShareInterface.init(this);
        // Api's getters need the Retrofit built here.
        Api.initRetrofit(this);
    }

    /**
     * The server address, from the server_url string resource. It ends with '/', as callers
     * append "api/" and relative file paths to it.
     */
    public String getServerUrl() {
        return getString(R.string.server_url);
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Switches debug mode on or off and rebuilds the Retrofit. There is one server setting, so
     * the address stays the same in both modes.
     */
    public void toggleDebug(boolean debug) {
        DEBUG = debug;
        Api.initRetrofit(this);
    }
}
