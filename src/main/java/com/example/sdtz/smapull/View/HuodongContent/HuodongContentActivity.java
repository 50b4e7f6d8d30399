/*
 * Shows one event's detail page and runs its sign-up flow. initView takes the id from the intent
 * and asks the presenter for the detail. showDetail fills the views, and from the remaining-places
 * count it sets canSignUp and the sign-up button's visibility. Tapping that button opens login,
 * requests the area list, or shows the ended message. showSignUp, the view callback for the area
 * data, opens a form dialog; its submit button posts the entry with HttpRequest and shows the
 * server's msg.
 */
package com.example.sdtz.smapull.View.HuodongContent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.example.sdtz.smapull.presenter.HuodongPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuodongContentActivity extends BaseActivity implements View.OnClickListener, HuodongView {
    private ImageView backView;
    private TextView titleView, timeView, startDateView, startTimeView, addressView, countView, numView;
    private WebView contentWebView;
    private String newsId;
    private View uploadView;
    private TextView usernameView;
    private EditText telInput, addressInput;
    private Spinner areaSpinner;
    private Button submitButton;
    private Dialog signupDialog;
    private ImageView coverImage;
    private UserPrefs userPrefs;
    private String selectedAreaId;
    private List<String> areaList;
    private List<News> newsList;
    private HuodongPresenter presenter = new HuodongPresenter(this);
    /**
     * Set only by showDetail from the remaining-places count; it is false until then, so a tap
     * before the detail arrives shows the ended message.
     */
    private boolean canSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_content);
        initView();
    }

    public void initView() {
        userPrefs = UserPrefs.getInstance(this.getBaseContext());
        Intent intent = getIntent();
        newsId = intent.getStringExtra("id");
        // The status bar is made translucent so the layout draws beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        uploadView = findViewById(R.id.upload);
        uploadView.setOnClickListener(this);
        numView = (TextView) findViewById(R.id.num);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        startDateView = (TextView) findViewById(R.id.start_date);
        addressView = (TextView) findViewById(R.id.address);
        coverImage = (ImageView) findViewById(R.id.classImg);
        startTimeView = (TextView) findViewById(R.id.start_time);
        countView = (TextView) findViewById(R.id.count);
        contentWebView = (WebView) findViewById(R.id.webview);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // A fully transparent colour, so the layout behind the WebView shows through wherever the
        // page draws nothing.
        contentWebView.setBackgroundColor(Color.parseColor("#00000000"));

        // The detail URL is contentUrl followed by the id from the intent; the views are filled in
        // showDetail.
        presenter.loadDetail(ApiUrls.contentUrl + newsId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.upload:

                if (canSignUp) {

                    // A stored nick_name is treated as logged in. Without one, the login screen
                    // opens instead of the area request.
                    if (userPrefs.get("nick_name") != null) {
                        presenter.loadAreaList(ApiUrls.areaListUrl);
                    } else {
                        startActivity(new Intent(getBaseContext(), LoginActivity.class));
                    }
                }else {
                    Toast.makeText(getBaseContext(), "活动已结束", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void showDetail(String title, String time, String count, String content, String start_date_title, String start_date,
                           String address, String start_time_title, String start_time, String img, String num) {
        titleView.setText(title);
        timeView.setText(time);
        countView.setText(count);
        // Every img tag gets width 100% so pictures fit the WebView width. The HTML goes in as
        // plain UTF-8 text, so a "#" or "%" in it is not read as URL escaping.
        contentWebView.loadDataWithBaseURL(null, content.replace("<img", "<img height=\"auto\"; width=\"100%\""), "text/html", "UTF-8", null);
        // Each label and value is joined with " : ", so a title "Start" and a date value become
        // "Start : " plus the date.
        startDateView.setText(start_date_title + " : " + start_date);
        addressView.setText(address);
        startTimeView.setText(start_time_title+ " : " + start_time);
        // The cover path is appended to activityBaseUrl, and pic is shown if loading fails. Glide
        // is bound to the application context, so this request follows the application's
        // lifecycle, not this activity's.
        com.bumptech.glide.Glide.with(getApplication()).load(ApiUrls.activityBaseUrl + img)
                .error(R.drawable.pic).into(coverImage);

        // num must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
        // Example: "3" shows the button with a three-places message, while "0" or "-1" hides it
        // and shows the ended text.
        int remain_num = Integer.valueOf(num);
        Log.d("==", "num:" + num);
        if (remain_num > 0) {
            canSignUp = true;
            uploadView.setVisibility(View.VISIBLE);
            numView.setText("还剩" + num + "个名额");
        } else {
            canSignUp = false;
            uploadView.setVisibility(View.GONE);
            numView.setText("活动已结束");
        }
    }

    @Override
    public void showSignUp(final List<News> newsList, List<String> areaList) {

        Log.d("==", "活动地区：" + areaList.toString());
        // A new form view is inflated with no parent on every call, and the dialog hosts it
        // through setView; the fields below are rebound to this newest form.
        View view = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.huodong_baoming_layout, null);
        usernameView = (TextView) view.findViewById(R.id.username);
        usernameView.setText(userPrefs.get("nick_name"));
        addressInput = (EditText) view.findViewById(R.id.address);
        areaSpinner = (Spinner) view.findViewById(R.id.spinner);
        telInput = (EditText) view.findViewById(R.id.tel);

        submitButton = (Button) view.findViewById(R.id.baoming);
        // The spinner shows areaList, and position n in it must match position n in newsList,
        // because the selection handler reads the id from newsList.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_item, areaList);
        arrayAdapter.notifyDataSetChanged();
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(arrayAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen area's id is sent as "area" on submit.
                selectedAreaId = newsList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        signupDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setView(view)
                .create();
        signupDialog.show();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is checked; the address may be empty and is sent as typed.
                if (TextUtils.isEmpty(telInput.getText().toString())) {
                    Toast.makeText(getBaseContext(), "联系方式不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", newsId);
                    // userId carries the stored access_token, and name carries the stored
                    // nick_name.
                    params.put("userId", userPrefs.get("access_token"));
                    params.put("area", selectedAreaId);
                    params.put("name", userPrefs.get("nick_name"));
                    params.put("address", addressInput.getText().toString());
                    params.put("phone", telInput.getText().toString());

                    // The reply is parsed as JSON and its msg is shown as a toast. If msg is
                    // missing, getString throws before dismiss, so the dialog stays open.
                    new HttpRequest().post(ApiUrls.signUpUrl, params, new HttpRequest.JsonCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(getBaseContext(), jsonObject.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                            signupDialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
