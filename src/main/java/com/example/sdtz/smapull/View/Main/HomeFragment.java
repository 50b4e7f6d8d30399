/*
 * Builds the news screen: a scrollable tab strip over a pager whose pages come from two parallel
 * lists, `titles` and `fragments`. The first six tabs are fixed. More tabs come from the "Menu"
 * JSON saved in the "wfconfig" preferences, starting at its seventh entry. The lists are built in
 * onActivityCreated and rebuilt the same way in onActivityResult after the menu editor returns
 * with request code 3. A receiver for the "fragment_home_left" broadcast jumps back to the first
 * tab. The header starts a weather request that fills the weather text, and its buttons open
 * search, weather, tip-off and menu-editing screens.
 */
package com.example.sdtz.smapull.View.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Menu;
import com.example.sdtz.smapull.Main.EditMenuActivity;
import com.example.sdtz.smapull.Main.MenuChannelFragment;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.BroadcastHelper;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Activities.ActivityListFragment;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoActivity;
import com.example.sdtz.smapull.View.News.LocalNewsFragment;
import com.example.sdtz.smapull.View.News.NewsChannelFragment;
import com.example.sdtz.smapull.View.PublicWelfare.PublicWelfareFragment;
import com.example.sdtz.smapull.View.Search.SearchActivity;
import com.example.sdtz.smapull.View.Weather.WeatherActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.View.ZhengQing.ZhengQingFragment;
import com.example.sdtz.smapull.View.Zhuanti.ZhuantiListFragment;
import com.example.sdtz.smapull.adapter.TabPagerAdapter;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private TextView weatherText,addButton ;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> titles;
    private TabSwitchReceiver tabSwitchReceiver;
    private ImageView headImage,yunButton, baoliaoButton , searchButton ;
    private ImageView avatarButton;
    private UserPrefs appCache ;
    private SharedPreferences preferences ;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Index 0 is passed as the "id" argument of the recommend tab. Index 2 is passed to the second
     * tab when the tabs are rebuilt after a menu edit.
     */
    private String[] channelIds = new String[]{"286", "285","285"};
    public HomeFragment() {  }
    /**
     * The layout fields returned and set here are replaced by the view lookups in
     * onActivityCreated.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }
    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }
    public ViewPager getViewPager() {
        return viewPager;
    }
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        return v;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //头像单击和长按事件
        headImage = (ImageView) getView().findViewById(R.id.headImage);
        headImage.setOnClickListener(this);
        headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press fetches a JSON object and opens its "url" value in
                // WebOutlinkActivity. The same value is passed as both "outLink" and "url".
                HttpRequest req = new HttpRequest() ;
                req.get(ApiUrls.webTestUrl, new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException, ParseException {
                        JSONObject obj = new JSONObject(response) ;
                        Intent intent = new Intent(getContext(), WebOutlinkActivity.class);
                        // SINGLE_TOP reuses a WebOutlinkActivity already on top instead of
                        // stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("title", "测试链接");
                        intent.putExtra("type", "no");
                        intent.putExtra("outLink", obj.getString("url"));
                        intent.putExtra("url", obj.getString("url"));
                        startActivity(intent);
                    }
                });
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still run on release.
                return false;
            }
        });
        //天气 切换窗口单击事件
        yunButton = (ImageView) getView().findViewById(R.id.yun);
        yunButton.setOnClickListener(this);
        baoliaoButton  = (ImageView) getView().findViewById(R.id.baoliao);
        baoliaoButton.setOnClickListener(this);
        weatherText = (TextView)getView().findViewById(R.id.weather) ;
        weatherText.setOnClickListener(this);
        // This looks up the same view id as headImage, so both fields refer to one view and the
        // click listener is set on it twice.
        avatarButton = (ImageView) getView().findViewById(R.id.headImage) ;
        avatarButton.setOnClickListener(this);
        appCache = UserPrefs.getInstance(getContext()) ;
        // The same "wfconfig" file is opened by MainActivity, and it holds the "Menu" list that
        // EditMenuActivity's result is rebuilt from.
        preferences = getActivity().getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit() ;
        viewPager = (ViewPager) getView().findViewById(R.id.vp);
        tabLayout = (TabLayout) getView().findViewById(R.id.pst);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        searchButton  = (ImageView) getView().findViewById(R.id.search);
        addButton = (TextView)getView().findViewById(R.id.add);
        addButton.setOnClickListener(this);
        // `titles` and `fragments` must stay the same length and order: position i in each becomes
        // tab i of TabPagerAdapter.
        titles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        titles.add("推荐");
        titles.add("本地");
        titles.add("政情");
        titles.add("公益");
        titles.add("活动");
        titles.add("专题");
        // This is the HomeFragment class in the View.Home package, a different class from this
        // one, given channelIds[0] as its "id".
        com.example.sdtz.smapull.View.Home.HomeFragment recommendFragment = new com.example.sdtz.smapull.View.Home.HomeFragment();
        Bundle bundleRecommendFragment = new Bundle();
        bundleRecommendFragment.putString("id", channelIds[0]);
        recommendFragment.setArguments(bundleRecommendFragment);
        fragments.add(recommendFragment);
            LocalNewsFragment news07Fragment = new LocalNewsFragment();
            fragments.add(news07Fragment);
        ZhengQingFragment zhengQingFragment = new ZhengQingFragment();
        fragments.add(zhengQingFragment);

        PublicWelfareFragment publicWelfareFragment = new PublicWelfareFragment();
        fragments.add(publicWelfareFragment);
        ActivityListFragment activityListFragment = new ActivityListFragment();
        fragments.add(activityListFragment);
        ZhuantiListFragment topicListFragment = new ZhuantiListFragment();
        fragments.add(topicListFragment);
        // Saved menu entries 0 to 5 are skipped because the six fixed tabs above take those
        // positions. For example, a saved list of 9 menus adds titles for entries 6, 7 and 8,
        // giving 9 tabs in all. A list of 6 or fewer adds nothing.
        if (preferences.getString("Menu", null) != null) {
            Type typemenuList = new TypeToken<List<Menu>>() {}.getType();
            String stringJson = preferences.getString("Menu", "");
            List<Menu> menuList = new Gson().fromJson(stringJson, typemenuList);
            for (int i = 6; i < menuList.size(); i++) {
                titles.add(menuList.get(i).getName());
            }
        }
        // The saved JSON is parsed a second time with the same loop bounds as the title loop, so
        // each added title gets a matching MenuChannelFragment carrying that menu's "id".
        if (preferences.getString("Menu", null) != null) {
            Type typemenuList = new TypeToken<List<Menu>>() {}.getType();
            String stringJson = preferences.getString("Menu", "");
            List<Menu> menuList = new Gson().fromJson(stringJson, typemenuList);
            Log.d("==", "111111" + menuList.toString());
            for (int i = 6; i < menuList.size(); i++) {
                Log.d("==", "传值11111：" + menuList.get(i).getId());
                Fragment menuChannelFramgment = new MenuChannelFragment();
                Bundle defaultBundle = new Bundle();
                defaultBundle.putString("id", menuList.get(i).getId());
                menuChannelFramgment.setArguments(defaultBundle);
                fragments.add(menuChannelFramgment);
            }
        }
        // Child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting tab 0 makes the recommend page the starting page each time the view is built.
        tabLayout.getTabAt(0).select();
        // Pairs with the broadcast from MainActivity's home tab. It is unregistered in onDestroy().
        IntentFilter tabSwitchFilter = new IntentFilter();
        tabSwitchFilter.addAction("fragment_home_left");
        tabSwitchReceiver = new TabSwitchReceiver();
        BroadcastHelper.getInstance().register(getActivity(), tabSwitchReceiver, tabSwitchFilter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The listener only re-selects the tab it is given. Page switching itself comes
                // from setupWithViewPager.
                tab.getPosition();
                tab.select();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //检索
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        HttpRequest weatherReq = new HttpRequest() ;
        // The weather text shows the "tem" field of the first element of the response's "data"
        // array.
        weatherReq.get(ApiUrls.weatherApiUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
               Log.d("==","_____________++++++++++++++++++");
                JSONObject weatherObj = new JSONObject(response) ;
                Log.d("==",weatherObj.toString()) ;
                JSONArray weatherArray = weatherObj.getJSONArray("data") ;
                JSONObject tempObj = (JSONObject) weatherArray.get(0) ;
                weatherText.setText(tempObj.getString("tem").toString());
            }
            @Override
            public void onFailure(String err) {
                super.onFailure(err);
                Log.d("==",err) ;
                // On a failed request, a fixed temperature text is shown instead.
                weatherText.setText("13℃");
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onActivityCreated has registered the
        // receiver.
        if (tabSwitchReceiver != null)
            BroadcastHelper.getInstance().unregister(getActivity(), tabSwitchReceiver);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                Intent menuIntent = new Intent(getActivity(), EditMenuActivity.class);
                // Request code 3 is matched in onActivityResult, which rebuilds every tab from the
                // edited menu.
                startActivityForResult(menuIntent, 3);
                break;
            case R.id.yun:
                Intent weatherIntent = new Intent(getActivity(), WeatherActivity.class);
                startActivity(weatherIntent);
                break;
            case R.id.baoliao:
                Intent baoliaoIntent = new Intent(getActivity(), BaoliaoActivity.class);
                startActivity(baoliaoIntent);
                break ;
            default:
                break;
        }
    }

    /**
     * MainActivity sends "fragment_home_left" when its news tab is tapped. The receiver then
     * returns this pager to its first channel.
     */
    class TabSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabLayout.getTabAt(0).select();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases 1 and 2 jump to fixed tab positions. Position 3 is the fourth fixed tab ("公益").
        // Position 8 is the ninth tab, which exists only when the saved menu has at least nine
        // entries.
        switch (requestCode) {
            case 1:
                viewPager.setCurrentItem(3);
                tabLayout.getTabAt(3).select();
                break;
            case 2:
                viewPager.setCurrentItem(8);
                tabLayout.getTabAt(8).select();
                break;
            // The result code isn't checked, so the tabs are rebuilt from whatever "Menu" now
            // holds each time the menu editor returns.
            case 3:
                titles = new ArrayList<String>();
                fragments = new ArrayList<Fragment>();
                titles.add("推荐");
                titles.add("本地");
                titles.add("政情");
                titles.add("公益");
                titles.add("活动");
                titles.add("专题");
                 com.example.sdtz.smapull.View.Home.HomeFragment recommendFragment = new com.example.sdtz.smapull.View.Home.HomeFragment();
                Bundle bundleRecommendFragment = new Bundle();
                bundleRecommendFragment.putString("id", channelIds[0]);
                recommendFragment.setArguments(bundleRecommendFragment);
                fragments.add(recommendFragment);
                // After a menu edit, the second tab is a NewsChannelFragment given channelIds[2],
                // not the LocalNewsFragment built in onActivityCreated.
                Fragment news07Fragment = new NewsChannelFragment();
                Bundle bundleCirticFragment = new Bundle();
                bundleCirticFragment.putString("id", channelIds[2]);
                news07Fragment.setArguments(bundleCirticFragment);
                fragments.add(news07Fragment);
                ZhengQingFragment zhengQingFragment = new ZhengQingFragment();
                fragments.add(zhengQingFragment);
                PublicWelfareFragment publicWelfareFragment = new PublicWelfareFragment();
                fragments.add(publicWelfareFragment);
                ActivityListFragment activityListFragment = new ActivityListFragment();
                fragments.add(activityListFragment);
                ZhuantiListFragment topicListFragment = new ZhuantiListFragment();
                fragments.add(topicListFragment);
                if (preferences.getString("Menu", null) != null) {
                    Type typemenuList = new TypeToken<List<Menu>>() {}.getType();
                    String stringJson = preferences.getString("Menu", "");
                    List<Menu> menuList = new Gson().fromJson(stringJson, typemenuList);
                    for (int i = 6; i < menuList.size(); i++) {
                        titles.add(menuList.get(i).getName());
                    }
                }
                if (preferences.getString("Menu", null) != null) {
                    Type typemenuList = new TypeToken<List<Menu>>() {}.getType();
                    String stringJson = preferences.getString("Menu", "");
                    List<Menu> menuList = new Gson().fromJson(stringJson, typemenuList);
                    Log.d("==", menuList.toString());
                    for (int i = 6; i < menuList.size(); i++) {
                        Log.d("==", "传值：" + menuList.get(i).getId());
                        Fragment menuChannelFramgment = new MenuChannelFragment();
                        Bundle defaultBundle = new Bundle();
                        defaultBundle.putString("id", menuList.get(i).getId());
                        menuChannelFramgment.setArguments(defaultBundle);
                        fragments.add(menuChannelFramgment);
                    }
                }
                // Old tabs are removed before the new adapter is attached, and setupWithViewPager
                // then creates one tab per new title.
                tabLayout.removeAllTabs();
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                break;
        }
    }
}
