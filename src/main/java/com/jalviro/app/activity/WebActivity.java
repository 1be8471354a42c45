/*
 * Shows a URL in a WebView. onCreate takes the url, title and menu flag from intent extras, then
 * unregisterListeners finds the views, attaches the chrome, page and download handlers, applies
 * configureWebSettings and loads the page. A title passed with key_title stays fixed, because the
 * setTitle override ignores later titles while pageTitle is non-empty. Back first walks the
 * WebView history before leaving, and onDestroy detaches and destroys the WebView.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

/**
 * web页面
 *
 */
public class WebActivity extends GestureBackActivity
{
    protected WebView webView;
    protected String url;
    // 页面标题
    private String pageTitle;
    // 是否显示进度条
    boolean showProgress = true;
    // 是否显示菜单
    private boolean showMenu = true;
    ProgressBar progressBar;

    // 创建WebChromeClient
    WebChromeClient chromeClient = new WebChromeHandler(this);
    // 创建WebViewClient
    WebViewClient webViewClient = new WebPageClient(this);
    // 下载监听事件
    DownloadListener downloadListener = new WebDownloadListener(this);

    /**
     * Wires up the views and loads the page; it must run after setContentView, since it looks
     * views up by id.
     */
    private void unregisterListeners()
    {
        progressBar = (ProgressBar) findViewById(R.id.progressbar_circular);
        webView = (WebView) findViewById(R.id.web_view);

        // 设置setWebChromeClient对象
        webView.setWebChromeClient(chromeClient);
        // 设置setWebViewClient对象
        webView.setWebViewClient(webViewClient);

        // 设置背景，避免WebView自带白色背景
        webView.setBackgroundColor(0);
        // Setting both a transparent color and zero alpha on the background drawable keeps the
        // page transparent over the layout.
        webView.getBackground().setAlpha(0);
        // 配置webView参数
        configureWebSettings(webView);
        // 获取页面
        webView.loadUrl(url);
    }

    /**
     * 指定WebView属性
     */
    protected void configureWebSettings(WebView webView)
    {
        // 设置下载监听
        webView.setDownloadListener(downloadListener);

        // 获取WebSettings
        WebSettings webSettings = webView.getSettings();
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // Text with no declared charset is decoded as UTF-8.
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 支持javascript弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置图片不显示阻塞网络
        webSettings.setBlockNetworkImage(true);

        // An exception while enabling JavaScript is logged, and the rest of the setup still goes
        // ahead.
        try
        {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e)
        {
            LoggerFactory.getInstance().error(
                    "forum_app",
                    "WebActivity initWebViewParams(...) setJavaScriptEnabled(...) err|"
                            + e.toString(), e);
        }
    }

    /**
     * 设置onPageStarted事件中的界面标题
     */
    protected void onPageStartedTitle(WebView webView, String url, Bitmap favicon)
    {
        this.setTitle(webView.getTitle());
    }

    /**
     * 在当前WebView中加载指定url
     */
    protected boolean shouldLoadUrl(WebView webView, String url)
    {
        // Returns true after loading in this same WebView, so links stay inside the activity.
        webView.loadUrl(url);
        return true;
    }

    /**
     * 设置onPagerFinished事件中的界面标题
     */
    protected void onPageFinishedTitle(WebView webView, String url)
    {

        this.setTitle(webView.getTitle());
    }

    @Override
    public void onBackPressed()
    {
        // Each back press first steps back through the WebView history; only when there is none
        // left does the activity close.
        if (webView != null && webView.canGoBack())
        {
            webView.goBack();
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * 标题栏进度，0-10000
     */
    void updateProgress(int progress)
    {
        // setProgress draws through the window progress feature requested in onCreate; 10000 means
        // complete.
        setProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // FEATURE_PROGRESS must be requested before super.onCreate and setContentView for
        // setProgress to draw the bar.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);

        // 启动自身的Intent
        Intent intent = this.getIntent();
        // A url that is already set, e.g. by a subclass, is kept; otherwise it comes from key_url.
        if (TextUtils.isEmpty(url))
        {
            url = intent.getStringExtra("key_url");
        }
        pageTitle = intent.getStringExtra("key_title");
        if (!TextUtils.isEmpty(pageTitle))
        {
            // super.setTitle is used because this class's override would ignore the call now that
            // pageTitle is set.
            this.title = pageTitle;
            // 设置单一的标题
            super.setTitle(pageTitle);
        }
        // Defaults to true, so the close button shows unless the extra turns it off.
        showMenu = intent.getBooleanExtra("key_has_menu", true);
        // 初始化页面
        setContentView(R.layout.activity_web);
        this.unregisterListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
    {
        menu.clear();

        if (showMenu)
        {
            menu.add(R.string.close).setItemId(R.id.btn_close_web).setIcon(R.drawable.title_close)
                    .setEnabled(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 清空WebView
        try
        {
            // The WebView is detached from its parent before destroy; any exception here is only
            // logged.
            ViewGroup parent = ((ViewGroup) (webView.getParent()));
            if (parent != null)
            {
                parent.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e)
        {
            LoggerFactory.getInstance().error(
                    "forum_app",
                    "WebActivity onDestroy() mWebView err|" + e.toString(), e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        if (item.getItemId() == R.id.btn_close_web)
        {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // Titles from page events are applied only when no fixed title came with the intent.
        if (TextUtils.isEmpty(pageTitle))
        {
            super.setTitle(title);
        }
    }

}
