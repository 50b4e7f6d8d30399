/*
 * Renders Menu names as grid cells for a channel grid. The grid state is the menus list, a
 * first-six lock, an editable flag and a selected position. addMenu, setSelectedPosition and
 * removeSelected change this state and call notifyDataSetChanged themselves. setMenus and
 * setEditable do not, so callers must refresh after using them. getView inflates a new cell on
 * every call and ignores convertView, so cells are never reused.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Menu;
import com.example.sdtz.smapull.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Refers only to the text view from the most recent getView call; each call overwrites it.
     */
    private TextView itemTextView;
    public ArrayList<Menu> menus;
    boolean editable = true;
    public int selectedPosition = -1;// 选中的position,-1表示没有选中
    private boolean lockFirstSix = false;// 是否锁定前6个频道

    @Override
    public Object getItem(int position) {
        return this.getMenuAt(position);
    }

    public MenuGridAdapter(Context context, ArrayList<Menu> menus, boolean lockFirstSix) {
        this.context=context;
        this.menus = menus;
        this.lockFirstSix = lockFirstSix;
    }

    @Override
    public int getCount() {
        if (null == menus)
            return 0;
        return menus.size();
    }

    /**
     * Returns null for a null or empty list. For a non-empty list, an out-of-range position throws
     * from the list itself.
     */
    public Menu getMenuAt(int position) {
        if (null == menus || menus.size() == 0) {
            return null;
        }
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored. A new view is inflated on every call, so no state is carried
        // from an earlier cell.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_mygridview_item,null);
        itemTextView = (TextView) itemView.findViewById(R.id.text_item);
        String text = getMenuAt(position).getName();
        itemTextView.setText(text);


        // 是否锁定前6个频道
        // 当前position<6 禁用
        if (lockFirstSix && position < 6) {
            itemTextView.setEnabled(false);
        }

        // This branch runs after the first-six lock, so if the last cell is also among the first
        // six, setEnabled(true) here overrides that lock. In a five-item list the cell affected is
        // position 4.
        if (!editable) {
            // 非编辑状态下，最后一项清空文字并设为选中
            if (position == menus.size() - 1) {
                itemTextView.setText("");
                itemTextView.setSelected(true);
                itemTextView.setEnabled(true);
            }
        }

        // The selected cell shows blank text. Its item stays in menus until removeSelected runs.
        if (selectedPosition == position) {
            itemTextView.setText("");
        }
        return itemView;
    }
    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void addMenu(Menu menu) {
        this.menus.add(menu);
        notifyDataSetChanged();
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
    /**
     * Removes by the index stored in selectedPosition, so that index must be valid; -1 throws
     * IndexOutOfBoundsException. The field is not reset, so afterwards it points at whichever item
     * moved into that slot.
     */
    public void removeSelected() {
        this.menus.remove(selectedPosition);
        notifyDataSetChanged();
    }
    /**
     * Swaps the list without calling notifyDataSetChanged; the grid shows the new list only after
     * a refresh.
     */
    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }
    public boolean isEditable() {
        return editable;
    }
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
