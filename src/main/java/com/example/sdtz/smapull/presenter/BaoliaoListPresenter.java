/*
 * Fetches one page of contributions for an offset and sort id and turns each JSON object into an
 * Hours item. The item list lives in the presenter across calls. A response for offset 0 replaces
 * it with a fresh list, any other offset appends to the current one, and the same accumulated list
 * goes to showList after every page. Entries that fail to parse are logged and left out.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Pages of contributions from contributeShowUrl, read as BaoliaoActivity.loadHours reads them.
 * Offset 0 starts a new list; later pages are appended, and the whole list goes to showList.
 */
public class BaoliaoListPresenter {
    private BaoliaoListView view;
    /**
     * Replaced, not cleared, at offset 0, so a list already given to an adapter keeps its old rows
     * until showList delivers the new one.
     */
    private List<Hours> hours = new ArrayList<>();

    public BaoliaoListPresenter(BaoliaoListView view) {
        this.view = view;
    }

    public void loadList(String sortId, final int offset) {
        new HttpRequest().get(ApiUrls.contributeShowUrl + "&offset=" + offset + "&sort_id=" + sortId, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The reset happens when the response arrives, not when the request is sent, so
                // pages are appended in the order their responses arrive.
                if (offset == 0) {
                    hours = new ArrayList<>();
                }
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    Hours ho = new Hours();
                    // get(i) and the cast are outside the try, so a non-object entry throws out of
                    // onSuccess instead of being skipped.
                    JSONObject contenutjsonObject = (JSONObject) array.get(i);
                    List<String> stringlist = new ArrayList<>();
                    try {
                        ho.setId(contenutjsonObject.getString("id"));
                        ho.setTitle(contenutjsonObject.getString("title"));
                        String createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        ho.setCreate_time(new DateFormatter().format(createDate, contenutjsonObject.getString("create_time")));
                        // userPic is set only when avatar is an object; otherwise it is left
                        // unset.
                        Object o = new JSONTokener(contenutjsonObject.get("avatar").toString()).nextValue();
                        if (o instanceof JSONObject) {
                            JSONObject iconJsonArray = contenutjsonObject.getJSONObject("avatar");
                            ho.setUserPic(iconJsonArray.getString("host") + iconJsonArray.getString("dir") + iconJsonArray.getString("filepath") + iconJsonArray.getString("filename"));
                        }
                        ho.setCommon(contenutjsonObject.getString("comm_num"));
                        ho.setClick(contenutjsonObject.getString("click_num"));
                        ho.setUserName(contenutjsonObject.getString("user_name"));
                        ho.setContent(contenutjsonObject.getString("brief"));
                        Object videoLogo = contenutjsonObject.get("videolog");
                        if (!videoLogo.toString().equals("null")) {
                            // Only videolog 1 marks a video. The videoUrl stored here is built
                            // from indexpic with the file_path/file_name keys, not from the video
                            // object.
                            if (Integer.parseInt(videoLogo.toString()) == 1) {
                                ho.setVideoLogo("1");
                                JSONObject videoUrlObject = contenutjsonObject.getJSONObject("indexpic");
                                ho.setVideoUrl(videoUrlObject.getString("host") + videoUrlObject.getString("dir") + videoUrlObject.getString("file_path") + videoUrlObject.getString("file_name"));
                            }
                        }
                        Object content_pics_urls = contenutjsonObject.get("pics");
                        // A JSON null pics value leaves stringlist empty, and it is stored as
                        // "[]".
                        if (content_pics_urls != null && !content_pics_urls.toString().equals("null")) {
                            JSONArray contenutpicJsonArray = contenutjsonObject.getJSONArray("pics");
                            for (int t = 0; t < contenutpicJsonArray.length(); t++) {
                                JSONObject o2 = (JSONObject) contenutpicJsonArray.get(t);
                                stringlist.add(o2.getString("host") + o2.getString("dir") + o2.getString("filepath") + o2.getString("filename"));
                            }
                        }
                        ho.setType("0");
                        // Stored in List.toString form: two URLs "h/a.jpg" and "h/b.jpg" become
                        // "[h/a.jpg, h/b.jpg]", which HoursListAdapter takes apart by stripping
                        // the brackets and splitting on ", ".
                        ho.setContentPics(stringlist.toString());
                        hours.add(ho);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs once per page with the whole accumulated list, not just the new entries.
                view.showList(hours);
            }
        });
    }
}
