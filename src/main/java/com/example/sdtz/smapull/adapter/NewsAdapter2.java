/*
 * Binds each News item to a row holding a GSYVideoPlayer with a cover image over it. Each bind
 * sets the player up with the item's url, hides the player's title and back button, and records
 * the row position on the player. Tapping the cover marks the item, hides the cover and starts
 * playback, and the full-screen button opens the player in a window full screen. The cover's
 * visibility comes from the player's playing state and the item's status.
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
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

/**
 * On-demand rows in the video_list row, played inline as VideoListAdapter plays its videos:
 * getContent() is the video url, getClassImg() the cover, and status "1" marks a started row.
 */
public class NewsAdapter2 extends ListAdapterBase<News> {

    public NewsAdapter2(Context context, List<News> newsList) {
        super(context, newsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list, null);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb_image);
            holder.player = (StandardGSYVideoPlayer) convertView.findViewById(R.id.detail_player);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.readCount = (TextView) convertView.findViewById(R.id.read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final News news = items.get(position);
        holder.title.setText(news.getTitle());
        holder.time.setText(news.getTime());
        holder.readCount.setText(news.getRead());
        // Runs on every bind, because a recycled row may still hold another item's url.
        holder.player.setUpLazy(news.getContent(), true, null, null, news.getTitle());
        Glide.with(context).load(news.getClassImg()).error(R.drawable.pic).into(holder.thumbImage);
        holder.player.getTitleTextView().setVisibility(View.GONE);
        holder.player.getBackButton().setVisibility(View.GONE);
        // A final copy lets the listeners below reach this row's holder.
        final ViewHolder finalHolder = holder;
        holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.player.startWindowFullscreen(context, false, true);
            }
        });
        holder.player.setAutoFullWithSize(false);
        holder.player.setReleaseWhenLossAudio(true);
        holder.player.setShowFullAnimation(true);
        holder.player.setIsTouchWiget(false);
        // getPlayPosition is read before setPlayPosition below, so it is the row this player view
        // last showed. While playing, the cover is hidden only if that row is this one. When idle,
        // the item's status decides: an item tapped earlier ("1") keeps its cover hidden.
        if (holder.player.isInPlayingState()) {
            if (holder.player.getPlayPosition() == position) {
                holder.thumbImage.setVisibility(View.INVISIBLE);
            } else {
                holder.thumbImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (news.getStatus().equals("1")) {
                holder.thumbImage.setVisibility(View.INVISIBLE);
            } else {
                holder.thumbImage.setVisibility(View.VISIBLE);
            }
        }
        // Must come after the check above; recording it first would make the comparison always
        // match.
        holder.player.setPlayPosition(position);
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is written on the item, not the view, so it survives the row being
                // recycled and bound again.
                news.setStatus("1");
                finalHolder.thumbImage.setVisibility(View.INVISIBLE);
                finalHolder.player.startPlayLogic();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView title, time, readCount;
        ImageView thumbImage;
        StandardGSYVideoPlayer player;
    }
}
