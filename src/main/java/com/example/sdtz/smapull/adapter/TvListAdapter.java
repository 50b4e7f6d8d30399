/*
 * Binds live-TV Dianshi items to rows. Each row holds an inline GSY video player, a thumbnail
 * cover, a name button, a head image, a program line, a menu entry and a content area. Each bind
 * points the player at the item's url and hides or shows the cover. It checks whether the player
 * is playing at this same position, or otherwise whether the item's status is "1", and then
 * records the position on the player. Tapping the cover sets status "1" and starts playback. The
 * menu and content areas open MenuActivity and ZhiBoContentActivity with the item's fields as
 * extras.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Zhibo.MenuActivity;
import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class TvListAdapter extends BaseAdapter {
    private List<Dianshi> items;
    private Context context;

    public TvListAdapter(Context context, List<Dianshi> items) {
        this.context = context;
        this.items = items;
    }

    public List<Dianshi> getItems() {
        return items;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so callers must refresh the widget
     * afterwards.
     */
    public void setItems(List<Dianshi> items) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.dianshi_adpter_view, null);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb_image);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content);
            holder.zhiboLayout = (LinearLayout) convertView.findViewById(R.id.zhibo);
            holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.menu);
            holder.player = (StandardGSYVideoPlayer) convertView.findViewById(R.id.detail_player);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.headImage = (ImageView) convertView.findViewById(R.id.img);
            holder.curProgram = (TextView) convertView.findViewById(R.id.cur_program);
            holder.nameButton = (Button) convertView.findViewById(R.id.name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click handlers below can capture it; they read and change this exact item.
        final Dianshi dianshi = items.get(position);
        holder.title.setText(dianshi.getTitle());
        holder.time.setText(dianshi.getTime());
        holder.id.setText(dianshi.getId());
        holder.curProgram.setText(dianshi.getCur_program());
        // The name button shows the current program too, the same text as curProgram.
        holder.nameButton.setText(dianshi.getCur_program());
        com.bumptech.glide.Glide.with(context).load(dianshi.getImage()).error(R.drawable.pic).into(holder.thumbImage);
        // setUpLazy stores the url and title on every bind, so a recycled player is re-pointed at
        // the current item. Playback starts only when the cover tap calls startPlayLogic.
        holder.player.setUpLazy(dianshi.getUrl(), true, null, null, dianshi.getTitle());
        // Hides the player's own title and back button in the inline row, where the row already
        // shows the title.
        holder.player.getTitleTextView().setVisibility(View.GONE);
        holder.player.getBackButton().setVisibility(View.GONE);
        final ViewHolder finalHolder = holder;
        // Replaces the player's fullscreen action so fullscreen opens from this adapter's context.
        holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入全屏
                finalHolder.player.startWindowFullscreen(context, false, true);
            }
        });
        // Unlike VideoListAdapter, auto-full-with-size is turned on here.
        holder.player.setAutoFullWithSize(true);
        holder.player.setReleaseWhenLossAudio(true);
        holder.player.setShowFullAnimation(true);
        holder.player.setIsTouchWiget(false);
        // Both branches load the same head image; only the menu entry's visibility differs.
        // getHeadImage must hold a decimal integer, which Glide loads as a resource id. A value
        // like "abc" throws NumberFormatException before Glide runs.
        if(dianshi.getIsMenu().equals("1")){
            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(dianshi.getHeadImage())).error(R.drawable.dst).into(holder.headImage);
            holder.menuLayout.setVisibility(View.VISIBLE);
        }else{
            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(dianshi.getHeadImage())).error(R.drawable.dst).into(holder.headImage);
            holder.menuLayout.setVisibility(View.GONE);
        }
        // A playing player hides the cover only if it was last tagged with this same position. A
        // recycled row whose player is playing another position shows the cover again. When the
        // player is not playing, status "1", set by a cover tap, keeps the cover hidden, so a
        // started item stays uncovered when scrolled back into view. getStatus must not be null.
        if (holder.player.isInPlayingState()) {
            if (holder.player.getPlayPosition() == position) {
               holder.zhiboLayout.setVisibility(View.INVISIBLE);
                holder.nameButton.setVisibility(View.INVISIBLE);
                holder.thumbImage.setVisibility(View.INVISIBLE);
            } else {
               holder.zhiboLayout.setVisibility(View.VISIBLE);
                holder.nameButton.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (dianshi.getStatus().equals("1")) {
                holder.zhiboLayout.setVisibility(View.INVISIBLE);
                holder.nameButton.setVisibility(View.INVISIBLE);
                holder.thumbImage.setVisibility(View.INVISIBLE);
            } else {
                holder.zhiboLayout.setVisibility(View.VISIBLE);
                holder.nameButton.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.VISIBLE);
            }
        }
        // Ties the player to this row's position only after the check above, which reads the
        // position it played at to tell whether a playing video belongs to a recycled row's item.
        holder.player.setPlayPosition(position);
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is set first so later binds of this item keep the cover hidden. Then
                // the cover, name button and live overlay are hidden before playback starts.
                dianshi.setStatus("1");
                finalHolder.nameButton.setVisibility(View.INVISIBLE);
                finalHolder.thumbImage.setVisibility(View.INVISIBLE);
                finalHolder.zhiboLayout.setVisibility(View.INVISIBLE);
                finalHolder.player.startPlayLogic();
            }
        });
        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu screen with the item's title and id as extras.
                Intent intent = new Intent(context, MenuActivity.class);
                intent.putExtra("title", dianshi.getTitle());
                intent.putExtra("id", dianshi.getId());
                context.startActivity(intent);

            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the content screen with id, url, image and title, so that screen needs no
                // further lookup for these.
                Intent intent = new Intent(context, ZhiBoContentActivity.class);
                intent.putExtra("id", dianshi.getId());
                intent.putExtra("url", dianshi.getUrl());
                intent.putExtra("image", dianshi.getImage());
                intent.putExtra("title", dianshi.getTitle());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Keeps the row's views, including the player, so the playing-position check uses the player
     * of the recycled row.
     */
    private class ViewHolder {
        TextView id;
        TextView title;
        TextView curProgram;
        TextView time;
        Button nameButton;
        ImageView thumbImage, cover, headImage;
        LinearLayout zhiboLayout, contentLayout,menuLayout;
        StandardGSYVideoPlayer player;
    }
}
