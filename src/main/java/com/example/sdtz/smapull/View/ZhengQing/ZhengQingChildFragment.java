/*
 * Shows one page of the pager in ZhengQingFragment and opens ZhengQingContentActiviy with type "1"
 * when the head area is tapped. The click listener is attached in onActivityCreated, after
 * onCreateView has made the view that findViewById searches.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.sdtz.smapull.R;

public class ZhengQingChildFragment extends Fragment implements View.OnClickListener {
    private LinearLayout headLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhengqi_child, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The head view in fragment_zhengqi_child must be a LinearLayout, or this cast throws
        // ClassCastException.
        headLayout = (LinearLayout) getView().findViewById(R.id.head);
        headLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
                Intent intent = new Intent(getActivity(), ZhengQingContentActiviy.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }
    }
}
