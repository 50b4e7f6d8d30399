/*
 * Binds comment items, carried in News objects, to item_comment rows, reusing row views through a
 * holder stored in each row's tag. Each bind sets the three text fields and starts a Glide load of
 * the avatar, with the wo drawable shown when that load fails.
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
 * Comment rows: getClassImg() is the avatar, getTitle() the user name, getTime() the time and
 * getContent() the comment.
 */
public class NewsListAdapter extends ListAdapterBase<News> {

    /**
     * The list comes first here, unlike the base constructor, and is passed on by reference, so
     * rows added to it appear once the adapter is refreshed.
     */
    public NewsListAdapter(List<News> newsList, Context context) {
        super(context, newsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            holder.userPic = (ImageView) convertView.findViewById(R.id.userPic);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        News news = items.get(position);
        holder.userName.setText(news.getTitle());
        holder.time.setText(news.getTime());
        holder.content.setText(news.getContent());
        // Each bind starts a new load into the same ImageView, so a recycled row replaces its
        // previous image request.
        Glide.with(context).load(news.getClassImg()).error(R.drawable.wo).into(holder.userPic);
        return convertView;
    }

    private class ViewHolder {
        ImageView userPic;
        TextView userName, time, content;
    }
}
