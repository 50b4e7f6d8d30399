/*
 * Shows the signed-in user's profile screen. It first fills the name from cached preferences, then
 * asks UserInfoLoader for fresh member data, which comes back through the UserInfoCallback
 * methods. Those methods update the views and write the values to UserPrefs and to the "wfconfig"
 * preferences. Every menu row goes through one onClick switch: most rows start other screens,
 * while check-in and logout act in place. Screens opened with request code 0 reload member data
 * when they return, and onResume re-reads the cached nickname.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Chunwan.HongbaoActivity;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.User.FankuiActivity;
import com.example.sdtz.smapull.User.GiftActivity;
import com.example.sdtz.smapull.User.SettingActivity;
import com.example.sdtz.smapull.User.UserSettingActivity;
import com.example.sdtz.smapull.User.collectionActivity;
import com.example.sdtz.smapull.User.levelActivity;
import com.example.sdtz.smapull.View.Baoliao.PhotoActivity;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.example.sdtz.smapull.presenter.UserInfoLoader;

public class UserMessageActivity extends AppCompatActivity implements View.OnClickListener,UserInfoCallback {

    /**
     * Raw preferences file "wfconfig", separate from the UserPrefs store; here it holds the login
     * record, the bound-mobile flag and the mobile number.
     */
    private SharedPreferences sharedPrefs;
    /**
     * One editor is kept for the activity's lifetime, so its changes reach disk only when commit()
     * is called, as the quit and onUserInfo paths do.
     */
    private SharedPreferences.Editor prefsEditor;
    private ImageView backButton;
    private ImageView userImage;
    private TextView nameView;
    private LinearLayout levelButton,collectionButton,giftButton,signupLayout,writeLayout,reportsLayout
            ,messageLayout,settingLayout,commentLayout,chunwanLayout,jiluView,baoliaoLayout;
    private Button quitButton;
    private TextView creditView,checkInView;
    /**
     * Shows the report_num value delivered by onUserInfo.
     */
    public TextView countView;
    private UserPrefs userPrefs;
    /**
     * Built during field initialization with this activity as its callback, so its results arrive
     * in onUserInfo, onCreditUpdated or onError.
     */
    private UserInfoLoader userInfoLoader =new UserInfoLoader(this);
    private MyAplication app;
    /**
     * Set true once onUserInfo reports a VIP flag other than "0", and decides where the chunwan
     * row leads; nothing here sets it back to false.
     */
    private boolean is_on=false;
    private String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached nickname on every return, so a name written to UserPrefs while
        // another screen was in front is shown here.
        nameView.setText(userPrefs.get("nick_name"));
    }

    /**
     * userPrefs and app must be assigned before the load URL at the end is built, because that URL
     * reads from both.
     */
    public void initViews(){
        sharedPrefs = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        userPrefs =UserPrefs.getInstance(getBaseContext());
        app =MyAplication.getInstance();
        countView = (TextView) findViewById(R.id.count);
        baoliaoLayout = (LinearLayout) findViewById(R.id.baoliaoView);
        baoliaoLayout.setOnClickListener(this);
        jiluView = (LinearLayout) findViewById(R.id.jilu);
        jiluView.setOnClickListener(this);
        checkInView = (TextView) findViewById(R.id.qiandao);
        checkInView.setOnClickListener(this);
        quitButton = (Button) findViewById(R.id.quit);
        quitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        creditView = (TextView)findViewById(R.id.credit);
        userImage = (ImageView) findViewById(R.id.userImage);
        userImage.setOnClickListener(this);
        nameView =(TextView)findViewById(R.id.userName);
        commentLayout = (LinearLayout) findViewById(R.id.comment);
        collectionButton = (LinearLayout) findViewById(R.id.collection);
        collectionButton.setOnClickListener(this);
        giftButton = (LinearLayout) findViewById(R.id.gift);
        giftButton.setOnClickListener(this);
        signupLayout = (LinearLayout) findViewById(R.id.signup);
        writeLayout = (LinearLayout) findViewById(R.id.wo_write);
        writeLayout.setOnClickListener(this);
        reportsLayout = (LinearLayout) findViewById(R.id.allreports);
        reportsLayout.setOnClickListener(this);
        messageLayout = (LinearLayout) findViewById(R.id.message);
        messageLayout.setOnClickListener(this);
        settingLayout = (LinearLayout) findViewById(R.id.setting);
        settingLayout.setOnClickListener(this);
        levelButton = (LinearLayout) findViewById(R.id.level);
        levelButton.setOnClickListener(this);
        chunwanLayout = (LinearLayout) findViewById(R.id.chunwan);
        chunwanLayout.setOnClickListener(this);
        // The cached nickname fills the header at once, so it is not blank while the network
        // request runs.
        nameView.setText(userPrefs.get("nick_name"));
        String token = userPrefs.get("access_token");
        // The member URL carries two app values under system_version and phone_models plus the
        // stored token; if the token is null, string concatenation appends the text null.
        userInfoLoader.loadUserInfo(new ApiUrls().memberUrl+"&system_version="+app.getUserToken()+"&phone_models="+app.getUserName()+"&access_token="+token);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            //积分记录
            case R.id.jilu:
                startActivity(new Intent(getBaseContext(),CrdeitActivity.class));
                break;
            case  R.id.userImage:
                // Request code 0 makes onActivityResult reload member data when this screen
                // closes, whatever its result code.
                startActivityForResult(new Intent(getBaseContext(),SettingActivity.class), 0);
                break;
            case R.id.message:
                //反馈意见
                startActivity(new Intent(getBaseContext(), FankuiActivity.class));
                break;
            case R.id.level:
                //会员等级
                startActivity(new Intent(getBaseContext(), levelActivity.class));
                break;
            case R.id.collection:
                //收藏
                startActivity(new Intent(getBaseContext(), collectionActivity.class));
                break;
            case  R.id.wo_write:
                //我要投稿
                startActivity(new Intent(getBaseContext(), PhotoActivity.class));
                break;
            case R.id.allreports:
                //所有报料
                startActivity(new Intent(getBaseContext(),MyBaoActivity.class));
                break;
            case R.id.baoliaoView:
                    // Shares its destination with the allreports row above.
                    startActivity(new Intent(getBaseContext(), MyBaoActivity.class));
                break;
            case R.id.quit:
                    // Logout removes the login record and the mobile flag (putString with null
                    // acts as a removal), commits synchronously, clears UserPrefs, then closes the
                    // screen.
                    prefsEditor.remove("LoginMessage");
                    //退出登录时清空is_bind_mobile
                    prefsEditor.putString("is_bind_mobile",null);
                    prefsEditor.commit();
                    userPrefs.clear();
                finish();
                break;
            case R.id.setting:
                    startActivityForResult(new Intent(getBaseContext(), UserSettingActivity.class), 0);
                break;
            case R.id.qiandao:
                // Check-in prefers the device uid and falls back to the stored access token; the
                // result reaches onCreditUpdated or onError.
                String uid = null;
                if (app.getDeviceUid()!=null){
                    uid = app.getDeviceUid();
                }else if (userPrefs.get("access_token")!=null){
                    uid = userPrefs.get("access_token");
                }
                //签到使用uid或者token其中之一，都没有时参数值为null
                userInfoLoader.loadCheckIn(ApiUrls.memberSignUrl+"&access_token="+uid+"&system_version="+app.getUserToken()+"&phone_models="+app.getUserName());
                break;
            case R.id.gift:
                //跳转到礼品页面
                startActivity(new Intent(getBaseContext(),GiftActivity.class));
                break;

            //VIP用户进入红包页面，否则进入发消息页面并关闭当前页面
            case R.id.chunwan:
                if (is_on){
                    Intent intent = new Intent(getBaseContext(),HongbaoActivity.class);
                    // Passes type "money" to the red-envelope screen.
                    intent.putExtra("type","money");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getBaseContext(),SendMessageActivity.class));
                    // Finishing here means Back from the message page does not return to this
                    // profile screen.
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("==","requ:"+requestCode);
        // Only request code 0 is handled and the result code is ignored, so even a cancelled
        // settings screen triggers a reload.
        switch (requestCode){
            case 0:
                //设置页面返回才更新
                String token = userPrefs.get("access_token");
                userInfoLoader.loadUserInfo(new ApiUrls().memberUrl+"&system_version="+app.getUserToken()+"&phone_models="+app.getUserName()+"&access_token="+token);
                break;
        }
    }

    @Override
    public void onUserInfo(String is_vip, String pic, String nick_name,String score, String mobile,String re_num, String report_num) {
      //is_vip的值0不是vip，0以外都是vip
        if (!is_vip.equals("0")){
            is_on =true;
        }

        userPrefs.put("userImage",pic);
        // Glide shows the user_image drawable if pic fails to load.
        com.bumptech.glide.Glide.with(getBaseContext()).load(pic).error(R.drawable.user_image).into(userImage);
        userPrefs.put("nick_name",nick_name);
        nameView.setText(nick_name);
        creditView.setText(score);
        // Stored under the key crdeit, the same key that onCreditUpdated overwrites after a
        // check-in.
        userPrefs.put("crdeit",score);
        prefsEditor.putString("mobile",mobile);
        prefsEditor.commit();

        countView.setText(report_num);

    }

    @Override
    public void onCreditUpdated(String crdeit, String jifen) {
        creditView.setText(crdeit+"金币");
        userPrefs.put("crdeit",crdeit);
        Toast.makeText(getBaseContext(),jifen,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
