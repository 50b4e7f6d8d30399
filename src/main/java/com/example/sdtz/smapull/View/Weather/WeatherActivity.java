/*
 * Fetches a forecast once on creation and shows the city in the header, the first day's tem and
 * wea in the large labels, and one plain text row per day. The back button closes the screen.
 */
package com.example.sdtz.smapull.View.Weather;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forecast from weatherApiUrl: the city, today's temperature and weather, and a row per day.
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener {
    private TextView cityView, temView, weaView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        getSupportActionBar().hide();
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        cityView = (TextView) findViewById(R.id.headTitle);
        temView = (TextView) findViewById(R.id.tem);
        weaView = (TextView) findViewById(R.id.wea);
        listView = (ListView) findViewById(R.id.list);
        // The request runs once per onCreate; nothing on this screen refreshes it.
        new HttpRequest().get(ApiUrls.weatherApiUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject weatherObj = new JSONObject(response);
                cityView.setText(weatherObj.getString("city"));
                JSONArray weatherArray = weatherObj.getJSONArray("data");
                List<String> days = new ArrayList<>();
                for (int i = 0; i < weatherArray.length(); i++) {
                    JSONObject day = weatherArray.getJSONObject(i);
                    // Only the first entry feeds the today labels; an empty data array leaves them
                    // at their layout text and the list empty.
                    if (i == 0) {
                        temView.setText(day.getString("tem"));
                        weaView.setText(day.getString("wea"));
                    }
                    // Each row reads date, week, wea, then tem2 ~ tem1, so tem2 "12" and tem1 "20"
                    // end in "12 ~ 20"; a day missing any key throws out of onSuccess and no
                    // adapter is set.
                    days.add(day.getString("date") + "  " + day.getString("week") + "  " + day.getString("wea") + "  " + day.getString("tem2") + " ~ " + day.getString("tem1"));
                }
                listView.setAdapter(new ArrayAdapter<String>(WeatherActivity.this, android.R.layout.simple_list_item_1, days));
            }

            @Override
            public void onFailure(String msg) {
                // A failed request only shows a toast, and the views keep their layout contents.
                Toast.makeText(getBaseContext(), "天气加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
