/*
 * Binds each Hours item to an item_hours row, reusing row views through a ViewHolder kept in the
 * row's tag. Text fields are copied straight from the item, while the avatar and a single preview
 * image are loaded with Glide. The preview is either the first entry of the stringified picture
 * list or, for items whose video logo is "1", the video url, and only then is the video marker
 * shown.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;

import java.util.List;

/**
 * Contribution rows: the user's picture and name, the time, the text, the first picture (or the
 * video cover, marked "视频"), the comment and click counts.
 */
public class HoursListAdapter extends ListAdapterBase<Hours> {

    public HoursListAdapter(Context context, List<Hours> hours) {
        super(context, hours);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views looked up once; a recycled row gets the holder
        // back from its tag, so findViewById is not repeated while scrolling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hours, null);
            holder.userPic = (ImageView) convertView.findViewById(R.id.userPic);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.picture = (ImageView) convertView.findViewById(R.id.classImg);
            holder.videoLogo = (TextView) convertView.findViewById(R.id.videoLogo);
            holder.common = (TextView) convertView.findViewById(R.id.comment_num);
            holder.click = (TextView) convertView.findViewById(R.id.read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Hours hours = items.get(position);
        holder.userName.setText(hours.getUserName());
        holder.time.setText(hours.getCreate_time());
        holder.content.setText(hours.getContent());
        holder.common.setText(hours.getCommon());
        holder.click.setText(hours.getClick());
        Glide.with(context).load(hours.getUserPic()).error(R.drawable.wo).into(holder.userPic);
        // contentPics is the picture list's toString form, e.g. "[u1, u2]".
        String pics = hours.getContentPics();
        // Strips the brackets and keeps the text before the first ", ": "[a, b]" gives "a". A null
        // value or "[]" (length 2) gives an empty picture, so no preview is shown.
        String picture = pics != null && pics.length() > 2 ? pics.substring(1, pics.length() - 1).split(", ")[0] : "";
        // For video items the picture is replaced by getVideoUrl(), which BaoliaoListPresenter
        // builds from the indexpic object, so the row shows that image with the marker.
        if ("1".equals(hours.getVideoLogo())) {
            picture = hours.getVideoUrl();
            holder.videoLogo.setVisibility(View.VISIBLE);
        } else {
            holder.videoLogo.setVisibility(View.GONE);
        }
        // Visibility is set in both branches on every bind because a recycled row may still show
        // the previous item's picture or marker.
        if (picture.length() > 0) {
            holder.picture.setVisibility(View.VISIBLE);
            Glide.with(context).load(picture).error(R.drawable.pic).into(holder.picture);
        } else {
            holder.picture.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView userPic, picture;
        TextView userName, time, content, videoLogo, common, click;
    }
}
