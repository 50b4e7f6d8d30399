/*
 * Shows a paged list of contributed posts fetched as JSON, and lets the user open one post or
 * start a new upload. onCreate wires the views, loads the first page at offset 0 and registers a
 * pull listener: pulling down empties hours and reloads from 0, and pulling up adds 20 to offset
 * and loads the next page. loadHours requests a page and turns each JSON row into an Hours object
 * appended to hours. It then rebuilds the adapter over the whole list and stops both refresh
 * indicators. offset and hours are the state shared between the listener and loadHours.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.adapter.HoursListAdapter;
import com.example.sdtz.smapull.adapter.ListAdapterBase;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaoliaoActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    /**
     * Every row loaded since the last refresh; loadHours appends to it, and the adapter is rebuilt
     * over it after each page.
     */
    private List<Hours> hours;
    private SmartRefreshLayout refreshLayout;
    /**
     * Server offset of the last page asked for; it advances in steps of 20 (0, 20, 40, …) on
     * load-more and returns to 0 on refresh.
     */
    private int offset=0;
    private BaseAdapter adapter;
    private ImageView backButton,uploadButton;
    private ListAdapterBase hoursAdapter;
    private UserPrefs session;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao);
        session = UserPrefs.getInstance(getBaseContext());
        // Only is_bind_mobile is read from this preference file, in onClick.
        prefs = getSharedPreferences("wfconfig", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        backButton=(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        uploadButton=(ImageView)findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);
        listView=(ListView)findViewById(R.id.listview);
        refreshLayout= (SmartRefreshLayout)findViewById(R.id.smart);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnablePureScrollMode(false);
        hours=new ArrayList<>();
        // First page; later pages come only from the load-more gesture below.
        loadHours(offset);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float v, int i, int i1, int i2) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int i, int i1) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean b) {

            }

            /**
             * 加载
             */
            public void onFooterPulling(RefreshFooter footerView, float percent, int offset, int extendHeight, int height) {
            }
            public void onFooterReleasing(RefreshFooter footer, float v, int i, int i1, int i2) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int i, int i1) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean b) {

            }


            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

            }
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A page is taken as 20 rows, so the second pull asks for offset 40; loadHours
                // appends these rows to the existing list.
                offset=offset+20;
                loadHours(offset);

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Replaces the list instead of clearing it, so the adapter still on screen keeps
                // its old rows until the reload answers and a new adapter is built.
                hours=new ArrayList<>();
                offset=0;
                loadHours(offset);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(getBaseContext(), BaoliaoContentActivity.class);
                    // The row comes from the adapter shown; a refresh empties hours before its answer.
                    Hours row = (Hours) parent.getItemAtPosition(position);
                    // BaoliaoContentActivity reads this id extra to load the post.
                    intent.putExtra("id",row.getId());
                    Log.d("==","id+++++++"+row.getId());
                    startActivity(intent);
            }
        });

    }

    /**
     * Fetches one page starting at offset and appends its rows to hours. The parameter hides the
     * field, so the selection restored at the end is the value passed in, e.g. 20 after the first
     * load-more.
     */
    public  void loadHours(int offset){
        new ApiUrls();
        // Query parameters are joined with '&', so they follow whatever query the base URL already
        // carries; sort_id is always 1 here.
        Log.d("==",ApiUrls.contributeShowUrl+"&offset="+offset+"&sort_id=1");
        HttpRequest request = new HttpRequest();
        new ApiUrls();
        request.get(ApiUrls.contributeShowUrl+"&offset="+offset+"&sort_id=1", new HttpRequest.JsonCallback() {

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("==",response);
                // The body must be a top-level JSON array; otherwise the constructor throws
                // JSONException out of onSuccess and no row is added.
                JSONArray array=new JSONArray(response);
                for(int i=0;i<array.length();i++){
                    Hours ho = new Hours();
                    JSONObject contenutjsonObject = (JSONObject) array.get(i);
                    List<String> stringlist=new ArrayList<>();
                    // hours.add is the last step, so a missing or wrongly typed field makes the
                    // catch drop the whole row while the loop goes on to the next one.
                    try{
                        ho.setId(contenutjsonObject.getString("id").toString());
                        ho.setTitle(contenutjsonObject.getString("title").toString());
                        // The current time is formatted as "yyyy-MM-dd HH:mm:ss" and passed to
                        // format together with the server's create_time.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date();
                        String   createDate = formatter.format(curDate);
                        ho.setCreate_time(new DateFormatter().format(createDate, contenutjsonObject.getString("create_time").toString()));
                        // The avatar text is parsed only to learn its shape: an object yields a
                        // URL, and an array leaves userPic unset.
                        Object o = new JSONTokener(contenutjsonObject.get("avatar").toString()).nextValue();
                        //规定返回结果为json对象，返回结果为JSONArray形式处理方式
                        if (o instanceof JSONObject) {
                            JSONObject iconJsonArray = contenutjsonObject.getJSONObject("avatar");
                            // Image URLs are built by plain concatenation of host, dir, filepath
                            // and filename, with no separators added.
                            ho.setUserPic(iconJsonArray.getString("host").toString()+iconJsonArray.getString("dir").toString()+iconJsonArray.getString("filepath").toString()+iconJsonArray.getString("filename").toString());
                        } else if (o instanceof JSONArray) {
                        }
                        ho.setCommon(contenutjsonObject.getString("comm_num").toString());
                        ho.setClick(contenutjsonObject.getString("click_num").toString());
                        ho.setUserName(contenutjsonObject.getString("user_name").toString());
                        ho.setContent(contenutjsonObject.getString("brief").toString());
                        Object videoLogo=contenutjsonObject.get("videolog");
                        // videolog may be JSON null, whose text is "null". Any other value must
                        // parse as an int, and a non-numeric value throws and drops the row. Only
                        // 1 marks a video, whose URL comes from indexpic with the keys file_path
                        // and file_name.
                        if (!videoLogo.toString().equals("null")) {
                            if (Integer.parseInt(videoLogo.toString()) == 1) {
                                ho.setVideoLogo("1");
                                JSONObject videoUrlObject=contenutjsonObject.getJSONObject("indexpic");
                                ho.setVideoUrl(videoUrlObject.getString("host").toString()+videoUrlObject.getString("dir").toString()+videoUrlObject.getString("file_path").toString()+videoUrlObject.getString("file_name").toString());
                            }
                        }
                        Object content_pics_urls=contenutjsonObject.get("pics");
                        // A JSON null pics value leaves the picture list empty; otherwise each
                        // entry's URL joins the list in server order.
                        if (content_pics_urls != null && !content_pics_urls.toString().equals("null")) {
                            JSONArray contenutpicJsonArray = contenutjsonObject.getJSONArray("pics");
                            for (int t = 0; t < contenutpicJsonArray.length(); t++) {
                                JSONObject o2 = (JSONObject) contenutpicJsonArray.get(t);
                                stringlist.add(o2.getString("host").toString()+o2.getString("dir").toString()+o2.getString("filepath").toString()+o2.getString("filename").toString());
                            }

                        }
                        // Every row from this endpoint is marked with type "0".
                        ho.setType("0");
                        // The list is stored in its toString form: two URLs a and b give "[a, b]",
                        // and no pictures give "[]".
                        ho.setContentPics(stringlist.toString());
                        hours.add(ho);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // A new adapter over the whole accumulated list is set after each page, so
                // setSelection below is what puts the view back near the new rows.
                adapter=new HoursListAdapter(getBaseContext(),hours);
                listView.setAdapter(adapter);
                // Moves to row offset, which is the first row of the new page when each earlier
                // page held 20 rows; after a refresh it is 0.
                listView.setSelection(offset);//保持位置
                // Both finish calls are made because this callback serves the refresh, the
                // load-more and the initial load alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.upload:
                // A stored nick_name counts as signed in. If no access_token is stored alongside
                // it, the user is told to sign in again instead of uploading.
                if(session.get("nick_name")!=null){
                    if(  session.get("access_token")==null){
                        new DateFormatter().showToast("登录状态异常，请退出账号重新登录",getBaseContext());
                    }else{
                        // Only the stored value "0" routes to SendMessageActivity; a missing key
                        // defaults to "no" and, like any other value, goes to PhotoActivity.
                        if(prefs.getString("is_bind_mobile", "no").equals("0")){
                            startActivity(new Intent(getBaseContext(), SendMessageActivity.class));
                        }else{
                            startActivity(new Intent(getBaseContext(), PhotoActivity.class));
                        }
                    }
                }else{
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                }
                break;

        }
    }
}
