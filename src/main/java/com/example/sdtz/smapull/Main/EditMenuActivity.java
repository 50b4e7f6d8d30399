/*
 * Lets the reader rearrange news channels. onCreate loads every channel from listUrl and splits
 * them between two MenuGridAdapters, matching by id. One holds the reader's saved list, or the
 * first six channels when nothing is saved; the other holds all the rest. A tap moves a channel to
 * the other adapter through getMenuAt, setSelectedPosition, removeSelected and addMenu.
 * saveAndFinish writes the reader's adapter back to the preferences. The grids stay empty until
 * the request returns, and nothing is saved if it never did.
 */
package com.example.sdtz.smapull.Main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.Menu;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.adapter.MenuGridAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Channel editing. The upper grid holds the reader's channels, the first six being the fixed tabs
 * (locked); the lower grid the other channels of listUrl. A tap moves a channel between the grids.
 * Going back saves the upper list as JSON under "Menu" in "wfconfig" and returns to the news tab.
 */
public class EditMenuActivity extends BaseActivity implements View.OnClickListener {
    private GridView myGrid, otherGrid;
    private MenuGridAdapter myAdapter, otherAdapter;
    /**
     * The same "wfconfig" file that holds the saved channel list.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_menu);
        getSupportActionBar().hide();
        preferences = getSharedPreferences("wfconfig", MODE_PRIVATE);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        myGrid = (GridView) findViewById(R.id.my_grid);
        otherGrid = (GridView) findViewById(R.id.other_grid);
        new HttpRequest().get(ApiUrls.listUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) {
                // The anonymous TypeToken keeps the generic type, so Gson builds Menu objects
                // rather than maps.
                Type typeMenuList = new TypeToken<ArrayList<Menu>>() {}.getType();
                ArrayList<Menu> allMenus = new Gson().fromJson(response, typeMenuList);
                ArrayList<Menu> myMenus = new ArrayList<>();
                // A saved list takes priority over the server's order. Channels the server no
                // longer lists stay in it, because only otherMenus is filtered against the
                // server's list.
                if (preferences.getString("Menu", null) != null) {
                    myMenus = new Gson().fromJson(preferences.getString("Menu", ""), typeMenuList);
                } else {
                    // Math.min handles a short response. With four channels, all four become the
                    // reader's and the lower grid is empty.
                    myMenus.addAll(allMenus.subList(0, Math.min(6, allMenus.size())));
                }
                ArrayList<Menu> otherMenus = new ArrayList<>();
                for (Menu menu : allMenus) {
                    // For example, server ids 1 to 8 with saved ids 1 to 6 leave 7 and 8 in the
                    // lower grid.
                    if (!containsId(myMenus, menu.getId())) {
                        otherMenus.add(menu);
                    }
                }
                // The boolean sets the reader's grid apart from the other; MenuGridAdapter decides
                // what that changes.
                myAdapter = new MenuGridAdapter(EditMenuActivity.this, myMenus, true);
                otherAdapter = new MenuGridAdapter(EditMenuActivity.this, otherMenus, false);
                myGrid.setAdapter(myAdapter);
                otherGrid.setAdapter(otherAdapter);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getBaseContext(), "频道加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the six fixed tabs stay
                if (position < 6) {
                    return;
                }
                // The channel is taken before the selection is removed, so the same object can be
                // handed to the other grid. The selection is then reset to -1 so no position stays
                // marked.
                Menu menu = myAdapter.getMenuAt(position);
                myAdapter.setSelectedPosition(position);
                myAdapter.removeSelected();
                myAdapter.setSelectedPosition(-1);
                // A channel moved down can be moved back up. The two lists stay disjoint as long
                // as every move goes through these two listeners.
                otherAdapter.addMenu(menu);
            }
        });
        otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no position lock here, so any channel in the lower grid can move up.
                Menu menu = otherAdapter.getMenuAt(position);
                otherAdapter.setSelectedPosition(position);
                otherAdapter.removeSelected();
                otherAdapter.setSelectedPosition(-1);
                myAdapter.addMenu(menu);
            }
        });
    }

    private static boolean containsId(ArrayList<Menu> menus, String id) {
        for (Menu menu : menus) {
            // Channels are matched by id only; their names are not compared.
            if (menu.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Saves the reader's channels and goes back; the news tab rebuilds its tabs on return. */
    private void saveAndFinish() {
        if (myAdapter != null) {
            // commit writes synchronously, so the list is saved before RESULT_OK reaches the
            // caller.
            preferences.edit().putString("Menu", new Gson().toJson(myAdapter.getMenus())).commit();
        }
        // RESULT_OK is set even when nothing was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Overriding the default means the system back key saves the same way as the on-screen
        // back button.
        saveAndFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                saveAndFinish();
                break;
        }
    }
}
