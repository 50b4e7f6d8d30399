/*
 * Shows Article entries as grid cells, each with a title and an index picture. Tapping the picture
 * passes the article's outlink to the ServiceItemListener. ServiceClassAdapter creates one of
 * these for each category's nested grid and hands it the same listener. Cells are reused through a
 * ViewHolder kept in the view tag.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Article;
import com.example.sdtz.smapull.Fuwu.ServiceItemListener;
import com.example.sdtz.smapull.R;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
    private List<Article.ArticleEntiy> articles;
    private Context context;
    private ServiceItemListener clickListener;
    public ServiceAdapter(Context context,List<Article.ArticleEntiy> articles){
        this.context=context;
        this.articles=articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.fuwu_layout,null);
            holder.title=(TextView)convertView.findViewById(R.id.tv_name);
            holder.thumbImage=(ImageView)convertView.findViewById(R.id.im_ic);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
         final Article.ArticleEntiy article=articles.get(position);
        holder.title.setText(article.getTitle());
        // The image URL is read through the article's index-picture object, so getIndexpic must
        // return non-null. Unlike the other adapters, no error drawable is set here.
        String imgUrl=article.getIndexpic().getImgUrl();
        com.bumptech.glide.Glide.with(context).load(imgUrl).into(holder.thumbImage);
        // The handler is replaced on every bind, so a recycled cell sends the outlink of the
        // article it now shows. Only the picture takes taps; the title does not.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(article.getOutlink());
            }
        });
        return convertView;
    }

    private class ViewHolder{
        TextView title;
        ImageView thumbImage;
    }

    /**
     * Must be set before any picture is tapped, because the click handler calls it directly. The
     * listener is read at tap time, so it can be set after binding.
     */
    public void setClickListener(ServiceItemListener listener){
        this.clickListener=listener;
    }



}
