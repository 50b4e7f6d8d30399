/*
 * Builds a two-level list: each row shows a category name and a NoScrollGridView of that
 * category's articles. Each bind creates a new ServiceAdapter for the row's articles. The
 * adapter's click listener is passed down to every nested grid, so taps anywhere reach one
 * ServiceItemListener. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Article;
import com.example.sdtz.smapull.Enty.FuwuClassArticle;
import com.example.sdtz.smapull.Fuwu.ServiceItemListener;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.NoScrollGridView;

import java.util.List;

public class ServiceClassAdapter extends BaseAdapter{
    private List<FuwuClassArticle> classList;
    private Context context;
    /**
     * Holds only the article list of the most recently bound row; each getView overwrites it.
     */
    private List<Article.ArticleEntiy> articles;
    /**
     * Like articles, this is replaced on every bind, so it refers to the last row's nested adapter
     * only.
     */
    private ServiceAdapter serviceAdapter;
    private ServiceItemListener clickListener;

    public ServiceClassAdapter(Context context,List<FuwuClassArticle> classList){
        this.classList=classList;
        this.context=context;
    }
    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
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
            convertView=LayoutInflater.from(context).inflate(R.layout.item_fuwulist,null);
            holder.title=(TextView)convertView.findViewById(R.id.tv_name);
            holder.grid=(NoScrollGridView)convertView.findViewById(R.id.grid_fuwu);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        FuwuClassArticle article=classList.get(position);
        holder.title.setText(article.getName());
        // A new nested adapter is built even for a recycled row, so the grid always shows the
        // current category, never the previous one.
        articles=classList.get(position).getList();
        serviceAdapter=new ServiceAdapter(context,articles);
        holder.grid.setAdapter(serviceAdapter);
        // The listener is copied into the nested adapter at bind time. If setClickListener is
        // called later on this adapter, grids already bound keep the old value until they are
        // bound again.
        serviceAdapter.setClickListener(clickListener);
        return convertView;
    }

    public void setClickListener(ServiceItemListener listener){
        this.clickListener=listener;
    }

    private class ViewHolder{
        TextView title;
        NoScrollGridView grid;
    }
}
