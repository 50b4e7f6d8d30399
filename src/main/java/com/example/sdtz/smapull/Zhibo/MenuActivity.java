/*
 * Shows the program schedule of one channel: the id extra selects the channel, the title extra
 * labels the bar, and each schedule entry becomes a text row of start time and program. Data is
 * fetched once in onCreate, with no refresh.
 */
package com.example.sdtz.smapull.Zhibo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目单：频道id的节目列表(programUrl)，标题取自title。
 */
public class MenuActivity extends AppCompatActivity {
    private ListView listView;
    private ImageView backButton;
    private TextView headTextView;
    private List<String> programList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_menu);
        getSupportActionBar().hide();
        headTextView = (TextView) findViewById(R.id.headText);
        headTextView.setText(getIntent().getStringExtra("title"));
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        programList = new ArrayList<>();

        // A missing id extra puts the text "null" into the request URL.
        new HttpRequest().get(ApiUrls.programUrl + "&channel_id=" + getIntent().getStringExtra("id"), new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // 每个节目与频道的cur_program字段相同：start_time、program
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject program = (JSONObject) jsonArray.get(i);
                    // Rows read start_time, two spaces, then program; entries aren't wrapped in a
                    // try, so one entry missing either key throws out of onSuccess and no rows
                    // show at all.
                    programList.add(program.getString("start_time") + "  " + program.getString("program"));
                }
                // The adapter is set only after the whole array has been read.
                listView.setAdapter(new ArrayAdapter<>(MenuActivity.this, android.R.layout.simple_list_item_1, programList));
            }
        });
    }
}
