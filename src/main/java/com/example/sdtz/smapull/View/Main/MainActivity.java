/*
 * Hosts the app's five bottom tabs in a FragmentTabHost and handles session, update and back-key
 * behaviour around them. On creation it may log in again in the background: it posts the login
 * parameters saved in the "wfconfig" preferences when no access token is cached, and it can send
 * the user to SendMessageActivity when the mobile number is unbound. Each onStart checks storage
 * permission and, when the check passes, compares the installed version with the server's to show
 * an update dialog or start UpdateService. Tapping the news tab broadcasts "fragment_home_left" to
 * HomeFragment, and the back key needs a second press within two seconds to exit.
 */
package com.example.sdtz.smapull.View.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.App;
import com.example.sdtz.smapull.Fuwu.FuwuFragment;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoFragment;
import com.example.sdtz.smapull.Service.UpdateService;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.BroadcastHelper;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.Tool.SystemInfo;
import com.example.sdtz.smapull.User.MeFragment;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.View.Video.VideosFragment;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements  MainView {
    private FragmentTabHost tabHost;
    private View shouyeView,baoliaoView, videoView, serviceView, meView;
    /**
     * These strings are used only as tags for newTabSpec. What each tab shows comes from its
     * indicator view and fragment class.
     */
    private String[] tabTitles = new String[]{"新闻", "视频", "报料", "服务", "我"};
    private  HomeFragment hoFragment ;
    /**
     * Starting at 0 makes the gap to the current time far above 2000 ms, so the first back press
     * always shows the exit toast.
     */
    private long lastExitTime = 0;
    private String chatUrl = "http://live.news.example/Chat/Index";
    private String localVersion ;
    private AlertDialog updateDialog;
    private App app ;
    private  SharedPreferences preferences ;
    private SharedPreferences.Editor preferencesEditor;
    private UserPrefs appCache ;
    private String extraInfo ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ativity);
        initView() ;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Only the major number of the system version is read, so "6.0" gives 6 and "10" gives 10.
        Float sysVersion = Float.valueOf(SystemInfo.getSystemVersion().split("\\.")[0]) ;
        if(sysVersion >= 6){
            // When permission is not yet granted, only the request is made, and this call doesn't
            // run the update check.
            int checkPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) ;
            if(checkPermission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE} ,1);
            }else{
                checkAppUpdate() ;
            }
        }else {
            checkAppUpdate() ;
        }

    }
    private void initView() {
        appCache = UserPrefs.getInstance(getBaseContext()) ;
        preferences = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit() ;
        // A background login runs only when no token is cached but "LoginMessage" holds saved
        // login parameters. Those are parsed from JSON into a Map and posted as the login form.
        if(appCache.get("access_token") == null
                && preferences.getString("LoginMessage",null) != null){
                String loginData = preferences.getString("LoginMessage",null) ;
                Map paramsWechatMap = new Gson().fromJson(loginData, Map.class);
                HttpRequest loginReq = new HttpRequest() ;
                new ApiUrls();
                loginReq.post(ApiUrls.loginUrl, paramsWechatMap, new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        JSONArray UserItems = new JSONArray(response);
                        try {
                            for (int i = 0; i < UserItems.length(); i++) {
                                JSONObject UserItem = (JSONObject) UserItems.get(i);
                                // Each user object in the response array overwrites the cached
                                // session values. Token, member id and nick name are stored with a
                                // third argument of 3600, and email without one.
                                appCache.put("access_token", UserItem.getString("access_token").toString(), 3600);
                                appCache.put("member_id", UserItem.getString("member_id").toString(), 3600);
                                appCache.put(UserItem.getString("nick_name").toString(), String.valueOf(3600));
                                appCache.put("nick_name", UserItem.getString("nick_name").toString(), 3600);
                                appCache.put("email", UserItem.getString("email").toString());
                                String Type = UserItem.getString("type").toString();
                                // The string "0" for "is_bind_mobile" opens SendMessageActivity,
                                // once for each array element that has it.
                                if(UserItem.getString("is_bind_mobile").equals("0")){
                                    Intent intent = new Intent(getBaseContext() ,SendMessageActivity.class) ;
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("==",e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        super.onFailure(err);
                        Log.d("==","err:"+err);
                    }
                });
        }else if(appCache.get("access_token") != null
                && preferences.getString("is_bind_mobile","null").equals("0")){
            Intent intent = new Intent(getBaseContext(),SendMessageActivity.class) ;
            startActivity(intent);
        }
        tabHost = (FragmentTabHost) findViewById(R.id.tabHost);
        shouyeView = LayoutInflater.from(getBaseContext()).inflate(R.layout.shouye_view, null);
        baoliaoView =  LayoutInflater.from(getBaseContext()).inflate(R.layout.baoliao_lauout, null);
        videoView = LayoutInflater.from(getBaseContext()).inflate(R.layout.video_layout, null);
        serviceView = LayoutInflater.from(getBaseContext()).inflate(R.layout.service_layout, null);
        meView = LayoutInflater.from(getBaseContext()).inflate(R.layout.me_layout, null);
        //Fragment 布置
        try {
            tabHost.setup(this, getSupportFragmentManager(), R.id.fl);
             // addTab takes only the fragment class, so the tab host creates its own instances.
             // The objects built here, including hoFragment, are not the ones displayed.
             hoFragment = new HomeFragment();
            TabHost.TabSpec tabSpec_home = tabHost.newTabSpec(tabTitles[0]).setIndicator(shouyeView);
            tabHost.addTab(tabSpec_home, hoFragment.getClass(), null);
            BaoliaoFragment reportTabFragment = new BaoliaoFragment();
            TabHost.TabSpec tabSpec_report = tabHost.newTabSpec(tabTitles[1]).setIndicator(baoliaoView);
            tabHost.addTab(tabSpec_report,reportTabFragment.getClass(),null);
            VideosFragment videoFragment = new VideosFragment();
            TabHost.TabSpec tabSpec_media = tabHost.newTabSpec(tabTitles[2]).setIndicator(videoView);
            tabHost.addTab(tabSpec_media, videoFragment.getClass(), null);
            FuwuFragment serviceFragment = new FuwuFragment();
            TabHost.TabSpec tabSpec_service = tabHost.newTabSpec(tabTitles[3]).setIndicator(serviceView);
            tabHost.addTab(tabSpec_service, serviceFragment.getClass(), null);
            MeFragment meFragment = new MeFragment();
            TabHost.TabSpec tabSpec_me= tabHost.newTabSpec(tabTitles[4]).setIndicator(meView);
            tabHost.addTab(tabSpec_me, meFragment.getClass(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replacing the tab view's click listener bypasses the tab widget's own switching, so
        // setCurrentTab(0) must be called explicitly before the broadcast.
        tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
                                                                           @Override
                                                                           public void onClick(View view) {
                                                                               tabHost.setCurrentTab(0);
                                                                               //广播通知首页切换至第一个栏目
                                                                               Intent intent = new Intent();
                                                                               intent.setAction("fragment_home_left");
                                                                               BroadcastHelper.getInstance().sendBroadcast(MainActivity.this, intent);
                                                                           }
                                                                       }
        );
        // The fifth tab's listener never calls setCurrentTab. A tap opens UserMessageActivity when
        // a token is cached, and LoginActivity otherwise.
        tabHost.getTabWidget().getChildTabViewAt(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPrefs appCache = UserPrefs.getInstance(getBaseContext()) ;
                Log.d("==","access_token:"+(appCache.get("access_token") != null)) ;
                if(appCache.get("access_token") != null){
                    Intent inten = new Intent(getBaseContext(),UserMessageActivity.class) ;
                    startActivity(inten);
                }else {
                    Intent inten = new Intent(getBaseContext(),LoginActivity.class) ;
                    startActivity(inten);
                }
            }
        });
    }

    /**
     * 检查APP更新
     */
    public void checkAppUpdate(){
        try {
            // If the version name can't be read, localVersion stays null and the comparison in the
            // response handler can't run.
            localVersion = getLocalVersionName() ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest versionRequest = new HttpRequest() ;
        versionRequest.get(ApiUrls.appDownloadUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject downloadItem = new JSONObject(response) ;
                app = new App() ;
                app.setVersion(downloadItem.getString("version").toString());
                app.setDescription(downloadItem.getString("description").toString());
                // The server returns a relative download path, which is joined onto
                // interfaceBaseUrl.
                app.setUrl(ApiUrls.interfaceBaseUrl+downloadItem.getString("url").toString());
                app.setUpdate_flag(downloadItem.getString("update_flag").toString());
                // Both versions must parse as plain decimal numbers. For local "1.2" and server
                // "1.3", the strings differ and 1.3 > 1.2, so update_flag "1" shows the dialog and
                // "2" starts UpdateService with no prompt. Any other flag, or a server version
                // that isn't newer, does nothing.
                Double app_version = Double.parseDouble(app.getVersion()) ;
                Double old_version = null ;
                try {
                    old_version = Double.parseDouble(getLocalVersionName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("==","接口：" +app_version +"本地：" +old_version +"::"+app.toString());
                if( !localVersion.equals(app.getVersion()) && app_version > old_version  && app.getUpdate_flag().equals("1")){
                    Log.d("==","::进入") ;
                    showUpdateDialog(app.getDescription()) ;
                }else if(!localVersion.equals(app.getVersion()) && app_version > old_version  && app.getUpdate_flag().equals("2")){
                    Intent service = new Intent(getBaseContext(), UpdateService.class);
                    startService(service);
                }
            }
        });
    }
    //返回当前程序的版本名
    private String getLocalVersionName() throws Exception {
        String versionName = null ;
            // getPackageInfo throws when the package can't be found, and callers catch that as a
            // general Exception.
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        return versionName ;
    }

    /**
     * The dialog is kept in a field so the two button listeners, created after show(), can cancel
     * it. The confirm button also starts UpdateService.
     */
    private  void  showUpdateDialog(String description) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.version_view,null) ;
        TextView title = (TextView)view.findViewById(R.id.title) ;
        TextView quit = (TextView)view.findViewById(R.id.quit) ;
        TextView com = (TextView)view.findViewById(R.id.com) ;
        title.setText(description);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_Alert);
        updateDialog = builder.setView(view).create();
        updateDialog.show();
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.cancel();
            }
        });
        com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.cancel();
                Intent service = new Intent(getBaseContext(), UpdateService.class);
                startService(service);
            }
        });
    }
    @Override
    public void onMainDataLoaded(String title, Map jsondata) {


    }
    // 在onKeyDown()方法中拦截
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Only back-key downs are handled here, and the method returns true for them, so the
        // default back action never runs. Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //判断当前显示的碎片，执行相应的操作
            Fragment f = getCurrentFragment();
            // When the visible fragment is VideosFragment or FuwuFragment, the back press goes to
            // that class's static handler and the exit countdown is left alone.
            if (f instanceof VideosFragment) {
                VideosFragment.handleBackKey(keyCode, event);
            }else if (f instanceof FuwuFragment) {
                FuwuFragment.handleBackKey(keyCode, event);
            } else if (System.currentTimeMillis() - lastExitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastExitTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    //返回当前显示碎片对象
    public Fragment getCurrentFragment() {
        // The support manager lists only this activity's top-level fragments, so HomeFragment's
        // pager children are not considered. The list is scanned in order, null entries are
        // skipped, and the first visible fragment is returned, or null if none is visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
