/*
 * Opens a web page in an in-app WebView with a title bar, a progress bar and a back arrow.
 * onCreate reads the "url" and "title" extras and enables JavaScript and DOM storage. It hands the
 * lowercased page url to RequestBlockingWebViewClient and then loads the page, while the chrome
 * client drives the progress bar. The hardware back key steps back through the page history before
 * leaving; the on-screen arrow closes the screen at once.
 */
package com.example.sdtz.smapull.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.RequestBlockingWebViewClient;

/**
 * Shows the page of the "url" extra under the "title" extra. Requests other than the page itself
 * go through the ad blocker.
 */
public class WebContentActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        ((TextView) findViewById(R.id.headTitle)).setText(intent.getStringExtra("title"));
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The "url" extra is required, since toLowerCase is called on it directly. The lowercased
        // copy goes only to the client; the original is what gets loaded.
        webView.setWebViewClient(new RequestBlockingWebViewClient(this, url.toLowerCase()));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and reappears as soon as a new load, such as a followed
                // link, reports less.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back walks the page history first
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Unlike the back key, the arrow ignores the page history.
                finish();
                break;
        }
    }
}
