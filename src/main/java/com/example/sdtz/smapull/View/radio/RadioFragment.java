/*
 * Loads one node's channel list on creation and shows it through TvListAdapter. The type argument
 * picks the node. Each channel JSON object becomes a Dianshi with its stream URL, logo, current
 * program and header icon. A broken channel is skipped without affecting the others. Hiding the
 * fragment releases all players.
 */
package com.example.sdtz.smapull.View.radio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.adapter.TvListAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 频道列表：参数type为"ds"时显示电视频道(node_id=1)，为"gb"时显示广播频道(node_id=2)。
 */
public class RadioFragment extends Fragment {
    private ListView listView;
    private TvListAdapter adapter;
    private List<Dianshi> channelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.listview);
        channelList = new ArrayList<>();
        // Any type other than "gb", including a missing one, selects node "1"; getArguments must
        // be non-null here because it is dereferenced directly.
        String nodeId = "gb".equals(getArguments().getString("type")) ? "2" : "1";

        // The list is requested once per onActivityCreated and has no refresh.
        new HttpRequest().get(ApiUrls.channelUrl + "&node_id=" + nodeId, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // 与TvLiveFragment解析频道的方式相同
                JSONArray jsonArray = new JSONArray(result);
                // Each channel is parsed in its own try, so one bad object drops only that
                // channel.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Dianshi dianshi = new Dianshi();
                        dianshi.setUrl(jsonObject.getString("m3u8"));
                        dianshi.setId(jsonObject.getString("id"));
                        dianshi.setTitle(jsonObject.getString("name"));
                        try {
                            // square may arrive as a JSON object or as text; re-tokenizing its
                            // string form handles both, and only an object yields an image URL, so
                            // any other shape leaves the image unset.
                            Object square = new JSONTokener(jsonObject.getJSONObject("logo").get("square").toString()).nextValue();
                            if (square instanceof JSONObject) {
                                JSONObject logo = (JSONObject) square;
                                dianshi.setImage(logo.getString("host") + logo.getString("dir") + logo.getString("filepath") + logo.getString("filename"));
                            }
                        } catch (Exception e) {
                            // A logo failure is caught here so the channel is still added, just
                            // without an image.
                            e.printStackTrace();
                        }
                        // A missing cur_program or channel_stream, unlike the logo, drops the
                        // whole channel through the outer catch.
                        JSONObject cur_program = jsonObject.getJSONObject("cur_program");
                        dianshi.setTime(cur_program.getString("start_time"));
                        dianshi.setCur_program(cur_program.getString("program"));
                        dianshi.setStatus("0");
                        // Defaults of isMenu "1" and the dst icon hold unless the stream loop
                        // below finds a named match.
                        dianshi.setIsMenu("1");
                        dianshi.setHeadImage(R.drawable.dst);
                        JSONArray channel_stream = jsonObject.getJSONArray("channel_stream");
                        // Every stream is checked and a later match overrides an earlier one:
                        // streams named cctv then sdtv1 end with the shandong icon, and either
                        // match sets isMenu to "0".
                        for (int j = 0; j < channel_stream.length(); j++) {
                            String name = ((JSONObject) channel_stream.get(j)).getString("name");
                            if (name.equals("cctv")) {
                                dianshi.setHeadImage(R.drawable.cctv);
                                dianshi.setIsMenu("0");
                            } else if (name.equals("sdtv1")) {
                                dianshi.setHeadImage(R.drawable.shandong);
                                dianshi.setIsMenu("0");
                            }
                        }
                        channelList.add(dianshi);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is built once, after all channels are parsed.
                adapter = new TvListAdapter(getActivity(), channelList);
                listView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切换到其他页时停止播放
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        }
    }
}
