/*
 * Lists the comments on one piece of content and lets a logged-in reader add one. onCreate reads
 * the four extras and wires the back and write views. It then fetches the comment list with the
 * content id appended to newsCommentsUrl. The parsed list fills a NewsListAdapter, and the empty
 * view stands in while the list has no rows. A tap on write checks for a stored access token and
 * then passes the token store and the extras to the inherited showWriteDialog.
 */
package com.example.sdtz.smapull.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.adapter.NewsListAdapter;
import com.example.sdtz.smapull.presenter.BaoliaoContentPresenter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.storage.UserPrefs;

import org.json.JSONException;

/**
 * The comments on the content of the "id" extra (newsCommentsUrl). A logged-in reader can write
 * one; it is posted with the "content_fromid", "channelid" and "module_id" extras.
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener {
    private String contentId, contentFromId, channel, moduleId;
    private ListView listView;
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        Intent intent = getIntent();
        contentId = intent.getStringExtra("id");
        contentFromId = intent.getStringExtra("content_fromid");
        channel = intent.getStringExtra("channelid");
        moduleId = intent.getStringExtra("module_id");
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        TextView writeView = (TextView) findViewById(R.id.write);
        writeView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        // The empty view also stays up when the request fails, because no adapter is ever set on
        // that path.
        listView.setEmptyView(findViewById(R.id.empty));
        // The callbacks run on the main thread, so the list can be touched from them directly. A
        // null "id" extra is appended as the text "null".
        new HttpRequest().get(ApiUrls.newsCommentsUrl + "&content_id=" + contentId, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // If parseComments throws a JSONException, HttpRequest only logs it: no toast
                // appears and the list stays empty.
                listView.setAdapter(new NewsListAdapter(BaoliaoContentPresenter.parseComments(response), getBaseContext()));
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getBaseContext(), "评论加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.write:
                // Login is judged only by whether an access token is stored; its validity is left
                // to the server when the comment is posted.
                if (userPrefs.get("access_token") != null) {
                    showWriteDialog(userPrefs, contentId, contentFromId, channel, moduleId);
                } else {
                    Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
