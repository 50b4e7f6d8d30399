/*
 * Shows the web page named by the "url" extra in a WebView, under a header whose text comes from
 * the "title" extra. setupWebView is called once from onCreate; it looks up the views, configures
 * the WebView and starts the load. The WebViewClient drops requests that AdBlocker.shouldBlock
 * matches, passes a few app schemes to other apps and keeps all other navigation inside this
 * WebView. The WebChromeClient drives the progress bar, and the back key walks the WebView history
 * before closing the activity.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.AdBlocker;

public class ZhuantiContentActivty extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private String url;
    private ImageView backButton;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_content_activty);
        setupWebView();
    }

    public void setupWebView() {
        titleView = (TextView) findViewById(R.id.headTitle);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        titleView.setText(title);
        /**
         * 透明化状态栏
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);//打开关闭屏幕自适应
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true); //支持js
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The URL is lowercased before the AdBlocker check, so matching ignores letter
                // case, and the lowercased form is also what goes to super. A blocked URL gets an
                // empty response with null MIME type, encoding and data, so nothing is loaded for
                // it. Otherwise super returns null and the WebView fetches the resource normally.
                String urlToLoad = url.toLowerCase();
                /**
                 * 拦截请求
                 */
                return AdBlocker.shouldBlock(getBaseContext(), urlToLoad) ?
                        new WebResourceResponse(null, null, null) :
                        super.shouldInterceptRequest(view, urlToLoad);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("==", "url:" + url);
                try {
                    // The WebView cannot show these schemes, so they go out as an ACTION_VIEW
                    // intent to whatever app handles them. Returning true stops the WebView from
                    // trying the link itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("baidumap://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ZhuantiContentActivty.this.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the other app throws, for example when no app handles the
                    // scheme, the page stays, as the WebView cannot load the scheme either.
                    return true;
                }
                // Every other URL loads in this same WebView, so links stay on this screen and
                // enter its back history. Returning true stops the WebView from handling the
                // navigation a second time.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP errors are only logged with their status code and MIME type; nothing is
                // shown on screen.
                Log.d("==", "onReceivedHttpError:StatusCode:" + errorResponse.getStatusCode() + ":TYPe:" + errorResponse.getMimeType());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling from super runs first, and the error is then logged.
                super.onReceivedSslError(view, handler, error);
                Log.d("==", "onReceivedSslError:" + error.toString());
                webView.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("==", "onReceivedError:" + error.toString());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is copied straight onto the bar.
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again while a later navigation loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key first steps back through pages visited in this WebView. The
        // activity closes only when no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The header back image closes the activity at once, without walking the WebView history
        // as the back key does.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
