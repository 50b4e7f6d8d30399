/*
 * Lets a WebView load any resource whose lower-cased URL contains the filter string, and answers
 * other requests that AdBlocker.shouldBlock flags with an empty response.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Basic WebViewClient subclass used for ad blocking. It listens for all requests for elements
 * and returns an empty response if the request is determined to be an ad.
 */
public class RequestBlockingWebViewClient extends WebViewClient {
    private Context context;
    private String urlFilter;

    public RequestBlockingWebViewClient(Context context, String filter) {
        this.context = context;
        this.urlFilter = filter;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Only the URL is lower-cased, not urlFilter, so a filter containing capitals never
        // matches. The lowered URL is also what reaches AdBlocker and super.
        url = url.toLowerCase();
        //放行匹配过滤串的url
        if (url.contains(urlFilter)) {
            return super.shouldInterceptRequest(view, url);
        }
        else if (AdBlocker.shouldBlock(context, url)) {
            return new WebResourceResponse(null, null, null);
        }

        return super.shouldInterceptRequest(view, url);
    }
}
