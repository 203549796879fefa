/*
 * Shows a page whose URL and title arrive as Intent extras, in a vertical layout with a toolbar
 * above a full-size WebView that has JavaScript and caching on. The page is requested with a Token
 * header taken from Config. Back presses step through the page history before leaving, and the
 * WebView is torn down in onDestroy.
 */
package cn.galleno.oa.ui.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

public final class WebViewActivity extends BaseActivity {
    public static final String URL = "url";
    public static final String TITLE = "title";
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because it creates mWebView, which loadUrl below uses.
        setContentView(initView());

        // Capacity 1 with load factor 1 fits the single header without the map resizing.
        Map<String, String> headers = new HashMap<>(1, 1);
        headers.put("Token", Config.getInstance(this).getToken());
        mWebView.loadUrl(getIntent().getStringExtra(URL), headers);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private View initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, root, false);
        toolbar.setTitle(getIntent().getStringExtra(TITLE));
        setToolbar(toolbar);
        root.addView(toolbar);

        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(FileUtils.getCacheDir(this).getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        root.addView(mWebView);

        return root;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.clearHistory();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while one exists; only on the first page does it close
        // the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
