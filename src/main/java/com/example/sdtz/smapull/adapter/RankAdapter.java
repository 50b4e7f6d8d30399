/*
 * Lists News titles next to a rank number taken from the row's position, with rows reused through
 * a ViewHolder kept in the view tag. The list passed in must not be null, because getCount and
 * getItem read it directly.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;

import java.util.List;

public class RankAdapter extends BaseAdapter {
    private List<News> newsList;
    private Context context;
    public RankAdapter(List<News> newsList, Context context){
        this.newsList=newsList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.grid_view,null);
            holder.title=(TextView)convertView.findViewById(R.id.coll_title);
            holder.count=(TextView)convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        News news=newsList.get(position);
        // Ranks start at 1, so position 0 shows "1". The number follows list order only; no field
        // of the news item is used.
        int count=position+1;
        holder.count.setText(String.valueOf(count));
        holder.title.setText(news.getTitle());
        return convertView;
    }

    /**
     * Caches the title and rank views so a recycled row is only re-filled.
     */
    private class ViewHolder{
        TextView title,count;
    }
}
