/*
 * Lets the user pick a video, reads the whole file into memory as one Base64 string, and posts it
 * with a title and brief to the contribution endpoint. onClick handles the back, pick and submit
 * buttons. Picking opens a content chooser whose result arrives in onActivityResult, which fills
 * videoPath for display and videoData for upload. Submit therefore needs a successful pick first,
 * since it refuses a null videoData. The server's msg is always shown, and the screen closes only
 * when status is "1".
 */
package com.example.sdtz.smapull.View.Video;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 上传视频爆料：标题、内容和所选视频的内容（Base64，与PhotoActivity的图片相同）提交到contributeUrl。
 */
public class UploadVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the chooser's result.
     */
    private static final int PICK_VIDEO = 1;
    private ImageView backButton;
    private EditText titleEdit, contentEdit;
    private TextView videoPathView;
    private Button pickButton, submitButton;
    /**
     * videoPath is only shown to the user, while videoData is the Base64 text sent as the video
     * parameter; videoData stays null until a file has been read successfully.
     */
    private String videoPath, videoData;
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(this);
        ((TextView) findViewById(R.id.headText)).setText("上传视频");
        backButton = (ImageView) findViewById(R.id.back);
        titleEdit = (EditText) findViewById(R.id.upload_title);
        contentEdit = (EditText) findViewById(R.id.upload_content);
        videoPathView = (TextView) findViewById(R.id.video_path);
        pickButton = (Button) findViewById(R.id.pick_video);
        submitButton = (Button) findViewById(R.id.submit);
        backButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pick_video:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, PICK_VIDEO);
                break;
            case R.id.submit:
                // The title is checked after trimming, so a whitespace-only title is rejected, but
                // the untrimmed text is what gets sent; the brief may be empty.
                if (titleEdit.getText().toString().trim().isEmpty() || videoData == null) {
                    Toast.makeText(this, "请填写标题并选择视频", Toast.LENGTH_SHORT).show();
                    break;
                }
                Map<String, String> params = new HashMap<>();
                params.put("access_token", userPrefs.get("access_token"));
                params.put("title", titleEdit.getText().toString());
                params.put("brief", contentEdit.getText().toString());
                // sort_id is fixed at "2" for every upload from this screen.
                params.put("sort_id", "2");
                params.put("video", videoData);
                // The whole video travels Base64-encoded in one form field, so the request is
                // about a third larger than the file: a 30 MB video becomes roughly 40 MB of text.
                new HttpRequest().post(ApiUrls.contributeUrl, params, new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String body) throws JSONException {
                        // 与PhotoActivity相同：提示msg，status为"1"时关闭
                        JSONObject jsonObject = new JSONObject(body);
                        Toast.makeText(UploadVideoActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // onSuccess declares JSONException, so a body without msg or status
                        // propagates out of this callback instead of showing a toast or closing.
                        if (jsonObject.getString("status").equals("1")) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(UploadVideoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or an empty result returns here without touching any earlier
        // selection.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The Uri's own path is the fallback label for when the media store query gives no
            // DATA value.
            videoPath = uri.getPath();
            // 媒体库返回的content地址换成文件路径
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                // A missing row or a null DATA value keeps the Uri-path fallback.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    videoPath = cursor.getString(0);
                }
                cursor.close();
            }
            videoPathView.setText(videoPath);
            try {
                // The bytes are read through the content resolver from the Uri itself, not from
                // videoPath, so reading works even when no file path resolves; NO_WRAP keeps the
                // Base64 free of line breaks.
                videoData = Base64.encodeToString(HttpRequest.readBytes(getContentResolver().openInputStream(uri)), Base64.NO_WRAP);
            } catch (Exception e) {
                // On a read failure videoData keeps whatever it held before, null if nothing was
                // read yet.
                Toast.makeText(getBaseContext(), "视频读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
