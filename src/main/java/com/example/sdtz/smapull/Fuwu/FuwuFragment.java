/*
 * Builds the service tab. onActivityCreated fetches the columns once, parses them by hand into
 * FuwuClassArticle objects kept in classList, and gives that list to ServiceClassAdapter with this
 * fragment as its click listener. A tap comes back through onItemClick carrying only an outlink,
 * so the title is found again by searching classList. handleBackKey is static and relies on
 * appContext and lastBackPressTime; appContext must be set by onActivityCreated first, and the
 * two-press timing is shared by every instance.
 */
package com.example.sdtz.smapull.Fuwu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.Article;
import com.example.sdtz.smapull.Enty.FuwuClassArticle;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.adapter.ServiceClassAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service tab: the service columns (localVersionUrl, the local services) listed by
 * ServiceClassAdapter, each with a grid of its entries; a tap opens the entry's outlink in
 * WebOutlinkActivity.
 */
public class FuwuFragment extends Fragment implements ServiceItemListener {
    private ListView listView;
    /**
     * Filled only inside the request callback. Until then it is empty, and onItemClick finds no
     * title.
     */
    private List<FuwuClassArticle> classList;
    private ServiceClassAdapter classAdapter;

    /**
     * Static so the static handleBackKey can show a toast and finish the activity.
     */
    private static Context appContext;
    private static long lastBackPressTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fuwu, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored in the static field so that handleBackKey can reach the activity.
        appContext = getActivity();
        listView = (ListView) getView().findViewById(R.id.fuwu_list);
        classList = new ArrayList<>();
        new HttpRequest().get(ApiUrls.localVersionUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The response is a top-level JSON array of columns, each with a name and a list
                // array. A missing key throws JSONException and stops the parse.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject column = (JSONObject) array.get(i);
                    FuwuClassArticle classArticle = new FuwuClassArticle();
                    classArticle.setName(column.getString("name"));
                    List<Article.ArticleEntiy> articles = new ArrayList<>();
                    JSONArray items = column.getJSONArray("list");
                    for (int t = 0; t < items.length(); t++) {
                        JSONObject item = (JSONObject) items.get(t);
                        Article.ArticleEntiy article = new Article.ArticleEntiy();
                        article.setTitle(item.getString("title"));
                        article.setOutlink(item.getString("outlink"));
                        Article.ArticleEntiy.Indexpic indexpic = new Article.ArticleEntiy.Indexpic();
                        // optJSONObject yields null when indexpic is missing or is not an object.
                        // imgUrl then stays null instead of the whole parse failing.
                        JSONObject pic = item.optJSONObject("indexpic");
                        if (pic != null) {
                            // The four parts are joined with nothing between them. For example,
                            // "a/", "b/", "c/" and "d.jpg" give "a/b/c/d.jpg".
                            indexpic.setImgUrl(pic.getString("host") + pic.getString("dir") + pic.getString("filepath") + pic.getString("filename"));
                        }
                        article.setIndexpic(indexpic);
                        articles.add(article);
                    }
                    classArticle.setList(articles);
                    classList.add(classArticle);
                }
                // The fragment may have been detached while the request ran. Without an activity
                // no adapter can be built, so the parsed columns are not shown.
                if (getActivity() == null) {
                    return;
                }
                classAdapter = new ServiceClassAdapter(getActivity(), classList);
                classAdapter.setClickListener(FuwuFragment.this);
                listView.setAdapter(classAdapter);
            }
        });
    }

    @Override
    public void onItemClick(String outlink) {
        // Stays empty if no entry matches.
        String title = "";
        for (FuwuClassArticle classArticle : classList) {
            for (Article.ArticleEntiy article : classArticle.getList()) {
                // The loop keeps going after a match, so when several entries share an outlink,
                // the last one's title wins.
                if (outlink.equals(article.getOutlink())) {
                    title = article.getTitle();
                }
            }
        }
        Intent intent = new Intent(getActivity(), WebOutlinkActivity.class);
        intent.putExtra("title", title);
        // outLink and url both carry the same link. The type "no" is passed to WebOutlinkActivity
        // unchanged.
        intent.putExtra("type", "no");
        intent.putExtra("outLink", outlink);
        intent.putExtra("url", outlink);
        startActivity(intent);
    }

    /**
     * The back key on this tab: the first press shows a toast, a second press within 2000 ms
     * finishes the activity.
     */
    public static void handleBackKey(int keyCode, KeyEvent event) {
        // The first press after start always shows the toast, because lastBackPressTime starts at
        // 0. Presses at 0 ms and 1500 ms finish the activity. Presses at 0 ms and 2500 ms show the
        // toast twice, and the second one restarts the timer.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(appContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ((Activity) appContext).finish();
        }
    }
}
