/*
 * Shows a web page in a WebView, taking its address, type, title and share link from the launching
 * Intent, with a title bar, a back button and a share popup that posts a link card to five social
 * platforms through the Umeng share SDK. onCreate sets the layout and then calls initView, which
 * reads the extras, saves them to the "wfconfig" preferences, wires the popup icons, configures
 * the WebView and installs its clients and key listener. Link taps pass through
 * shouldOverrideUrlLoading: app schemes go out as an ACTION_VIEW Intent, and every other URL loads
 * in the same WebView. VideoChromeClient swaps the WebView for a video container when a page goes
 * full screen, rotates the screen, and drives the progress bar. Back first steps through the
 * WebView history and finishes the activity only when there is none.
 */
package com.example.sdtz.smapull.View.WebOutlink;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ShareHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * One onClick serves the back icon, the share icon and the five platform icons inside the popup
 * view, telling them apart by view id.
 */
public class WebOutlinkActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    private FrameLayout videoContainer;
    private ImageView backButton;
    /**
     * Replaced by the "type" extra in initView and reset to "no" when that extra is absent, so
     * later equals calls never run on null.
     */
    private String type = "no";
    private AVLoadingIndicatorView loadingView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private TextView headTitle;
    private String outLink;
    private String shareUrl;
    private String shareContent;
    private String title;
    /**
     * Built anew on every tap of the share icon, each time around the same shareView.
     */
    private ShareHelper sharePopup;
    /**
     * Inflated once in initView; its five icons have this activity as their click listener, so
     * their taps reach onClick.
     */
    private View shareView;
    private ImageView shareButton;
    private ImageView weixinButton;
    private ImageView pengyouButton;
    private ImageView qqButton;
    private ImageView weiboButton;
    private ImageView kongjianButton;
    private AudioManager audioManager;//音量管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_outlink);

        webView = (WebView) findViewById(R.id.webView);

        initView();
    }

    /**
     * Every findViewById here depends on the layout set in onCreate, so this must run after
     * setContentView.
     */
    public void initView() {


        preferences = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Used only by the key listener below, which turns the music stream up or down by hand.
        audioManager = (AudioManager) getBaseContext().getSystemService(getBaseContext().AUDIO_SERVICE);
        //硬件加速，透明状态栏
        Window win = getWindow();
        // Hardware acceleration is set for the whole window, which the WebView, including its
        // video playback, draws through.
        win.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        videoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        backButton = (ImageView) findViewById(R.id.back);
        // The layout's own title text and back icon take the place of the hidden action bar.
        getSupportActionBar().hide();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
        outLink = intent.getStringExtra("outLink");

        Log.d("==", url);
        // A missing "type" extra becomes "no", the same value the field starts with.
        if (type == null) {
            type = "no";
        }

        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avloading);

        headTitle = (TextView) findViewById(R.id.headTitle);

        //判断是否为红包
        if (type.equals("hb")) {
            title = intent.getStringExtra("title");
            // For "hb" the share link is the outLink extra, the same extra the other branch reads.
            shareUrl = outLink;
            shareContent = "示例新闻”手机客户端，示例机构主办，示例公司承办。本地人自己的集新闻、视频、民生、服务为一体的综合客户端。";
        } else {
            title = intent.getStringExtra("title");
            shareUrl = intent.getStringExtra("outLink");
        }
        // Every type gets the same fixed description text, used on each share card.
        shareContent = "示例新闻”手机客户端，示例机构主办，示例公司承办。本地人自己的集新闻、视频、民生、服务为一体的综合客户端。";

        //设置标题
        headTitle.setText(intent.getStringExtra("title"));

        //存url
        preferencesEditor.putString("webUrl", url);
        // The url, type, outLink and title of the page being opened are saved under the web* keys;
        // commit writes them synchronously, before the page starts loading.
        preferencesEditor.putString("webType", type);
        preferencesEditor.putString("webOutLink", outLink);
        preferencesEditor.putString("webTitle", title);
        preferencesEditor.commit();

        //获取pop_window视图
        shareView = getLayoutInflater().inflate(R.layout.pop_window, null);
        // Each platform icon in the popup is routed to onClick by its id.
        weixinButton = (ImageView) shareView.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        pengyouButton = (ImageView) shareView.findViewById(R.id.pengyou);
        pengyouButton.setOnClickListener(this);
        qqButton = (ImageView) shareView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton = (ImageView) shareView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        kongjianButton = (ImageView) shareView.findViewById(R.id.kongjian);
        kongjianButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.share_web);
        shareButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);

        // Lets page scripts open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //下面的两个是自适应手机屏幕
        webView.getSettings().setUseWideViewPort(true);
        // With a wide viewport the page's viewport meta tag is honoured, and overview mode zooms
        // out until the page fits the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);

        //下面这两个是支持h5页面
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Pinch zoom is enabled through the built-in zoom controls.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);

        if (Build.VERSION.SDK_INT >= 21) {
            // Only API 21 and up have this setting; compatibility mode lets an https page load
            // some http resources, such as images, while blocking others, such as scripts.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        backButton.setOnClickListener(this);

        //开启DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        // VideoChromeClient handles full-screen video and load progress for this WebView.
        webView.setWebChromeClient(new VideoChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                try {
                    // The WebView cannot load these schemes, so they go to whichever app handles
                    // them; startActivity throws when no app does, which the catch below handles.
                    if (url.startsWith("wtloginmqq://ptlogin/qlogin") || url.startsWith("weixin://")
                            || url.startsWith("alipays://") || url.startsWith("mailto:")
                            || url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    Log.d("==", e.toString());
                    // no app for the scheme: the page stays, as the WebView cannot load it either
                    return true;
                }

                // Every other URL, http or not, loads in this same WebView, and returning true
                // keeps the system browser from opening it.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("==", "sslError:" + error.toString());
                // cancel() stops loading the resource whose certificate failed, with no prompt to
                // the user.
                handler.cancel();
            }
        });

        // This listener consumes the back and volume keys (down and up); every other key goes on to
        // the page.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("==", "key:" + keyCode + ":event:" + event);
                // On key down, back steps one page back in the WebView history, or closes the
                // activity when there is no history.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("==", "状态：" + webView.canGoBack());
                    if (webView.canGoBack()) {
                        webView.goBack();

                    } else {
                        finish();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {   //音量加
                    Log.d("==", "音量+");
                    // Volume keys are consumed below, so the music stream is adjusted here by hand,
                    // one step on key down, and the system volume UI is shown.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {  //音量减
                    Log.d("==", "音量-");
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                // Back and both volume keys are consumed on down and up alike, so neither the page
                // nor the activity's onKeyDown sees them; all other keys return false and pass on.
                return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;//拦截，不往下传递
            }
        });
    }

    /**
     * 切换横竖屏
     */
    private void toggleOrientation() {
        // Flips from the current orientation: portrait asks for landscape, any other value asks
        // for portrait. Called once on entering and once on leaving full-screen video, so a video
        // started in portrait goes landscape and then back to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    /**
     * Reached for back only when the WebView's key listener has not consumed it, for example when
     * focus is elsewhere. With history it steps back and consumes the key; without it finish()
     * runs and the key still goes on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        switch (v.getId()) {
            case R.id.back:
                finish();

                break;
            case R.id.share_web:



                // The popup is anchored at the bottom centre of the window, with the share icon
                // supplying the window token.
                sharePopup = new ShareHelper(getBaseContext(), shareView);

                sharePopup.showAtLocation(findViewById(R.id.share_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                // The window is dimmed to 0.7 alpha while the popup is shown; setAttributes is
                // needed to apply the changed attributes, and the dismiss listener restores 1.0.
                getWindow().getAttributes().alpha=0.7f;
                getWindow().setAttributes(getWindow().getAttributes());

                sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getWindow().getAttributes().alpha=1.0f;
                        getWindow().setAttributes(getWindow().getAttributes());
                    }
                });
                break;
            case R.id.weixin:
                Log.d("==", "weixin点击");
                // Each platform case builds the same card: shareUrl as the link, the newlogo
                // drawable as thumbnail, title and shareContent; only the SHARE_MEDIA target
                // differs (WEIXIN, WEIXIN_CIRCLE, QQ, SINA, QZONE), and the outcome is reported to
                // shareListener.
                UMWeb web = new UMWeb(shareUrl);
                UMImage thumb = new UMImage(this, R.drawable.newlogo);
                web.setThumb(thumb);  //缩略图
                web.setTitle(title);  //标题
                web.setDescription(shareContent);  //描述

                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)//多媒体类要传入
                        .setCallback(shareListener).share();

                break;
            case R.id.pengyou:
                UMWeb web2 = new UMWeb(shareUrl);
                UMImage thumb2 = new UMImage(this, R.drawable.newlogo);
                web2.setThumb(thumb2);  //缩略图
                web2.setTitle(title);  //标题
                web2.setDescription(shareContent);  //描述

                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web2)//多媒体类要传入
                        .setCallback(shareListener).share();
                break;
            case R.id.qq:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The storage permission request (request code 123) returns at once, so the QQ
                    // share below starts before the user has answered.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}
                            , 123);
                }
                UMWeb web3 = new UMWeb(shareUrl);
                UMImage thumb3 = new UMImage(this, R.drawable.newlogo);
                web3.setThumb(thumb3);  //缩略图
                web3.setTitle(title);  //标题
                web3.setDescription(shareContent);  //描述
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(web3)//多媒体类要传入
                        .setCallback(shareListener).share();
                break;
            case R.id.weibo:
                UMWeb web4 = new UMWeb(shareUrl);
                UMImage thumb4 = new UMImage(this, R.drawable.newlogo);
                web4.setThumb(thumb4);  //缩略图
                web4.setTitle(title);  //标题
                web4.setDescription(shareContent);  //描述
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(web4)//多媒体类要传入
                        .setCallback(shareListener).share();
                break;
            case R.id.kongjian:
                UMWeb web5 = new UMWeb(shareUrl);
                UMImage thumb5 = new UMImage(this, R.drawable.newlogo);
                web5.setThumb(thumb5);  //缩略图
                web5.setTitle(title);  //标题
                web5.setDescription(shareContent);  //描述
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web5)//多媒体类要传入
                        .setCallback(shareListener).share();
                break;
        }
    }

    /**
     * Built when the activity object is created, so it exists before any share button can be
     * tapped; onStart does nothing, and the other three callbacks show a long toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("==", "成功：" + platform);
            Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error message is appended as is; a Throwable with no message yields the text
            // "null" after the prefix.
            Toast.makeText(getBaseContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getBaseContext(), "分享取消", Toast.LENGTH_LONG).show();
        }

    };


    /**
     * The WebView is detached from its parent before destroy(), so the view tree no longer holds
     * the destroyed view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.destroy();
        }

    }

    /**
     * Handles full-screen video by swapping the WebView for videoContainer, and updates the
     * progress bar as the page loads.
     */
    private class VideoChromeClient extends WebChromeClient {

        /**
         * Holds the callback handed to the latest onShowCustomView call.
         */
        CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            // Rotates first, then hides the page and shows the page's full-screen view in
            // videoContainer.
            toggleOrientation();
            webView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.addView(view);
            this.customViewCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            // Rotating again reverses the turn made in onShowCustomView, and the page is shown in
            // place of the container.
            toggleOrientation();
            webView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            // Clearing the container lets the next full-screen view start from an empty container.
            videoContainer.removeAllViews();

            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Progress 100 marks the load as done, and both the loading animation and the progress
            // bar are hidden then.
            if (newProgress == 100) {
                loadingView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
