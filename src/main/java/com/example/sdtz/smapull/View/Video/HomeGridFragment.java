/*
 * Shows a paged grid of contributed items. They are fetched 20 at a time from the contribute-show
 * endpoint with sort_id=2 and appended to three parallel lists: dianshiList feeds
 * LittleVideoAdapter, while idList and imageList collect ids and image URLs for the detail screen.
 * onActivityCreated creates the lists before the first loadData, because the response callback
 * appends to them. Pull-up adds 20 to offset and loads the next page, and pull-down resets offset
 * to 0 and clears all three lists before reloading. A grid tap sends the whole id and image lists
 * plus the tapped item's index to LittleVideoActivity.
 */
package com.example.sdtz.smapull.View.Video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.Tool.ListConverter;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.adapter.LittleVideoAdapter;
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

public class HomeGridFragment extends Fragment implements View.OnClickListener{

    private GridView gridView;
    private LittleVideoAdapter adapter;
    private ImageView imageView;
    private SmartRefreshLayout refreshLayout;

    private List<Dianshi> dianshiList;
    private List<String> idList;
    private List<String> imageList;

    /**
     * Row offset of the next page request. It moves in steps of 20, the page size loadData also
     * uses when it restores the grid position.
     */
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_little_video3, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView = (GridView)getView().findViewById(R.id.list);

        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnablePureScrollMode(false);

        idList = new ArrayList<>();
        imageList = new ArrayList<>();
        dianshiList = new ArrayList<>();
        loadData();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The activity instance is created only so its class can be passed to the Intent.
                LittleVideoActivity littleVideoActivity = new LittleVideoActivity();
                Intent intent = new Intent(getActivity(), littleVideoActivity.getClass());

                // Both the full id list and the full image list are passed, not just the tapped
                // item, so LittleVideoActivity receives every loaded entry together with the
                // starting index below.
                intent.putStringArrayListExtra("dianshiList", (ArrayList<String>) new ListConverter().convert(idList));
                intent.putStringArrayListExtra("imagesList", (ArrayList<String>) new ListConverter().convert(imageList));
                intent.putExtra("id", dianshiList.get(position).getId());
                intent.putExtra("state", "Grad");
                // findPosition is 1-based, so subtracting 1 gives the 0-based index in idList.
                // With idList [a, b, c] and tapped id b it returns 2 and the extra is 1, and an id
                // that is not found also yields 0.
                intent.putExtra("int", findPosition(new ListConverter().convert(idList),dianshiList.get(position).getId()) - 1);
                startActivity(intent);
            }
        });


        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader refreshLayout, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleasing(RefreshHeader refreshLayout, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader refreshLayout, int height, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader refreshLayout, boolean success) {

            }

            @Override
            public void onFooterPulling(RefreshFooter refreshFooter, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleasing(RefreshFooter refreshFooter, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter refreshFooter, int height, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter refreshFooter, boolean success) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The lists are not cleared here, so the next 20 rows are appended after the ones
                // already shown.
                offset += 20;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting offset and clearing all three lists together keeps them aligned from
                // the first row when the page reloads.
                offset = 0;
                idList.clear();
                imageList.clear();
                dianshiList.clear();
                loadData();
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 分页获取列表并刷新GridView
     * */
    public void loadData(){
        HttpRequest httpRequest = new HttpRequest();
        ApiUrls apiUrls = new ApiUrls();
        // The response must be a bare JSON array. Anything else makes the JSONArray constructor
        // throw out of onSuccess, and no item is added.
        httpRequest.get(apiUrls.contributeShowUrl + "&offset=" + offset + "&sort_id=2", new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String jsonString) throws JSONException {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Dianshi dianshi = new Dianshi();
                    JSONObject json_data = (JSONObject) jsonArray.get(i);
                    List<String> n = new ArrayList<>();
                    try {
                        dianshi.setId(json_data.getString("id").toString());
                        // The id goes into idList before the remaining fields are read. An item
                        // that throws later in this block therefore leaves its id in idList while
                        // dianshiList and imageList skip it.
                        idList.add(json_data.getString("id").toString());
                        dianshi.setTitle(json_data.getString("title").toString());
                        // The current time, formatted as yyyy-MM-dd HH:mm:ss, is passed to
                        // DateFormatter with create_time to produce the displayed time string.
                        String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        String t = new DateFormatter().format(d, json_data.getString("create_time").toString());
                        dianshi.setTime(t);
                        // avatar is re-parsed from its string form only to test its type. An
                        // object yields an image URL joined from host, dir, filepath and filename,
                        // and an array leaves the class image as it was.
                        Object json = new JSONTokener(json_data.get("avatar").toString()).nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject avatar = json_data.getJSONObject("avatar");
                            String img_url = avatar.getString("host").toString() + avatar.getString("dir").toString() + avatar.getString("filepath").toString() + avatar.getString("filename").toString();
                            dianshi.setClassImage(img_url);
                        } else if (json instanceof JSONArray) {
                        }

                        // 如果是小视频进行图片替换,用新的indexpic
                        Object videoLogObj = json_data.get("videolog");
                        // videolog may hold JSON null, whose string form is "null". Any other
                        // value must parse as an integer, or the NumberFormatException drops the
                        // item through the catch below. When it is 1, the indexpic URL replaces
                        // the avatar image, built from the file_path and file_name keys rather
                        // than filepath and filename.
                        if (!videoLogObj.toString().equals("null")) {
                            int valInt = Integer.parseInt(videoLogObj.toString());
                            if (valInt == 1) {
                                JSONObject indexpic = json_data.getJSONObject("indexpic");
                                String img_url = indexpic.getString("host").toString() + indexpic.getString("dir").toString() + indexpic.getString("file_path").toString() + indexpic.getString("file_name").toString();
                                dianshi.setClassImage(img_url);
                            }
                        }

                        // Adds whatever image is set at this point, so imageList stays
                        // index-aligned with dianshiList for every item that reaches here.
                        imageList.add(dianshi.getClassImage());
                        dianshi.setRead(json_data.getString("click_num").toString());
                        dianshi.setStatus("0");
                        dianshiList.add(dianshi);

                        // A new adapter is built and attached after every item, so the grid shows
                        // the list as it grows during the loop.
                        adapter = new LittleVideoAdapter(getActivity(), dianshiList);
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                        // Scrolls back by one page: offset 40 selects row 20, and offset 0 selects
                        // row 0.
                        if (offset >= 20){
                            gridView.setSelection(offset-20);
                        }else {
                            gridView.setSelection(offset);
                        }
                    } catch (Exception e) {
                        Log.d("==", "首页 e：" + e.toString());
                        e.printStackTrace();
                    }
                }
                // Both finish calls run after every parsed response and end whichever of refresh
                // or load-more is active. They are not reached if the JSONArray constructor
                // throws.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 返回id在List中的位置(从1开始)，找不到时返回1
     */
    public int findPosition(List<String> strings, String id) {
        // Linear scan that returns the first match, so with duplicate ids the earliest position
        // wins. An empty list returns 1.
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).equals(id)) {
                return i + 1;
            }
        }
        return 1;
    }
}
