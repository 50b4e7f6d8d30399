/*
 * Lists activities fetched on each onActivityCreated from getListUrl and opens the detail screen
 * for a tapped row. The response must be a JSON array; each element becomes a News row, and
 * elements that fail to parse are logged and skipped, so one bad element does not empty the list.
 * newsList is shared by the parser and the click handler, which indexes it by the tapped row's
 * position. Subclasses change the source by overriding getListUrl.
 */
package com.example.sdtz.smapull.View.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.HuodongContent.HuodongContentActivity;
import com.example.sdtz.smapull.adapter.ActivityAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 活动: the activities from newsUrl; a row opens HuodongContentActivity with its "id".
 */
public class ActivityListFragment extends Fragment {
    private ListView listView;
    /**
     * Positions here line up with list rows because the adapter is built from this same list.
     */
    private List<News> newsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HuodongContentActivity.class);
                intent.putExtra("id", newsList.get(position).getId());
                startActivity(intent);
            }
        });
        new HttpRequest().get(getListUrl(), new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONArray jsonArray = new JSONArray(response);
                // Cleared before filling so a second load, e.g. after the view is recreated, does
                // not duplicate rows.
                newsList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A per-element try: a missing key or wrong type drops that one element,
                    // whereas a non-array response throws from the JSONArray constructor above.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        News news = new News();
                        news.setId(jsonObject.getString("id"));
                        news.setTitle(jsonObject.getString("title"));
                        news.setStart_time(jsonObject.getString("start_time"));
                        // count becomes display text, e.g. 12 gives "12阅".
                        news.setRead(jsonObject.getString("count") + "阅");
                        news.setAd(jsonObject.getString("address"));
                        // img holds paths relative to activityBaseUrl, as HuodongContentActivity reads them
                        news.setClassImg(ApiUrls.activityBaseUrl + jsonObject.getString("img"));
                        // getInt also accepts a numeric string such as "5".
                        news.setNum(jsonObject.getInt("num"));
                        newsList.add(news);
                    } catch (Exception e) {
                        Log.d("==", e.toString());
                    }
                }
                // The answer may arrive after the fragment is detached; without a context no
                // adapter is built.
                if (getContext() != null) {
                    listView.setAdapter(new ActivityAdapter(newsList, getContext()));
                }
            }

            @Override
            public void onFailure(String msg) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Where the list comes from. */
    protected String getListUrl() {
        // Read once per load; a subclass overrides it to list another feed through the same
        // parsing and row layout.
        return ApiUrls.newsUrl;
    }
}
