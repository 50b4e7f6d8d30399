/*
 * Splash screen that asks the presenter for splash entries, then shows the chosen entry's image
 * for two seconds before opening MainActivity. showAddress loads the image with Glide and starts a
 * Timer whose task opens MainActivity and finishes. If the user taps the image instead, and the
 * entry's is_dump is "1" and it has a URL, MainActivity opens with WebContentActivity above it and
 * the timer is cancelled. Any exception during this setup, or an error from the presenter, opens
 * MainActivity at once. jumpTimer and jumpTask are shared by these paths and by onDestroy, which
 * cancels a pending jump.
 */
package com.example.sdtz.smapull.View.First;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.Address;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.presenter.FirstPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends BaseActivity implements View.OnClickListener, FirstView {
    private ImageView welcomeView;
    private List<Address> addressList;
    private Timer jumpTimer;
    private TimerTask jumpTask;
    private FirstPresenter presenter = new FirstPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        initView();
    }

    public void initView(){
        welcomeView = (ImageView)findViewById(R.id.welcome);
        // onClick below does nothing, so taps are ignored until showAddress sets the real
        // listener.
        welcomeView.setOnClickListener(this);
        addressList = new ArrayList<>();

        presenter.loadAddresses();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void showAddress(final List<Address> addresses, final int position) {



        try {
            // The entry's image path is appended to interfaceBaseUrl; start shows while loading,
            // welcome2 shows if loading fails, and the memory cache is bypassed. A position
            // outside the list throws here and lands in the catch.
            com.bumptech.glide.Glide.with(getBaseContext()).load(ApiUrls.interfaceBaseUrl + addresses.get(position).getImage())
                    .placeholder(R.drawable.start).skipMemoryCache(true).error(R.drawable.welcome2).into(welcomeView);
            final Intent mainIntent = new Intent(FirstActivity.this, MainActivity.class);
            jumpTimer = new Timer();
            jumpTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, 2000 ms after scheduling.
                    startActivity(mainIntent);
                    finish();
                }
            };
            jumpTimer.schedule(jumpTask, 2000);
            welcomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both conditions must hold; any other tap is ignored and the timer keeps
                    // running.
                    if (addresses.get(position).getIs_dump().equals("1") && !TextUtils.isEmpty(addresses.get(position).getUrl())){
                        Intent intent = new Intent(getBaseContext(),
                                WebContentActivity.class);
                        intent.putExtra("url", addresses.get(position).getUrl());
                        intent.putExtra("title", "");
                        // MainActivity goes under the web page, so back from the page reaches it.
                        startActivities(new Intent[]{mainIntent, intent});
                        // Cancelling keeps the timer task from opening a second MainActivity; the
                        // null check skips this once the timer is already gone.
                        if (jumpTimer != null) {
                            jumpTimer.cancel();
                            jumpTask.cancel();
                            jumpTimer = null;
                            jumpTask = null;
                        }
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            // As on the timer path, finish() removes the splash from the back stack.
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
        }
    }

    @Override
    public void onError(String error_msg) {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its two seconds opens no MainActivity.
        if (jumpTimer != null) {
            jumpTimer.cancel();
        }
    }
}
