/*
 * Hosts a three-tab ViewPager (VideoTabsFragment, TvLiveFragment and a RadioFragment given type
 * "gb") and opens on the tab at index 1. The upload button opens UploadVideoActivity when an
 * access_token is stored and LoginActivity otherwise. The static currentFragment, set by
 * switchFragment and by child fragments, decides where handleBackKey sends a back press. The
 * static appContext from initView lets that static method show a toast and finish the activity.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.BroadcastHelper;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.radio.RadioFragment;
import com.example.sdtz.smapull.View.video_zhibo.TvLiveFragment;
import com.example.sdtz.smapull.adapter.TabPagerAdapter;
import com.example.sdtz.smapull.storage.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends Fragment implements View.OnClickListener {
    /**
     * Package-visible so that child fragments such as VideoListFragment can assign it directly.
     */
    static Fragment currentFragment;
    private ViewPager viewPager;

    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> titles;
    private int tabIndex = 0;
    private ImageView uploadButton;

    private UserPrefs accountStore;

    /**
     * Static so the static handleBackKey can show a toast and finish the activity.
     */
    private static Context appContext;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and shows the toast.
     * A second press within 2000 ms finishes the activity.
     */
    private static long lastBackPressTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView reads views through getView(), so the view created in onCreateView must already
        // exist.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload:
                // Any non-null stored token counts as signed in, and the token itself is not
                // checked here.
                if (accountStore.get("access_token") != null) {
                    startActivity(new Intent(getActivity(), UploadVideoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        appContext = getActivity();
        accountStore = UserPrefs.getInstance(getContext());
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        uploadButton = (ImageView) getView().findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        //添加Tab的标题
        titles.add("看电视");
        titles.add("直播");
        titles.add("听广播");

        //添加Fragment类
        VideoTabsFragment videoTabsFragment = new VideoTabsFragment();
        fragments.add(videoTabsFragment);

        TvLiveFragment tvFragment = new TvLiveFragment();
        fragments.add(tvFragment);

        Fragment gbFragment = new RadioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "gb");
        gbFragment.setArguments(bundle);
        fragments.add(gbFragment);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A height of 0 stops the selected-tab indicator from being drawn.
        tabLayout.setSelectedTabIndicatorHeight(0);

        // Index 1 holds TvLiveFragment, so the pager opens there rather than on the first tab.
        tabLayout.getTabAt(1).select();
    }

    /**
     * 切换显示的Fragment
     */
    private void switchFragment(FragmentTransaction transaction, Fragment fragment) {
        // Nothing happens when the target is already current. Otherwise the current fragment is
        // hidden, and the target is added into layout_content on first use or shown after that.
        // Then a "VideoFragment" broadcast is sent and the target is recorded as current.
        if (currentFragment != fragment) {
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.layout_content, fragment).commit();
            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }

            Intent broadcast = new Intent();
            broadcast.setAction("VideoFragment");
            BroadcastHelper.getInstance().sendBroadcast(getActivity(), broadcast);

            currentFragment = fragment;
        }
    }

    public static void handleBackKey(int keyCode, KeyEvent event) {
        // Routing uses the runtime type of currentFragment. For any other type, or null, no child
        // handler runs.
        if (currentFragment instanceof VideoPlayerFragment) {
            VideoPlayerFragment.onKeyDown(keyCode, event);
        } else if (currentFragment instanceof VideoListFragment) {
            VideoListFragment.onKeyDown(keyCode, event);
        }

        // This check runs after the delegate in every case, using this class's own
        // lastBackPressTime and appContext.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(appContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ((Activity) appContext).finish();
        }
    }
}
