/*
 * Collects a title, a text and optionally one picture, and posts them as a report with the stored
 * access token. Picking is separate from submitting: tapping the picture opens the image picker,
 * and onActivityResult decodes the choice, shows it and keeps its encoded form in picData. Submit
 * validates both text fields first, attaches picData only if a pick succeeded, then shows the
 * server's msg and closes only on status "1"; a failed request shows a fixed message and keeps
 * everything typed.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.storage.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text and photo report: title, text and an optional picked picture (JPEG, Base64) posted to
 * contributeUrl with sort_id 1, the reports' list.
 */
public class PhotoActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton, picView;
    private EditText titleInput, contentInput;
    private Button submitButton;
    private UserPrefs userPrefs;
    /**
     * Base64 JPEG of the last picked picture; null until a pick succeeds, and a failed later pick
     * leaves the previous value.
     */
    private String picData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleInput = (EditText) findViewById(R.id.title);
        contentInput = (EditText) findViewById(R.id.content);
        picView = (ImageView) findViewById(R.id.pic);
        picView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pic:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.submit:
                // Both fields must be non-empty; either one empty shows the same message and sends
                // nothing.
                if (TextUtils.isEmpty(titleInput.getText().toString()) || TextUtils.isEmpty(contentInput.getText().toString())) {
                    Toast.makeText(getBaseContext(), "标题和内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", userPrefs.get("access_token"));
                    params.put("title", titleInput.getText().toString());
                    params.put("brief", contentInput.getText().toString());
                    params.put("sort_id", "1");
                    // Without a picture the pic key is left out entirely rather than sent empty.
                    if (picData != null) {
                        params.put("pic", picData);
                    }
                    new HttpRequest().post(ApiUrls.contributeUrl, params, new HttpRequest.JsonCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getString("status").equals("1")) {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // On failure the form stays open and filled for another try.
                            Toast.makeText(getBaseContext(), "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started from the picture tap; a cancelled pick changes
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // The preview shows the decoded bitmap as is; only the upload copy is re-encoded.
                picView.setImageBitmap(bitmap);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Re-encoded at JPEG quality 80 whatever the source format, so the upload size
                // follows the image's pixels rather than the picked file's bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // NO_WRAP gives one unbroken line of Base64 for the form field.
                picData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } catch (Exception e) {
                // Reached before picData is assigned, so submit sends the earlier picture or none.
                Toast.makeText(getBaseContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
