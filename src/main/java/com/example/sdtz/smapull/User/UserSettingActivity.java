/*
 * Lets the member change the nick name, prefilled from UserPrefs. Save posts the field's text with
 * the stored token; when the server answers status "1" the new name is written to UserPrefs,
 * RESULT_OK is set and the screen closes. A back press finishes without setting a result, so the
 * caller sees the default RESULT_CANCELED and can tell it from a saved change.
 */
package com.example.sdtz.smapull.User;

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
 * Edits the nick name through updateBaseInfoUrl. UserMessageActivity starts it for a result
 * (request code 0) and reloads the member info when it returns.
 */
public class UserSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private EditText nickNameInput;
    private Button saveButton;
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        nickNameInput = (EditText) findViewById(R.id.nickName);
        nickNameInput.setText(userPrefs.get("nick_name"));
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // final so the callback stores exactly the text that was sent, even if the field
                // is edited while the request runs.
                final String nickName = nickNameInput.getText().toString();
                // Only an empty field is refused; spaces alone count as a name.
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(getBaseContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", userPrefs.get("access_token"));
                    params.put("nick_name", nickName);
                    new HttpRequest().post(ApiUrls.updateBaseInfoUrl, params, new HttpRequest.JsonCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getString("status").equals("1")) {
                                // The cache changes only after the server accepts, so a refused
                                // name never reaches UserPrefs.
                                userPrefs.put("nick_name", nickName);
                                // Set before finish so the caller receives RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
                break;
        }
    }
}
