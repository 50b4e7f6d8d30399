/*
 * Binds a list of News items to activity rows, each showing a title, a start time, a read count, a
 * place, a thumbnail and a line about remaining places. Rows are reused: a ViewHolder is kept in
 * the view's tag, so each row layout is inflated once. getCount reads newsList.size() directly, so
 * the list passed to the constructor must not be null.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    private List<News> newsList;
    private Context context;
    public ActivityAdapter(List<News> newsList,Context context){
        this.newsList=newsList;
        this.context=context;
    }
    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when the widget has no recycled row to give. The holder keeps
        // the findViewById results, so reused rows skip those lookups.
        if(convertView==null){
           holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.huodong_list_layout,null);
            holder.thumbImage=(ImageView)convertView.findViewById(R.id.thumb_image);
            holder.title=(TextView)convertView.findViewById(R.id.title);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            holder.readCount=(TextView)convertView.findViewById(R.id.read);
            holder.address=(TextView)convertView.findViewById(R.id.address);
            holder.signupNum=(TextView)convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        News news=newsList.get(position);
        holder.title.setText(news.getTitle());
        holder.time.setText("开始时间:"+news.getStart_time());
        holder.readCount.setText(news.getRead());
        holder.address.setText("地点："+news.getAd());
        // Only the first part of the comma-separated image field is loaded: for "a.jpg,b.jpg"
        // Glide gets "a.jpg". A value with no comma is loaded whole. If the load fails, the pic
        // drawable is shown.
        com.bumptech.glide.Glide.with(context).load(news.getClassImg().split(",")[0]).error(R.drawable.pic).into(holder.thumbImage);
        // A count above zero shows the remaining places (3 gives "还剩3个名额"). Zero or a negative
        // count shows the ended text instead.
        if(news.getNum()>0){
            holder.signupNum.setText("还剩"+news.getNum()+"个名额");

        }else{
            holder.signupNum.setText("活动已结束");
        }
        return convertView;
    }
    /**
     * Holds the row's child views after the first inflate, so binding a recycled row only sets
     * values.
     */
    private class ViewHolder {
        TextView title,time,readCount,signupNum,address;
        ImageView thumbImage;
    }
}
