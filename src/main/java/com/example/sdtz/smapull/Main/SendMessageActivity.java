/*
 * Binds a phone number to the logged-in member in three server calls. The send-code button posts
 * the typed number to sendMessageCodeUrl and shows the server's msg. The bind button posts the
 * number and the typed code to checkCodeUrl. Only a status of "1" leads on to bindMobile, which
 * posts the access token and the number to bindUrl. A successful bind stores the flag and the
 * number in the "wfconfig" preferences and closes the screen. Network failures on all three posts
 * are silent, because the callbacks keep JsonCallback's empty onFailure.
 */
package com.example.sdtz.smapull.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Phone binding: a code is sent to the number (sendMessageCodeUrl), checked (checkCodeUrl), and
 * the number is then bound to the member (bindUrl). A bound number sets "is_bind_mobile" to "1".
 */
public class SendMessageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private EditText phoneInput, codeInput;
    private Button sendCodeButton, bindButton;
    private UserPrefs userPrefs;
    private SharedPreferences preferences;
    /**
     * One editor is kept for the activity's lifetime; bindMobile writes through it after the final
     * server answer.
     */
    private SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        preferences = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.phone);
        codeInput = (EditText) findViewById(R.id.code);
        sendCodeButton = (Button) findViewById(R.id.send_code);
        sendCodeButton.setOnClickListener(this);
        bindButton = (Button) findViewById(R.id.bind);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is read once per click, back included, and captured as final. bindMobile
        // therefore binds exactly the number that was checked, even if the field is edited while
        // the request is out.
        final String phone = phoneInput.getText().toString();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send_code:
                // Only emptiness is checked here, so any non-empty text is sent as the mobile
                // value.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", phone);
                    new HttpRequest().post(ApiUrls.sendMessageCodeUrl, params, new HttpRequest.JsonCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "msg" is missing, getString throws; HttpRequest logs the
                            // exception and no toast is shown.
                            Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.bind:
                // Both fields must be non-empty before the code is checked.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(codeInput.getText().toString())) {
                    Toast.makeText(getBaseContext(), "手机号和验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", phone);
                    params.put("code", codeInput.getText().toString());
                    new HttpRequest().post(ApiUrls.checkCodeUrl, params, new HttpRequest.JsonCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString returns the value as text, so a numeric 1 from the server
                            // matches "1" as well.
                            if (jsonObject.getString("status").equals("1")) {
                                // The verified code is not sent again; the bind request carries
                                // only the token and the number.
                                bindMobile(phone);
                            } else {
                                Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Call this only after checkCodeUrl has accepted the code. If no token is stored, the null
     * value is posted as an empty "access_token=" by HttpRequest.post.
     */
    private void bindMobile(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", userPrefs.get("access_token"));
        params.put("mobile", phone);
        new HttpRequest().post(ApiUrls.bindUrl, params, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                // The server's message is shown for every answer; only status "1" stores the
                // binding and leaves the screen.
                Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getString("status").equals("1")) {
                    preferencesEditor.putString("is_bind_mobile", "1");
                    preferencesEditor.putString("mobile", phone);
                    // commit writes synchronously, so the flag is on disk before finish returns
                    // control to the previous screen.
                    preferencesEditor.commit();
                    finish();
                }
            }
        });
    }
}
