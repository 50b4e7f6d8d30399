/*
 * Shows search-history names, each with a delete icon. A tap on the icon passes that entry's id to
 * the SearchHistoryListener given through setClickListener. Rows are reused through a ViewHolder
 * kept in the view tag. setClickListener must be called before any delete icon can be tapped,
 * because the click handler calls the listener directly.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.SearchHistory;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.SearchHistoryListener;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<SearchHistory>  historyList;
    private Context context;
    private SearchHistoryListener clickListener;
    public SearchHistoryAdapter(Context context,List<SearchHistory> historyList){
        this.context=context;
        this.historyList=historyList;
    }
    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The listener is read when the icon is tapped, not when the row is bound, so setting it after
     * binding still reaches existing rows.
     */
    public void setClickListener(SearchHistoryListener listener){
        this.clickListener=listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
           holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_searchhistory,null);
            holder.title=(TextView)convertView.findViewById(R.id.tv_historyname);
            holder.deleteButton=(ImageView) convertView.findViewById(R.id.im_delect);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
         // Final so the click handler can capture it. A new handler is set on each bind, so a
         // recycled row's icon reports the entry it shows now, not the one it showed before.
         final SearchHistory history=historyList.get(position);
        holder.title.setText(history.getName());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           // Sends only the entry's id; the adapter does not remove the entry itself.
           clickListener.onDelete(history.getId());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        ImageView deleteButton;
    }
}
