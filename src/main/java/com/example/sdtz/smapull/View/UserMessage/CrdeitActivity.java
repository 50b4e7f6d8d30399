/*
 * Fetches the logged-in member's credit log once when the screen opens and shows it in a plain
 * SimpleAdapter list. The request sends the access_token from UserPrefs with offset 0. The
 * callback copies title, credit and create_time from each JSON object into a map, and the
 * adapter's two arrays bind those keys, in order, to the row's title, credit and time views.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.storage.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's credit log from creditLogUrl: what each entry was for, the credit and the time.
 */
public class CrdeitActivity extends AppCompatActivity {
    private ImageView backButton;
    private ListView listView;
    /**
     * Filled only by the single request callback. The adapter is set after all rows are added, so
     * the list stays empty until then.
     */
    private List<Map<String, String>> logs;
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crdeit);
        getSupportActionBar().hide();
        userPrefs = UserPrefs.getInstance(getBaseContext());
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        logs = new ArrayList<>();
        // Only offset 0 is requested and no paging follows, so the list shows the first page the
        // server returns.
        new HttpRequest().get(ApiUrls.creditLogUrl + "&offset=0&access_token=" + userPrefs.get("access_token"), new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    // getString throws JSONException if any of the three keys is missing, which
                    // ends the loop before any adapter is set.
                    JSONObject item = (JSONObject) array.get(i);
                    Map<String, String> log = new HashMap<>();
                    log.put("title", item.getString("title"));
                    log.put("credit", item.getString("credit"));
                    log.put("create_time", item.getString("create_time"));
                    logs.add(log);
                }
                listView.setAdapter(new SimpleAdapter(CrdeitActivity.this, logs, R.layout.item_credit,
                        new String[]{"title", "credit", "create_time"}, new int[]{R.id.title, R.id.credit, R.id.time}));
            }
        });
    }
}
