/*
 * Binds Dianshi videos to rows with an inline GSY player under a thumbnail cover, plus title,
 * time, channel, click count and read count. Each bind points the player at the item's url and
 * sets the cover's visibility. It checks whether the player is playing at this row's position, or
 * otherwise whether the item's status is "1", and then tags the player with the position. Tapping
 * the cover sets status "1" and starts playback. Unlike TvListAdapter, only the thumbnail is
 * hidden; there is no overlay or menu.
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
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private List<Dianshi> items;
    private Context context;

    public VideoListAdapter(Context context, List<Dianshi> items) {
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
        // The player and cover are found once per row view and reused for every item bound to it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list, null);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb_image);
            holder.player = (StandardGSYVideoPlayer) convertView.findViewById(R.id.detail_player);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.share);
            holder.channel = (TextView) convertView.findViewById(R.id.channelName);
            holder.clickCount = (TextView) convertView.findViewById(R.id.ping);
            holder.readCount = (TextView) convertView.findViewById(R.id.read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Dianshi dianshi = items.get(position);
        holder.title.setText(dianshi.getTitle());
        holder.time.setText(dianshi.getTime());
        holder.readCount.setText(dianshi.getRead());
        holder.channel.setText(dianshi.getChannel());
        // The click count is shown in the view with id ping.
        holder.clickCount.setText(dianshi.getClick());
        // Re-pointing the player on every bind keeps a recycled row from playing the previous
        // item's url. Playback waits for startPlayLogic.
        holder.player.setUpLazy(dianshi.getUrl(), true, null, null, dianshi.getTitle());
        // The cover uses getClassImage. If the load fails, the pic drawable is shown.
        com.bumptech.glide.Glide.with(context).load(dianshi.getClassImage()).error(R.drawable.pic).into(holder.thumbImage);
        holder.player.getTitleTextView().setVisibility(View.GONE);
        holder.player.getBackButton().setVisibility(View.GONE);
        final ViewHolder finalHolder = holder;
        holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入全屏
                finalHolder.player.startWindowFullscreen(context, false, true);
            }
        });
        // Auto-full-with-size is off here, while TvListAdapter turns it on.
        holder.player.setAutoFullWithSize(false);
        holder.player.setReleaseWhenLossAudio(true);
        holder.player.setShowFullAnimation(true);
        holder.player.setIsTouchWiget(false);
        // If the player is playing, the cover is hidden only when its tagged position equals this
        // row's, so a reused row playing another item shows its cover. If it is not playing,
        // status "1" keeps the cover hidden for an item already started. getStatus must not be
        // null.
        if (holder.player.isInPlayingState()) {
            if (holder.player.getPlayPosition() == position) {
                holder.thumbImage.setVisibility(View.INVISIBLE);
            } else {
                holder.thumbImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (dianshi.getStatus().equals("1")) {
                holder.thumbImage.setVisibility(View.INVISIBLE);
            } else {
                holder.thumbImage.setVisibility(View.VISIBLE);
            }
        }
        // Tags the player with this row's position after the check above, which reads the
        // position it played at, so it matches a playing video to the row that shows it.
        holder.player.setPlayPosition(position);

        // The status is set first, so later binds keep this item's cover hidden.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dianshi.setStatus("1");
                // A current state of zero or above hides the cover before starting. A negative
                // state leaves it visible. Playback starts in both cases.
                if (finalHolder.player.getCurrentState() >= 0) {
                    finalHolder.thumbImage.setVisibility(View.INVISIBLE);
                    finalHolder.player.startPlayLogic();
                } else {
                    finalHolder.thumbImage.setVisibility(View.VISIBLE);
                    finalHolder.player.startPlayLogic();
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views and its player, so rebinding reads the recycled player's playing
     * state.
     */
    private class ViewHolder {
        TextView title, channel, time, clickCount, readCount;
        ImageView thumbImage, shareImage;
        StandardGSYVideoPlayer player;
    }
}
