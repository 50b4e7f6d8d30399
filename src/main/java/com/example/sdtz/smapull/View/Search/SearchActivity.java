/*
 * Runs news searches and, until the first search, shows the search history and a hot-news grid.
 * search() moves the query to the front of histories, saves the list as JSON, then requests
 * searchListUrl and swaps the history panel for the result list. histories is loaded once in
 * onCreate and is the single list that the history adapter, its delete listener, search and
 * saveHistory all change, so saveHistory must follow each change to keep storage and screen in
 * step. Every opened item, whether hot or found, goes to MainContentActivity with channel "286".
 */
package com.example.sdtz.smapull.View.Search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Enty.SearchHistory;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.Tool.SearchHistoryListener;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.adapter.NewsFeedAdapter;
import com.example.sdtz.smapull.adapter.RankAdapter;
import com.example.sdtz.smapull.adapter.SearchHistoryAdapter;
import com.example.sdtz.smapull.presenter.NewsPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * News search through searchListUrl. Before a search it shows the hot list (newsListSortedUrl,
 * ranked by weight) and the search history, which is kept in the "search_history" preferences.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchText;
    private View historyView;
    private ListView historyList, resultList;
    private GridView hotGrid;
    /**
     * Newest first. Each entry's id is the time in milliseconds when it was searched, and the
     * delete listener uses it to find the entry again.
     */
    private List<SearchHistory> histories;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Both lists are replaced, not changed in place, by their callbacks. The click listeners read
     * the fields, so they index the list that is on screen.
     */
    private List<News> hotNews = new ArrayList<>();
    private List<News> resultNews = new ArrayList<>();
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().hide();
        preferences = getSharedPreferences("search_history", MODE_PRIVATE);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        TextView searchButton = (TextView) findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        searchText = (EditText) findViewById(R.id.search_text);
        historyView = findViewById(R.id.history_view);
        historyList = (ListView) findViewById(R.id.history_list);
        hotGrid = (GridView) findViewById(R.id.hot_grid);
        resultList = (ListView) findViewById(R.id.result_list);

        // A missing "history" key gives "[]", so the first launch starts with an empty list.
        histories = new Gson().fromJson(preferences.getString("history", "[]"), new TypeToken<List<SearchHistory>>() {}.getType());
        historyAdapter = new SearchHistoryAdapter(this, histories);
        historyAdapter.setClickListener(new SearchHistoryListener() {
            @Override
            public void onDelete(String id) {
                // Removes the first entry with that id and saves. Ids are timestamps taken per
                // search, so only one entry matches unless two searches fall in the same
                // millisecond.
                for (int i = 0; i < histories.size(); i++) {
                    if (histories.get(i).getId().equals(id)) {
                        histories.remove(i);
                        break;
                    }
                }
                saveHistory();
            }
        });
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The history entry is written into the search box and searched again, which also
                // moves it to the front.
                searchText.setText(histories.get(position).getName());
                search(histories.get(position).getName());
            }
        });

        // 热点排行: the news with the highest weight, numbered by RankAdapter
        new HttpRequest().get(ApiUrls.newsListSortedUrl + "&offset=0", new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                hotNews = NewsPresenter.parseNewsList(new JSONArray(response));
                hotGrid.setAdapter(new RankAdapter(hotNews, SearchActivity.this));
            }
        });
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNews(hotNews.get(position));
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNews(resultNews.get(position));
            }
        });
    }

    private void search(String text) {
        // The click path trims the text first, so blank or all-space input stops here with a toast
        // and nothing is saved.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getBaseContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // the newest search goes first, once
        for (int i = 0; i < histories.size(); i++) {
            if (histories.get(i).getName().equals(text)) {
                histories.remove(i);
                break;
            }
        }
        SearchHistory history = new SearchHistory();
        history.setId(String.valueOf(System.currentTimeMillis()));
        history.setName(text);
        histories.add(0, history);
        // History is saved before the request, so a search is kept even if the request fails.
        saveHistory();
        // Only the first page (offset 0) of results is requested, and no further pages are loaded
        // here.
        new HttpRequest().get(ApiUrls.searchListUrl + text + "&offset=0", new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                resultNews = NewsPresenter.parseNewsList(new JSONArray(response));
                // search results wrap the matched words in <em> tags
                for (News news : resultNews) {
                    news.setTitle(news.getTitle().replace("<em>", "").replace("</em>", ""));
                }
                // Even with no results, the empty list replaces the history panel after the toast.
                if (resultNews.size() == 0) {
                    Toast.makeText(getBaseContext(), "没有找到相关内容", Toast.LENGTH_SHORT).show();
                }
                resultList.setAdapter(new NewsFeedAdapter(resultNews, SearchActivity.this));
                historyView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getBaseContext(), "搜索失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveHistory() {
        // commit writes synchronously on the calling thread; the adapter is then told that the
        // shared list changed.
        preferences.edit().putString("history", new Gson().toJson(histories)).commit();
        historyAdapter.notifyDataSetChanged();
    }

    private void openNews(News news) {
        Intent intent = new Intent(getBaseContext(), MainContentActivity.class);
        intent.putExtra("id", news.getId());
        intent.putExtra("state", news.getIs_have_video());
        // Search and hot items carry no column, so "286" is always sent as the channel.
        intent.putExtra("channel", "286");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // The text is trimmed here, so search() sees "" when the input is only spaces.
                search(searchText.getText().toString().trim());
                break;
        }
    }
}
