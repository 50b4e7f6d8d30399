/*
 * Shows a member's ticket count and prize money and sends a cash-out request. onCreate reads
 * member_id and nick_name from UserPrefs, then fires two independent GETs keyed by userId; each
 * fills its view when it returns, and the money text is also kept in the money field. The apply
 * button posts that stored money together with the user's id, name, mobile and the type extra,
 * then toasts the server's msg. The back button only finishes.
 */
package com.example.sdtz.smapull.Chunwan;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.storage.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Red-envelope page of a VIP member: the ticket count (ticketNumUrl) and the money won
 * (getMoneyUrl), and a cash-out request (applyCashUrl). The "type" extra ("money") goes along with
 * the cash-out request.
 */
public class HongbaoActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView ticketView, moneyView;
    private Button applyButton;
    private UserPrefs userPrefs;
    private String type;
    private String userId, userName;
    /**
     * Set from the getMoneyUrl response. The cash-out request sends this raw value, not the view's
     * text with its 元 suffix.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);
        getSupportActionBar().hide();
        // Read once here and sent unchanged with every cash-out request.
        type = getIntent().getStringExtra("type");
        userPrefs = UserPrefs.getInstance(getBaseContext());
        userId = userPrefs.get("member_id");
        userName = userPrefs.get("nick_name");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        ticketView = (TextView) findViewById(R.id.ticket);
        moneyView = (TextView) findViewById(R.id.money);
        applyButton = (Button) findViewById(R.id.apply);
        applyButton.setOnClickListener(this);
        // The two GETs run independently, so either view may update first.
        new HttpRequest().get(ApiUrls.ticketNumUrl + "?userId=" + userId, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                ticketView.setText(jsonObject.getString("num"));
            }
        });
        new HttpRequest().get(ApiUrls.getMoneyUrl + "?userId=" + userId, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                money = jsonObject.getString("money");
                // For example, a money of "12.5" shows as "12.5元".
                moneyView.setText(money + "元");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.apply:
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("userName", userName);
                // The mobile comes from the app-wide "wfconfig" preferences, not from UserPrefs.
                // If it is absent, an empty string is sent.
                params.put("mobile", getSharedPreferences("wfconfig", Context.MODE_PRIVATE).getString("mobile", ""));
                params.put("money", money);
                params.put("type", type);
                // Only msg is shown. The response status is not checked and the activity stays
                // open.
                new HttpRequest().post(ApiUrls.applyCashUrl, params, new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        JSONObject jsonObject = new JSONObject(response);
                        Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
