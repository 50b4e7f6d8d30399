/*
 * Shows a feedback form and posts its text on submit, closing the screen when the server accepts
 * it. onCreate wires the back and submit views to one onClick, which branches on view id. The
 * access token is read from UserPrefs at submit time, so a token stored after the screen opened is
 * still used. The server's msg is shown whatever the status, and only status "1" finishes the
 * screen.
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
 * Feedback: the text goes to createCommentWithTokenUrl as a comment of the "feedback" module,
 * with the member's token. An empty text is refused.
 */
public class FankuiActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private EditText contentInput;
    private Button submitButton;
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.content);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Checked before any request; whitespace-only text passes, since TextUtils.isEmpty
                // rejects only null or zero length.
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    Toast.makeText(getBaseContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", userPrefs.get("access_token"));
                    params.put("app_uniqueid", "feedback");
                    params.put("mod_uniqueid", "feedback");
                    params.put("content", contentInput.getText().toString());
                    // The answer is parsed as a JSON object; a body without msg or status makes
                    // getString throw JSONException out of onSuccess.
                    new HttpRequest().post(ApiUrls.createCommentWithTokenUrl, params, new HttpRequest.JsonCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            // Any other status keeps the screen and the typed text, so the user
                            // can send again.
                            if (jsonObject.getString("status").equals("1")) {
                                finish();
                            }
                        }
                    });
                }
                break;
        }
    }
}
