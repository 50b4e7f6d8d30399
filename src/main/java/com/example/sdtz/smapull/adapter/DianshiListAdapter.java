package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;

import java.util.List;

/**
 * Short-video rows (cover, title, time, read count) in the little_video_layout row.
 */
public class DianshiListAdapter extends BaseAdapter {
    private List<Dianshi> items;
    private Context context;

    public DianshiListAdapter(Context context, List<Dianshi> items) {
        this.context = context;
        this.items = items;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.little_video_layout, null);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb_image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.readCount = (TextView) convertView.findViewById(R.id.read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Dianshi dianshi = items.get(position);
        holder.title.setText(dianshi.getTitle());
        holder.time.setText(dianshi.getTime());
        holder.readCount.setText(dianshi.getRead());
        Glide.with(context).load(dianshi.getClassImage()).error(R.drawable.pic).into(holder.thumbImage);
        return convertView;
    }

    private class ViewHolder {
        TextView title, time, readCount;
        ImageView thumbImage;
    }
}
