/*
 * Binds Dianshi video items to list rows that show a title, a time, a read count, a channel name
 * and a thumbnail. Each new row is inflated once, and its child views are cached in a ViewHolder
 * stored in the view tag; recycled rows are only re-filled. getItem returns the item itself, and
 * getCount reads items.size(), so the list must not be null.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;

import java.util.List;

public class LittleVideoAdapter extends BaseAdapter {
    private List<Dianshi> items;
    private Context context;
    public LittleVideoAdapter(Context context,List<Dianshi> items){
        this.context=context;
        this.items=items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row. The lookups below then run once per
        // row view, not once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.little_video_layout, null);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb_image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.share);
            holder.channel = (TextView) convertView.findViewById(R.id.channelName);
            holder.ping = (TextView) convertView.findViewById(R.id.ping);
            holder.readCount=(TextView)convertView.findViewById(R.id.read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bound field is overwritten on each call, so a recycled row never keeps text from
        // the item it showed before.
        Dianshi dianshi = items.get(position);
        holder.title.setText(dianshi.getTitle());
        holder.time.setText(dianshi.getTime());
        holder.readCount.setText(dianshi.getRead());
        holder.channel.setText(dianshi.getChannel());
        // The thumbnail comes from getClassImage, not from the image field. If the load fails, the
        // pic drawable is shown.
        com.bumptech.glide.Glide.with(context).load(dianshi.getClassImage()).error(R.drawable.pic).into(holder.thumbImage);

        return convertView;
    }

    private class ViewHolder {
        TextView title, channel, time,ping,readCount;
        ImageView thumbImage, shareImage;
    }
}
