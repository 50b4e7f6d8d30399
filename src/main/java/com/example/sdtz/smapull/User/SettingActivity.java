/*
 * Shows the stored member picture and the server's about text, and lets the member replace the
 * picture. A tap on the picture opens the system content picker for images; onActivityResult then
 * reads, shows and uploads the choice, and on a successful answer stores the new picture address
 * under userImage. The picture is shown locally before the server answers, so a refused upload
 * still leaves the new image on screen until the activity is recreated.
 */
package com.example.sdtz.smapull.User;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.presenter.BaoliaoContentPresenter;
import com.example.sdtz.smapull.storage.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings: the member's picture, which a tap replaces (a picked image sent to updateAvatarUrl),
 * and the about text from aboutUrl.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton, userImage;
    private TextView aboutView;
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        userImage = (ImageView) findViewById(R.id.userImage);
        userImage.setOnClickListener(this);
        aboutView = (TextView) findViewById(R.id.about);
        // Loads the address cached in UserPrefs, not one from the server, so the picture here is
        // whatever was last stored.
        Glide.with(getBaseContext()).load(userPrefs.get("userImage")).error(R.drawable.user_image).into(userImage);
        new HttpRequest().get(ApiUrls.aboutUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                aboutView.setText(jsonObject.getString("content"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.userImage:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 1 is the one onActivityResult checks; any other code is ignored.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a result other than RESULT_OK or no data, and then nothing
        // changes.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                userImage.setImageBitmap(bitmap);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 80 whatever the source format, so any transparency
                // is lost in the upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                Map<String, String> params = new HashMap<>();
                params.put("access_token", userPrefs.get("access_token"));
                // NO_WRAP keeps the Base64 text on one line, without the line breaks the default
                // flag inserts every 76 characters.
                params.put("avatar", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                new HttpRequest().post(ApiUrls.updateAvatarUrl, params, new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        JSONObject jsonObject = new JSONObject(response);
                        Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getString("status").equals("1")) {
                            // The stored address is what BaoliaoContentPresenter.avatarUrl takes
                            // from the whole answer object.
                            userPrefs.put("userImage", BaoliaoContentPresenter.avatarUrl(jsonObject));
                        }
                    }
                });
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
