/*
 * Lists the reports the logged-in member has sent, using one request that carries the UserPrefs
 * access_token. The callback turns each JSON object into an Hours, building picture and video URLs
 * from host, dir and file parts, and sets the HoursListAdapter only after the whole array is read.
 * The click listener is set before the data arrives and indexes the same hours list, opening
 * BaoliaoContentActivity with the row's id.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoContentActivity;
import com.example.sdtz.smapull.adapter.HoursListAdapter;
import com.example.sdtz.smapull.storage.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The member's own reports from selfContributeShowUrl, read as BaoliaoActivity.loadHours reads
 * the reports; a row opens BaoliaoContentActivity.
 */
public class MyBaoActivity extends AppCompatActivity {
    private ImageView backButton;
    private ListView listView;
    /**
     * Only grows inside the request callback; its order is the server's order and matches the rows
     * on screen.
     */
    private List<Hours> hours;
    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bao);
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
        hours = new ArrayList<>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyBaoActivity.this, BaoliaoContentActivity.class);
                intent.putExtra("id", hours.get(position).getId());
                startActivity(intent);
            }
        });
        new HttpRequest().get(ApiUrls.selfContributeShowUrl + "&access_token=" + userPrefs.get("access_token"), new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    Hours ho = new Hours();
                    JSONObject item = (JSONObject) array.get(i);
                    List<String> stringlist = new ArrayList<>();
                    // The try covers one item: a malformed entry is logged and skipped before
                    // hours.add, and the rest still appear.
                    try {
                        ho.setId(item.getString("id"));
                        ho.setTitle(item.getString("title"));
                        // DateFormatter.format receives the current time as "yyyy-MM-dd HH:mm:ss"
                        // together with the item's create_time, and its result becomes the Hours
                        // create time.
                        String createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        ho.setCreate_time(new DateFormatter().format(createDate, item.getString("create_time")));
                        // avatar is parsed again from its string form. Only when that gives a JSON
                        // object is the picture URL built; otherwise userPic is left unset.
                        Object o = new JSONTokener(item.get("avatar").toString()).nextValue();
                        if (o instanceof JSONObject) {
                            JSONObject avatar = item.getJSONObject("avatar");
                            // avatar uses the keys "filepath" and "filename", while the video's
                            // indexpic uses "file_path" and "file_name".
                            ho.setUserPic(avatar.getString("host") + avatar.getString("dir") + avatar.getString("filepath") + avatar.getString("filename"));
                        }
                        ho.setCommon(item.getString("comm_num"));
                        ho.setClick(item.getString("click_num"));
                        ho.setUserName(item.getString("user_name"));
                        ho.setContent(item.getString("brief"));
                        Object videoLogo = item.get("videolog");
                        // A JSON null, whose string form is "null", counts as no video. Any other
                        // value must parse as an int, and only 1 sets videoLogo and videoUrl; a
                        // non-numeric value throws, and the catch skips the item.
                        if (!videoLogo.toString().equals("null") && Integer.parseInt(videoLogo.toString()) == 1) {
                            ho.setVideoLogo("1");
                            JSONObject video = item.getJSONObject("indexpic");
                            ho.setVideoUrl(video.getString("host") + video.getString("dir") + video.getString("file_path") + video.getString("file_name"));
                        }
                        Object pics = item.get("pics");
                        // Each picture URL is host + dir + filepath + filename; for example "h/",
                        // "d/", "p/" and "f.jpg" give "h/d/p/f.jpg".
                        if (pics != null && !pics.toString().equals("null")) {
                            JSONArray picArray = item.getJSONArray("pics");
                            for (int t = 0; t < picArray.length(); t++) {
                                JSONObject pic = (JSONObject) picArray.get(t);
                                stringlist.add(pic.getString("host") + pic.getString("dir") + pic.getString("filepath") + pic.getString("filename"));
                            }
                        }
                        ho.setType("0");
                        // The pictures are stored as the list's toString(), for example "[u1,
                        // u2]", or "[]" when there are none.
                        ho.setContentPics(stringlist.toString());
                        hours.add(ho);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is created once, after the whole array is read; an empty array gives
                // an empty list.
                listView.setAdapter(new HoursListAdapter(MyBaoActivity.this, hours));
            }
        });
    }
}
