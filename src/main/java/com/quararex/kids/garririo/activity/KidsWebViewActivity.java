/*
 * Shows a web page in a WebView inside a pull-to-refresh layout. onCreate configures the view and
 * starts the first load through onRefresh, which always loads the "url" extra as mapped by
 * HttpClient.serverUrl. Every end-of-load path in both clients calls stopRefreshing, so the
 * spinner always clears. Backing out when the app reports at most one activity opens the main
 * screen first.
 */
package com.quararex.kids.garririo.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.kids.R;
import unnamed.HttpClient;
import com.quararex.kids.jalbeno.activity.DiActionBarActivity;
import com.quararex.kids.garririo.GarriRioApplication;
import com.wifi.openapi.data.WKData;

public class KidsWebViewActivity extends DiActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        setTitle("儿歌优优");
        String pushKey = getIntent().getStringExtra("pushKey");

        // A non-empty "pushKey" extra marks an open from a push notification and sends its own
        // event; key abc, for example, sends "push_abc".
        if (!TextUtils.isEmpty(pushKey)) { //推送打开的

            WKData.onEvent("push_" + pushKey);
        }

        webView = findViewById(R.id.nr);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopRefreshing();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                stopRefreshing();
            }

            // The request-based overload exists only from API 23, so the older one is still needed
            // to stop the spinner on earlier devices; where both fire, the second stopRefreshing
            // call does no harm.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                stopRefreshing();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                stopRefreshing();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The certificate error is refused with cancel() and super is not called, so such
                // a page never loads and only the spinner is cleared.
                handler.cancel();
                stopRefreshing();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Full progress counts as another end signal, so whichever comes first, this or
                // onPageFinished, stops the spinner.
                if (newProgress == 100) {
                    stopRefreshing();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // AUTO_TITLE defaults to true; empty page titles are skipped so the fixed title
                // set in onCreate stays.
                if (getIntent().getBooleanExtra("AUTO_TITLE", true) && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });

        WebSettings webSetting = webView.getSettings();
        webSetting.setBuiltInZoomControls(false); //显示放大缩小 controler
        webSetting.setJavaScriptEnabled(true); //支持js
        webSetting.setSupportZoom(false);//缩放开关
        // 设置此属性，可任意比例缩放。大视图模式
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even after it has expired, so a refresh can
        // show old content.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (getIntent().getBooleanExtra("PC", false)) {
            webSetting.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36");
        }
        //在5.0以上https页面可加载http的图片和媒体，不加载http脚本(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        refreshLayout = findViewById(R.id.jq);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_purple);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is turned on by hand because the layout calls onRefresh only after a user
        // swipe, and here onRefresh is called directly; refreshLayout must be assigned before that
        // call since the client callbacks use it.
        refreshLayout.setRefreshing(true);

        onRefresh();
    }

    @Override
    public void onBackPressed() {

        // When activityCount is at most 1, the main screen is started by its data URI before this
        // activity finishes, so backing out lands in the app instead of leaving it.
        if (GarriRioApplication.getInstance().activityCount <= 1) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("kyy://app.example/main"));
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached and emptied first, and destroy() comes last because the view
        // must not be used after it.
        ViewParent viewParent = webView.getParent();

        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(webView);
        }

        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public final void onRefresh() {
        // Loads the original "url" extra again rather than calling reload(), so a swipe returns to
        // the start page even after the user has followed links.
        webView.loadUrl(HttpClient.serverUrl(getIntent().getStringExtra("url")));
    }

    public final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }
}
