/*
 * Fetches one contribution and its comments with two independent GET requests sent back to back,
 * so the detail and the comment list can reach the view in either order. The detail callback
 * builds the video, cover and picture URLs by joining each JSON object's host, dir and path parts,
 * formats the creation time against the current time and passes it all to showDetail. The comment
 * callback turns the array into News rows. A failure of either request goes to showToast.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoContentView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One contribution from contributeDetailUrl (fields as in BaoliaoActivity.loadHours, plus the
 * video) and its comments from contributeCommentsUrl.
 */
public class BaoliaoContentPresenter {
    private BaoliaoContentView view;

    public BaoliaoContentPresenter(BaoliaoContentView view) {
        this.view = view;
    }

    public void loadDetail(final String id) {
        new HttpRequest().get(ApiUrls.contributeDetailUrl + "&id=" + id, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                JSONObject item = new JSONObject(response);
                // Both stay empty unless videolog is 1, so a picture-only item reaches showDetail
                // with no video or cover URL.
                String mp4_url = "";
                String bg_url = "";
                Object videoLogo = item.get("videolog");
                // A JSON null videolog has the string form "null" and is tested first, so parseInt
                // never sees it. Any other non-numeric value throws NumberFormatException out of
                // onSuccess.
                if (!videoLogo.toString().equals("null") && Integer.parseInt(videoLogo.toString()) == 1) {
                    JSONObject indexpic = item.getJSONObject("indexpic");
                    // The cover uses the file_path/file_name keys with no separator. The video URL
                    // below inserts "/" after the host and uses filepath/filename: host "h",
                    // filepath "v/", filename "a.mp4" gives "h/v/a.mp4".
                    bg_url = indexpic.getString("host") + indexpic.getString("dir") + indexpic.getString("file_path") + indexpic.getString("file_name");
                    JSONObject video = item.getJSONObject("video");
                    mp4_url = video.getString("host") + "/" + video.getString("filepath") + video.getString("filename");
                }
                List<String> pics = new ArrayList<>();
                // A JSON null pics value leaves the list empty; each entry must be an object, or
                // the cast throws.
                if (!item.get("pics").toString().equals("null")) {
                    JSONArray picArray = item.getJSONArray("pics");
                    for (int t = 0; t < picArray.length(); t++) {
                        JSONObject o2 = (JSONObject) picArray.get(t);
                        pics.add(o2.getString("host") + o2.getString("dir") + o2.getString("filepath") + o2.getString("filename"));
                    }
                }
                // DateFormatter receives the current time in yyyy-MM-dd HH:mm:ss form together
                // with the server's create_time.
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String create_time = new DateFormatter().format(now, item.getString("create_time"));
                view.showDetail(mp4_url, bg_url, pics, item.getString("id"), item.getString("user_name"), create_time, item.getString("brief"), avatarUrl(item));
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
        // Sent right after the detail request, without waiting for it.
        new HttpRequest().get(ApiUrls.contributeCommentsUrl + "&content_id=" + id, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                view.showComments(parseComments(response));
            }

            @Override
            public void onFailure(String msg) {
                view.showToast(msg);
            }
        });
    }

    /** Comment rows for NewsListAdapter: title is the user name, content the text, classImg the avatar. */
    public static List<News> parseComments(String response) throws JSONException {
        List<News> comments = new ArrayList<>();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            // Each comment is parsed in its own try, so a malformed entry is logged and skipped
            // while the rest still appear. A response that is not an array throws from the
            // JSONArray constructor instead.
            try {
                JSONObject item = (JSONObject) array.get(i);
                News news = new News();
                news.setId(item.getString("id"));
                news.setTitle(item.getString("user_name"));
                news.setContent(item.getString("content"));
                // The current time is taken again for each item.
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                news.setTime(new DateFormatter().format(now, item.getString("create_time")));
                news.setClassImg(avatarUrl(item));
                comments.add(news);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return comments;
    }

    /** The avatar object's URL; "" when avatar is not an object. */
    public static String avatarUrl(JSONObject item) throws JSONException {
        // item.get throws when the avatar key is absent. A present but null value parses back to
        // JSONObject.NULL, which is not a JSONObject.
        Object o = new JSONTokener(item.get("avatar").toString()).nextValue();
        if (o instanceof JSONObject) {
            JSONObject avatar = item.getJSONObject("avatar");
            // The parts are joined with no separator, so host and dir must carry their own
            // slashes.
            return avatar.getString("host") + avatar.getString("dir") + avatar.getString("filepath") + avatar.getString("filename");
        }
        return "";
    }
}
