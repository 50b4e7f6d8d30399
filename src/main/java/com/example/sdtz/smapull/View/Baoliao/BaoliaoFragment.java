/*
 * Shows the same post list as a fragment. It asks BaoliaoListPresenter for pages of sort "1" and
 * shows what the presenter returns through showList. The pull listener keeps the same paging as
 * the activity list: offset 0 on refresh and steps of 20 on load-more. showList swaps in the
 * presenter's list and rebuilds the adapter. The upload button checks the stored session before
 * opening PhotoActivity or LoginActivity.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.adapter.HoursListAdapter;
import com.example.sdtz.smapull.adapter.ListAdapterBase;
import com.example.sdtz.smapull.presenter.BaoliaoListPresenter;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

public class BaoliaoFragment extends Fragment implements View.OnClickListener ,BaoliaoListView{
    private ListView listView;
    private List<Hours> hours;
    private SmartRefreshLayout refreshLayout;
    private int offset=0;
    private BaseAdapter adapter;
    private ImageView uploadButton;
    private ListAdapterBase listAdapter;
    private UserPrefs session;
    private BaoliaoListPresenter presenter=new BaoliaoListPresenter(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; views are looked up in onActivityCreated, when getView() returns
        // this layout.
        return inflater.inflate(R.layout.fragment_baoliao2, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        session = UserPrefs.getInstance(getContext());
        uploadButton=(ImageView)getView().findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);
        listView=(ListView)getView().findViewById(R.id.listview);
        refreshLayout= (SmartRefreshLayout)getView().findViewById(R.id.smart);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnablePureScrollMode(false);
        hours=new ArrayList<>();
        // First page; the presenter answers through showList.
        presenter.loadList("1",offset);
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
                // Offset grows by 20 per pull (0, 20, 40); the rows shown come wholly from the
                // list that showList receives.
                offset=offset+20;
                presenter.loadList("1",offset);

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // hours is reset here but replaced again by showList, so the list shown follows
                // the presenter's answer.
                hours=new ArrayList<>();
                offset=0;
                presenter.loadList("1",offset);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), BaoliaoContentActivity.class);
                // Indexes hours, which showList sets to the same list the adapter shows.
                intent.putExtra("id",hours.get(position).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload:
                // Unlike the activity list, there is no mobile-binding check: a stored nick_name
                // plus access_token goes straight to PhotoActivity.
                if(session.get("nick_name")!=null){
                    if(  session.get("access_token")==null){
                        new DateFormatter().showToast("登录状态异常，请退出账号重新登录",getActivity());
                    }else{
                        startActivity(new Intent(getActivity(), PhotoActivity.class));
                    }
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;

        }
    }
    @Override
    public void showList(List<Hours>    hours) {
        this.hours=hours;
        adapter=new HoursListAdapter(getActivity(),this.hours);
        listView.setAdapter(adapter);
        listView.setSelection(offset);//保持位置
        // Both finish calls run so that whichever gesture triggered the load stops its indicator.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
