/*
 * Hosts four video tabs in a ViewPager linked to a TabLayout: a RadioFragment given type "ds",
 * then VideoPlayerFragment, VideoListFragment and HomeGridFragment. The titles and fragments are
 * built as two lists in the same order, so index i of each describes the same tab. Views are
 * looked up in onActivityCreated, once onCreateView has inflated the layout.
 */
package com.example.sdtz.smapull.View.Video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.radio.RadioFragment;
import com.example.sdtz.smapull.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoTabsFragment extends Fragment{
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_kan_dian_shi,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager=(ViewPager) getView().findViewById(R.id.viewpager);

        tabLayout=(TabLayout)getView().findViewById(R.id.tabLayout);

        //标签页标题和对应的Fragment
        tabTitles =new ArrayList<>();
        fragments =new ArrayList<>();
        tabTitles.add("看电视");
        tabTitles.add("视频新闻");
        tabTitles.add("短视频");
        tabTitles.add("小视频");
        //看电视页传入type参数ds
        RadioFragment radioFragment =new RadioFragment();
        Bundle bundle =new Bundle();
        bundle.putString("type","ds");
        radioFragment.setArguments(bundle);
        fragments.add(radioFragment);
        VideoPlayerFragment videoPlayerFragment =new VideoPlayerFragment();
        fragments.add(videoPlayerFragment);
        VideoListFragment videoListFragment =new VideoListFragment();
        fragments.add(videoListFragment);
        HomeGridFragment homeGridFragment =new HomeGridFragment();
        fragments.add(homeGridFragment);
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the hosting activity.
        pagerAdapter =new TabPagerAdapter(getChildFragmentManager(),fragments,tabTitles);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // Links the tabs to the pager, taking tab labels from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Selects the first tab, the TV page, explicitly after the link is made.
        tabLayout.getTabAt(0).select();
    }
}
