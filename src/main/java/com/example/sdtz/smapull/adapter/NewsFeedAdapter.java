/*
 * Builds the rows of a news feed ListView from a list of News items, using six row layouts: four
 * article layouts, a horizontal strip of video tiles, and a single-picture address row.
 * getItemViewType picks the layout from the item's type string. getView inflates or reuses the row
 * view, keeps its child views in a holder stored as the view's tag, and fills it from the item.
 * Video tiles report taps through a VideoListener given to setVideoListener, which must be set
 * before any tile or the more-videos link is tapped. The constructor keeps the caller's list
 * itself, so later changes the caller makes to it are what getCount and getView read.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.VideoListener;
import com.example.sdtz.smapull.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapter extends BaseAdapter
{
    private Context context;
    private List<News> newsList;
    private final int viewTypeCount=6;
    /**
     * Only the click handlers read this, and they read it at tap time. It can therefore be set or
     * replaced after rows are built, but a null value when a tap arrives throws
     * NullPointerException.
     */
    private VideoListener listener;

    public NewsFeedAdapter(List<News> newsList, Context context)
    {
        this.newsList=newsList;
        this.context=context;
    }

    public VideoListener getListener() {
        return listener;
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        // The row count is the current size of the shared list. An empty list gives no rows.
        return newsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    @Override
    public int getViewTypeCount() {
        // This must be greater than the largest value getItemViewType returns, which is 5. The
        // list keeps one recycle pool per type, indexed by that value.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // getType must not be null, since equals is called on it.
        String type=newsList.get(position).getType();
        // "1" gives 0, "2" gives 1, "3" gives 2, "4" gives 4 and "address" gives 5. Any other
        // string, such as "9", falls back to 3, the text-only layout, which is why "4" skips index
        // 3. A new type string needs its own index below the view type count and its own case in
        // all three switches of getView.
        int i=type.equals("1") ? 0 : type.equals("2") ? 1 : type.equals("3") ? 2 : type.equals("4") ? 4 : type.equals("address") ? 5 : 3;
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        OneImageHolder oneImageHolder=null;
        VideoHolder videoHolder=null;
        MultiImageHolder multiImageHolder=null;
        TextOnlyHolder textOnlyHolder=null;
        VideoListHolder videoListHolder=null;
        AddressHolder addressHolder=null;
        // The type is computed once and drives the inflate, reuse and bind switches below, so each
        // of them must handle the same six values.
        int type = getItemViewType(position);
        // This is final because the click handlers built in the video-strip case capture it and
        // read its video list only when tapped.
        final News news=newsList.get(position);
        // 只选取自己想要的holder，减少了内存的初始化
        if (convertView == null)
        {
            // Each case inflates its layout, binds child views into a fresh holder and stores the
            // holder as the tag, so a reused view skips findViewById.
            switch (type)
            {
                case 0://第一类
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_one_image, null);
                    oneImageHolder = new OneImageHolder();
                    oneImageHolder.d = (TextView) convertView.findViewById(R.id.comment_num);//评论数量
                    oneImageHolder.f=(ImageView)convertView.findViewById(R.id.hot);//hot
                    oneImageHolder.g=(ImageView)convertView.findViewById(R.id.zhi);//最新icon
                    oneImageHolder.c = (TextView) convertView.findViewById(R.id.read);//阅读
                    oneImageHolder.a = (TextView) convertView.findViewById(R.id.title);//标题
                    oneImageHolder.e = (ImageView) convertView.findViewById(R.id.classImg);//图片
                    oneImageHolder.b=(TextView)convertView.findViewById(R.id.time);//时间

                    convertView.setTag(oneImageHolder);
                    break;
                case 1://第二类
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_two, null);
                    videoHolder = new VideoHolder();
                    videoHolder.d = (TextView) convertView.findViewById(R.id.comment_num);//评论数量
                    videoHolder.h=(ImageView)convertView.findViewById(R.id.isvideo);//是否有视频图标
                    videoHolder.f=(ImageView)convertView.findViewById(R.id.hot);//hot
                    videoHolder.g=(ImageView)convertView.findViewById(R.id.zhi);//最新icon
                    videoHolder.d = (TextView) convertView.findViewById(R.id.comment_num);//评论数量
                    videoHolder.c = (TextView) convertView.findViewById(R.id.read);//阅读
                    videoHolder.a = (TextView) convertView.findViewById(R.id.title);//标题
                    videoHolder.e = (ImageView) convertView.findViewById(R.id.classImg);//图片
                    videoHolder.b = (TextView) convertView.findViewById(R.id.time);//时间
                    convertView.setTag(videoHolder);
                    break;
                case 2://第三类
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_no, null);
                    multiImageHolder = new MultiImageHolder();
                    multiImageHolder.d = (TextView) convertView.findViewById(R.id.comment_num);//评论数量
                    multiImageHolder.h=(ImageView)convertView.findViewById(R.id.hot1);//hot
                    multiImageHolder.i=(ImageView)convertView.findViewById(R.id.zhi1);//最新icon
                    multiImageHolder.e = (ImageView) convertView.findViewById(R.id.image1);//图片1
                    multiImageHolder.f = (ImageView) convertView.findViewById(R.id.image2);//图片2
                    multiImageHolder.g = (ImageView) convertView.findViewById(R.id.image3);//图片3
                    multiImageHolder.c = (TextView) convertView.findViewById(R.id.read);//阅读
                    multiImageHolder.a = (TextView) convertView.findViewById(R.id.title);//标题
                    multiImageHolder.b = (TextView) convertView.findViewById(R.id.time);//时间
                    convertView.setTag(multiImageHolder);
                    break;
                case 3://第四类
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_no_image, null);
                    textOnlyHolder = new TextOnlyHolder();
                    textOnlyHolder.f=(ImageView)convertView.findViewById(R.id.hot_no);//hot
                    textOnlyHolder.e=(ImageView)convertView.findViewById(R.id.zhi_no);//最新icon
                    textOnlyHolder.d=(TextView)convertView.findViewById(R.id.comment_num_no);//评论数量
                    textOnlyHolder.c=(TextView)convertView.findViewById(R.id.read_no);//阅读
                    textOnlyHolder.a=(TextView)convertView.findViewById(R.id.title_no);//标题
                    textOnlyHolder.b=(TextView)convertView.findViewById(R.id.time_no);//时间
                    convertView.setTag(textOnlyHolder);
                    break;
                case 4://第五类
                    // The strip layout is inflated once per row view. Its tiles are built later,
                    // in the binding switch, because they depend on the item shown.
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_video_layout, null);
                    videoListHolder = new VideoListHolder();
                    videoListHolder.c=(TextView)convertView.findViewById(R.id.moreVideo);
                    videoListHolder.a=(LinearLayout)convertView.findViewById(R.id.group);
                    convertView.setTag(videoListHolder);
                    break;
                case 5:
                    // The address layout is inflated with a holder for its single picture.
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_address, null);
                    addressHolder = new AddressHolder();
                    addressHolder.a=(ImageView)convertView.findViewById(R.id.classImgAddress);
                    convertView.setTag(addressHolder);
                    break;
            }
        }
        else
        {
            // The list passes back only views built for the same view type, so this cast reads the
            // holder that this type's inflate case stored.
            switch (type)
            {
                case 0:
                    oneImageHolder = (OneImageHolder) convertView.getTag();
                    break;
                case 1:
                    videoHolder = (VideoHolder) convertView.getTag();
                    break;
                case 2:
                    multiImageHolder = (MultiImageHolder) convertView.getTag();
                    break;
                case 3:
                    textOnlyHolder = (TextOnlyHolder) convertView.getTag();
                    break;
                case 4:
                    videoListHolder = (VideoListHolder) convertView.getTag();
                    break;
                case 5:
                    addressHolder = (AddressHolder) convertView.getTag();
                    break;
            }
        }
        // Visibilities are set in both directions because a recycled view keeps whatever state its
        // previous item left.
        switch (type)
        {
            case 0:
                // Only the row at position 0 shows this icon.
                if(position==0)
                {
                    oneImageHolder.g.setVisibility(View.VISIBLE);
                }else
                {
                    oneImageHolder.g.setVisibility(View.GONE);
                }
                // getIsHot must not be null. Only the exact string "1" shows the icon.
                if(news.getIsHot().equals("1"))
                {
                    oneImageHolder.f.setVisibility(View.VISIBLE);
                }else
                {
                    oneImageHolder.f.setVisibility(View.GONE);
                }
                oneImageHolder.d.setText(news.getComment_num());
                oneImageHolder.c.setText(news.getRead());
                oneImageHolder.a.setText(news.getTitle());
                oneImageHolder.b.setText(news.getTime());
                // load the image, showing a placeholder meanwhile
                com.bumptech.glide.Glide.with(context).load(news.getClassImg())
                        .error(R.drawable.icon_launchimage_cz)
                        .into(oneImageHolder.e);
                break;
            case 1:
                if(position==0)
                {
                    videoHolder.g.setVisibility(View.VISIBLE);
                }else
                {
                    videoHolder.g.setVisibility(View.GONE);
                }
                if(news.getIsHot().equals("1"))
                {
                    videoHolder.f.setVisibility(View.VISIBLE);
                }else
                {
                    videoHolder.f.setVisibility(View.GONE);
                }
                // getIs_have_video must not be null. "1" shows the video badge.
                if(news.getIs_have_video().equals("1"))
                {
                    videoHolder.h.setVisibility(View.VISIBLE);
                }else
                {
                    videoHolder.h.setVisibility(View.GONE);
                }
                videoHolder.d.setText(news.getComment_num());
                videoHolder.a.setText(news.getTitle());
                videoHolder.c.setText(news.getRead());
                videoHolder.b.setText(news.getTime());

                // getClassImg must not be null. An empty string does not load anything; instead it
                // clears the view, so the picture of the row's previous item disappears.
                if(!news.getClassImg().equals(""))
                {
                    com.bumptech.glide.Glide.with(context).load(news.getClassImg())
                            .error(R.drawable.icon_launchimage_cz)
                            .into(videoHolder.e);
                }else
                {
                    com.bumptech.glide.Glide.clear(videoHolder.e);
                }
                break;
            case 2:
                if(position==0)
                {
                    multiImageHolder.i.setVisibility(View.VISIBLE);
                }else
                {
                    multiImageHolder.i.setVisibility(View.GONE);
                }
                if(news.getIsHot().equals("1"))
                {
                    multiImageHolder.h.setVisibility(View.VISIBLE);
                }else
                {
                    multiImageHolder.h.setVisibility(View.GONE);
                }
                multiImageHolder.d.setText(news.getComment_num());
                multiImageHolder.a.setText(news.getTitle());
                multiImageHolder.b.setText(news.getTime());
                multiImageHolder.c.setText(news.getRead());
                // getImgs needs at least three entries, or get throws IndexOutOfBoundsException.
                // Glide's into cancels any earlier load still pending on the same ImageView.
                com.bumptech.glide.Glide.with(context).load(news.getImgs().get(0))
                        .error(R.drawable.icon_launchimage_cz)
                        .into(multiImageHolder.e);
                com.bumptech.glide.Glide.with(context).load(news.getImgs().get(1))
                        .error(R.drawable.icon_launchimage_cz)
                        .into(multiImageHolder.f);
                com.bumptech.glide.Glide.with(context).load(news.getImgs().get(2))
                        .error(R.drawable.icon_launchimage_cz)
                        .into(multiImageHolder.g);
                break;
            // This layout has no picture, so only the texts and icons are bound.
            case 3:
                if(position==0)
                {
                    textOnlyHolder.e.setVisibility(View.VISIBLE);
                }else
                {
                    textOnlyHolder.e.setVisibility(View.GONE);
                }
                if(news.getIsHot().equals("1"))
                {
                    textOnlyHolder.f.setVisibility(View.VISIBLE);
                }else
                {
                    textOnlyHolder.f.setVisibility(View.GONE);
                }
                textOnlyHolder.d.setText(news.getComment_num());
                textOnlyHolder.a.setText(news.getTitle());
                textOnlyHolder.c.setText(news.getRead());
                textOnlyHolder.b.setText(news.getTime());
                break;
            case 4:
                // the video strip is filled once for each row view, and again when it shows another item
                if(videoListHolder.shown != news) {
                    videoListHolder.shown = news;
                    // Removing the previous item's tiles first keeps them from piling up beside
                    // the new ones.
                    videoListHolder.a.removeAllViews();
                    // ids and images grow in step, one entry per video, so the same index names
                    // the same video in both. The handlers keep these lists, and taps arrive after
                    // the loop has finished, so every tap receives the complete lists.
                    final List<String> ids=new ArrayList();
                    final List<String> images=new ArrayList<>();
                    Log.d("==","适配器："+news.toString());
                    // With an empty video list nothing is added, and the strip stays empty because
                    // the old tiles were already removed.
                    if (news.getVideoList().size() > 0) {
                        for (int j = 0; j < news.getVideoList().size(); j++) {
                             // The title fills its tile and is centred horizontally. It has a
                             // 20-pixel left margin and 10 pixels on the other sides, since
                             // setMargins takes pixels, not dp.
                             LinearLayout.LayoutParams tittleLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            tittleLayoutParams.setMargins(20, 10, 10, 10);
                            tittleLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
                            TextView textView=new TextView(context);
                            textView.setLayoutParams(tittleLayoutParams);
                            textView.setTextColor(Color.WHITE);
                            // setTextSize with a single float is taken in sp units.
                            textView.setTextSize(16);
                            textView.setText(news.getVideoList().get(j).getTitle());
                            final ImageView videoImage = new ImageView(context);
                            // Each tile is 600 pixels wide and as tall as the strip, with 10-pixel
                            // margins on its top, right and bottom.
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.MATCH_PARENT);
                            linearLayoutParams.setMargins(0, 10, 10, 10);
                            videoImage.setLayoutParams(linearLayoutParams);
                            videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            com.bumptech.glide.Glide.with(context).load(news.getVideoList().get(j).getClassImage())
                                    .error(R.drawable.pic)
                                    .into(videoImage);
                            // In a FrameLayout, children added later draw over earlier ones, so
                            // the title added second lies on top of the picture.
                            FrameLayout frameLayout=new FrameLayout(context);
                            frameLayout.setLayoutParams(linearLayoutParams);
                            frameLayout.addView(videoImage);
                            frameLayout.addView(textView);
                            videoListHolder.a.addView(frameLayout);
                            ids.add(news.getVideoList().get(j).getId());
                            images.add(news.getVideoList().get(j).getClassImage());
                            // This final copy of j tells the handler which video its tile stands
                            // for; j itself would have moved on by tap time.
                            final int index=j;
                            frameLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // listener is read when the tap happens, so setVideoListener must
                                    // have run before any tile is tapped. It receives the tapped
                                    // video, then the full id and image lists along with the
                                    // tapped id and image.
                                    listener.onDianshiClick(news.getVideoList().get(index));
                                    listener.onVideoClick(ids,images,news.getVideoList().get(index).getId(),news.getVideoList().get(index).getClassImage());
                                }
                            });
                            // This is attached inside the loop, so it is set only when the item
                            // has at least one video.
                            videoListHolder.c.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onMoreClick();
                                }
                            });
                        }
                    }
                }
                break;
            case 5:
                // Address rows show only the item's classImg and bind no text. Glide's into
                // replaces any load pending on this view.
                com.bumptech.glide.Glide.with(context).load(news.getClassImg())
                        .error(R.drawable.icon_launchimage_cz)
                        .into(addressHolder.a);
                break;
        }
        // When a view was recycled, this returns that same view, now bound to this position's
        // item.
        return convertView;
    }
    /**
     * Caches the seven child views of a one-image row, bound once at inflate time and reused for
     * every item shown later.
     */
    private class OneImageHolder
    {
        TextView a;
        TextView b;
        TextView c;
        TextView d;
        ImageView e;
        ImageView f;
        ImageView g;
    }
    /**
     * Like the one-image holder, plus one view for the video badge.
     */
    private class VideoHolder
    {
        TextView a;
        TextView b;
        TextView c;
        TextView d;
        ImageView e;
        ImageView f;
        ImageView g;
        ImageView h;
    }
    /**
     * Caches three pictures and two icons, named h and i here to match the ids hot1 and zhi1 of
     * its layout.
     */
    private class MultiImageHolder
    {
        TextView a;
        TextView b;
        TextView c;
        TextView d;
        ImageView e;
        ImageView f;
        ImageView g;
        ImageView h;
        ImageView i;
    }
    /**
     * Caches six views with no picture. Their ids end in _no in its layout.
     */
    private class TextOnlyHolder
    {
        TextView a;
        TextView b;
        TextView c;
        TextView d;
        ImageView e;
        ImageView f;
    }
    /**
     * Caches the tile container and the more-videos link of a video-strip row, together with the
     * item those tiles were built for.
     */
    private class VideoListHolder
    {
        LinearLayout a;
        StandardGSYVideoPlayer b;
        TextView c;
        News shown; // the item whose tiles a holds
    }
    /**
     * Caches the single picture of an address row.
     */
    private class AddressHolder
    {
        ImageView a;
    }
}
