/*
 * Collects an account and a password, sends them to MemberLoginApi.loginAccount with this activity
 * as the callback, and on success saves the session and closes. onClick builds loginParams, which
 * must still be set when the callback arrives, because onAccountLoginSuccess serializes that same
 * map into preferences. Both success callbacks end in onAccountLoginSuccess. Errors only show a
 * toast and leave the screen open for another try.
 */
package com.example.sdtz.smapull.View.Login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.login.LoginCallback;
import com.example.sdtz.smapull.login.MemberLoginApi;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Account login through MemberLoginApi.loginAccount. The session is stored the way MainActivity
 * restores it: the member in UserPrefs, the login parameters as JSON under "LoginMessage" and the
 * bind flag under "is_bind_mobile" in "wfconfig".
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginCallback {
    private ImageView backButton;
    private EditText accountInput, passwordInput;
    private Button loginButton;
    private UserPrefs userPrefs;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Set on each login click that has both fields filled and read back in onAccountLoginSuccess;
     * it is null until the first such click.
     */
    private Map<String, String> loginParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        preferences = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        // One editor is kept for the activity's life, and its changes are written only by the
        // commit in onAccountLoginSuccess.
        preferencesEditor = preferences.edit();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Only emptiness is checked: the text is not trimmed, so a single space passes and
                // is sent as it is.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    Toast.makeText(getBaseContext(), "账号和密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh map is built for each attempt, so the callback serializes the
                    // parameters of the latest click.
                    loginParams = new HashMap<>();
                    loginParams.put("member_name", account);
                    loginParams.put("password", password);
                    new MemberLoginApi().loginAccount(loginParams, this);
                }
                break;
        }
    }

    @Override
    public void onAccountLoginSuccess(String is_bind_mobile, String access_token, String member_id, String nick_name, String email) {
        // access_token, member_id and nick_name are put with a third argument of 3600, and email
        // is put without one.
        userPrefs.put("access_token", access_token, 3600);
        userPrefs.put("member_id", member_id, 3600);
        userPrefs.put("nick_name", nick_name, 3600);
        userPrefs.put("email", email);
        preferencesEditor.putString("is_bind_mobile", is_bind_mobile);
        preferencesEditor.putString("LoginMessage", new Gson().toJson(loginParams));
        // commit writes synchronously, so the session is stored before finish() runs.
        preferencesEditor.commit();
        Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_SHORT).show();
        // Only the exact string "0" sends the user on to SendMessageActivity; any other value just
        // closes the login screen.
        if (is_bind_mobile.equals("0")) {
            startActivity(new Intent(LoginActivity.this, SendMessageActivity.class));
        }
        finish();
    }

    @Override
    public void onLoginSuccess(String is_bind_mobile, String access_token, String email, String member_name, String member_id, String nick_name, String copywriting, String mobile) {
        // member_name, copywriting and mobile are dropped here. The rest is passed on in the order
        // onAccountLoginSuccess takes it, which differs from the order this method receives it.
        onAccountLoginSuccess(is_bind_mobile, access_token, member_id, nick_name, email);
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
