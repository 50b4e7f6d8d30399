/*
 * Turns a list of News items into rows of a ListView, picking one of four row layouts for each
 * item from its type string. getItemViewType maps the type to a layout index. getView then
 * inflates that layout and caches its child views in a matching holder stored as the view's tag,
 * or takes a recycled view and reads its holder back. It then fills the holder from the item,
 * showing or hiding icons and loading pictures with Glide. The constructor keeps the caller's list
 * itself, so whatever the caller later puts in that list is what getCount and getView read.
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

public class NewsAdapter extends BaseAdapter
{
    private Context context;
    private List<News> newsList;
    private final int viewTypeCount=4;

    public NewsAdapter(List<News> newsList, Context context)
    {
        this.newsList=newsList;
        this.context=context;
    }

    @Override
    public int getCount()
    {
        // The row count is the list size at the moment of the call. An empty list gives no rows,
        // so getView is not asked for any.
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
        // This must be greater than every value getItemViewType returns, here 0 to 3. The list
        // keeps one recycle pool per view type and indexes it by that value, so adding a layout
        // means raising this count too.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // getType must not be null, since equals is called on it.
        String type=newsList.get(position).getType();
        // The comparison is exact: "1" gives 0, "2" gives 1, "3" gives 2, and any other string
        // gives 3. For example "7", "" or " 1" all get the text-only layout 3.
        int i=type.equals("1") ? 0 : type.equals("2") ? 1 : type.equals("3") ? 2 : 3;
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        OneImageHolder oneImageHolder=null;
        VideoHolder videoHolder=null;
        MultiImageHolder multiImageHolder=null;
        TextOnlyHolder textOnlyHolder=null;
        // The type is computed once and drives the three switches below, which in turn inflate,
        // reuse and bind, so all three must list the same cases.
        int type = getItemViewType(position);

        News news=newsList.get(position);
        // 只选取自己想要的holder，减少了内存的初始化
        if (convertView == null)
        {
            // Each case inflates its layout, binds its child views into a fresh holder and stores
            // the holder as the tag. A later reuse of this view then skips findViewById.
            switch (type)
            {
                case 0://第一类
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_one_image, null);
                    oneImageHolder = new OneImageHolder();
                    oneImageHolder.f=(ImageView)convertView.findViewById(R.id.hot);//hot
                    oneImageHolder.g=(ImageView)convertView.findViewById(R.id.zhi);//最新icon
                    oneImageHolder.c = (TextView) convertView.findViewById(R.id.read);//阅读
                    oneImageHolder.a = (TextView) convertView.findViewById(R.id.title);//标题
                    oneImageHolder.e = (ImageView) convertView.findViewById(R.id.classImg);//图片
                    oneImageHolder.b=(TextView)convertView.findViewById(R.id.time);//时间
                    oneImageHolder.d = (TextView) convertView.findViewById(R.id.comment_num);//评论数量
                    convertView.setTag(oneImageHolder);
                    break;
                case 1://第二类
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_two, null);
                    videoHolder = new VideoHolder();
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
            }
        }
        else
        {
            // The list hands back only a view that was built for the same view type, so the tag is
            // the holder this type's inflate case stored. Casting it to another type's holder
            // would throw ClassCastException.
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
            }
        }
        // Every visibility is set both ways because a recycled view keeps the state of the item it
        // last showed. Setting only VISIBLE would leave icons on rows that should not have them.
        switch (type)
        {
            case 0:
                // This icon is shown only for the row at position 0. Every other position hides
                // it, whatever the item's type.
                if(position==0)
                {
                    oneImageHolder.g.setVisibility(View.VISIBLE);
                }else
                {
                    oneImageHolder.g.setVisibility(View.GONE);
                }
                // getIsHot must not be null. Only the exact string "1" shows the icon, so "true"
                // or "01" hide it.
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
                // getIs_have_video must not be null. Only "1" shows the video badge.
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
                // An empty classImg skips loading and clears e, so a recycled row drops the picture
                // of its previous item. getClassImg must be non-null.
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
                // getImgs must hold at least three entries, or get throws
                // IndexOutOfBoundsException. Entries after the third are ignored. Glide's into
                // replaces any load still pending for the same ImageView, so a recycled row does
                // not later receive the previous item's picture.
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
            // This layout has no picture view, so this case makes no Glide call.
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
        }
        // When a view was recycled, this is the same view that was passed in, now bound to this
        // position's item.
        return convertView;
    }
    /**
     * Caches the seven child views of a one-image row. They are filled once when the layout is
     * inflated and reused for every item the row later shows.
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
     * Like the one-image holder, plus one image view for the badge that getIs_have_video toggles.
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
     * Caches three picture views and two icons. Its icon fields are h and i rather than f and g,
     * matching the ids hot1 and zhi1 of its own layout.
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
     * Caches six views and no picture. The ids it binds all end in _no because its layout uses its
     * own id names.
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
}
