/*
 * Shows the URL from the host activity's "url" intent extra in a full-screen translucent dialog,
 * with a FlowingViewMenu toolbar, a thin progress bar and a WebView stacked top to bottom.
 * onCreate builds the views through getView, then initControl attaches the web clients and loads
 * the page. MyWebChromeClient advances the progress bar, and MyWebViewCLient shows the bar again
 * at each page start and updates the toolbar's back and forward icons when a page finishes. The
 * back key, the toolbar's return button and the page's JavaScript finish call all end the host
 * activity.
 */
package com.beldelin.platform.fbsdk.android.floatbutton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beldelin.platform.fbsdk.android.utils.BeanUtils;

public class FlowingDialog extends Dialog {

    private String mUrl;
    private WebView mWebView;
    private FlowingViewMenu menu;
    private ProgressBar webViewProgressBar;
    private Activity mActivity;

    public FlowingDialog(Activity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The URL is read once here, so later intents delivered to the activity do not change the
        // page.
        mUrl = context.getIntent().getStringExtra("url");
        mActivity = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.addContentView(getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initControl();
    }

    /**
     * Finishing mActivity as well makes the back key leave the host activity rather than reveal it
     * without the dialog.
     */
    @Override
    public void onBackPressed() {
        this.dismiss();
        mActivity.finish();
    }

    /**
     * The order of addView calls sets the vertical order of menu bar, progress bar and web view.
     * The web view reuses mainP, so it asks for full size with centred gravity. The progress bar
     * is 5 dp tall, for example 10 pixels at density 2.0, and stays hidden until initControl shows
     * it.
     */
    private LinearLayout getView() {
        LinearLayout mainView = new LinearLayout(mActivity);
        LinearLayout.LayoutParams mainP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(mainP);
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setBackgroundColor(Color.parseColor("#e9eaed"));

        webViewProgressBar = new ProgressBar(mActivity);
        LinearLayout.LayoutParams progressP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(mActivity, 5));
        progressP.gravity = Gravity.CENTER;
        webViewProgressBar.setLayoutParams(progressP);
        // 允许进度条显示确定的进度
        BeanUtils.setFieldValue(webViewProgressBar, "mOnlyIndeterminate", false);
        webViewProgressBar.setIndeterminate(false);
        webViewProgressBar.setProgressDrawable(mActivity.getResources().getDrawable(
                android.R.drawable.progress_horizontal));
        webViewProgressBar.setIndeterminateDrawable(mActivity.getResources().getDrawable(
                android.R.drawable.progress_indeterminate_horizontal));
        webViewProgressBar.setMinimumHeight(20);
        webViewProgressBar.setMax(100);
        webViewProgressBar.setVisibility(View.GONE);

        mWebView = new WebView(mActivity);
        mainP.gravity = Gravity.CENTER;
        mWebView.setLayoutParams(mainP);
        mWebView.setBackgroundColor(0xF5F5F5);// 设置背景
        RelativeLayout menuview = menuViews();
        mainView.addView(menuview);
        mainView.addView(webViewProgressBar);
        mainView.addView(mWebView);
        return mainView;
    }

    /**
     * Back and forward act only when the web view's history allows; return matches the back key by
     * dismissing and finishing the activity.
     */
    private RelativeLayout menuViews() {
        menu = new FlowingViewMenu(mActivity);
        RelativeLayout menuview = menu.mainView();
        menu.setMenuListener(new FlowingViewMenu.WebViewMenuListener() {

            @Override
            public void clickRight() {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }

            @Override
            public void clickRef() {
                mWebView.reload();
            }

            @Override
            public void clickLeft() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }

            @Override
            public void clickGoback() {
                FlowingDialog.this.dismiss();
                mActivity.finish();

            }
        });
        return menuview;
    }

    /**
     * The bar is shown at 0 before the first load so it is visible from the start. Page scripts
     * reach the bridge through the global name Android, for example Android.showToast('hi') or
     * Android.finish().
     */
    private void initControl() {
        // 刷新加载网页

        webViewProgressBar.setIndeterminate(false);
        webViewProgressBar.setProgress(0);
        webViewProgressBar.setVisibility(View.VISIBLE);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewCLient());
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.loadUrl(mUrl);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);// 让WebView自动加载图片资源
        webSettings.setBuiltInZoomControls(true);// 设置缩放工具是否可以使用
        webSettings.setJavaScriptEnabled(true);// 设置可以执行脚本语句
        webSettings.setDefaultTextEncodingName("utf-8");// 设置默认的编码
        mWebView.addJavascriptInterface(new WebAppInterface(mActivity), "Android");

    }

    /**
     * 接管js调用的类
     */
    public class WebAppInterface {

        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        /**
         * Finishes the activity without dismissing the dialog first.
         */
        @JavascriptInterface
        public void finish() {
            mActivity.finish();
        }
    }

    /**
     * Progress arrives as 0 to 100, matching setMax(100). The bar hides only at exactly 100, and
     * onPageStarted shows it again.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            webViewProgressBar.setProgress(newProgress);

            if (newProgress == 100) {
                webViewProgressBar.setVisibility(View.GONE);
            }
        }

    }

    // 用来将cookie写入到WebView中,这样WebView就能访问到登陆后的内容
    private void syncCookies(Context context, String url, String klsso, String klperson) {
        // 创建CookieSyncManager的实例
        CookieSyncManager.createInstance(context);
        // Both values must be non-null and non-empty. Each is set as a cookie string for url, and
        // sync then writes them to storage the WebView reads.
        CookieManager cookieManager = CookieManager.getInstance();
        if (klsso != null && !klsso.equals("") && klperson != null && !klperson.equals("")) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, klsso);// 追加klsso到此url的cookie中
            cookieManager.setCookie(url, klperson);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel: 5 dp at density
     * 1.5 gives 7.5 + 0.5, which truncates to 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    class MyWebViewCLient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webViewProgressBar.setProgress(0);
            webViewProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * After each finished page the toolbar icons follow history, so back and forward look
         * active only when the web view can move that way.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (mWebView.canGoBack()) {
                menu.setGobackCanclick(true);
            } else {
                menu.setGobackCanclick(false);
            }

            if (mWebView.canGoForward()) {
                menu.setGoforwardCanclick(true);
            } else {
                menu.setGoforwardCanclick(false);
            }

        }
    }
}
