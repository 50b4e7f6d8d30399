/*
 * Binds topic items, carried in News objects, to item_topic rows: title and time go in as text,
 * and getClassImg() is loaded with Glide into the picture, with the pic drawable on failure. Row
 * views are reused through a holder kept in the row's tag.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;

import java.util.List;

/**
 * Topic rows: the topic's picture with its title and time.
 */
public class NewsListAdapter2 extends ListAdapterBase<News> {

    /**
     * Same argument order as NewsListAdapter: the list, then the context.
     */
    public NewsListAdapter2(List<News> newsList, Context context) {
        super(context, newsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic, null);
            holder.image = (ImageView) convertView.findViewById(R.id.classImg);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items are read by position from the shared list, so the list must not shrink between
        // getCount and this call.
        News news = items.get(position);
        holder.title.setText(news.getTitle());
        holder.time.setText(news.getTime());
        Glide.with(context).load(news.getClassImg()).error(R.drawable.pic).into(holder.image);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView title, time;
    }
}
