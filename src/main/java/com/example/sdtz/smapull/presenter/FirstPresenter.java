/*
 * Fetches the start-image list, copies each entry's image, is_dump and url into an Address, and
 * passes the list plus one random index to showAddress. A failed request goes to onError.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.Address;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.View.First.FirstView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the start images from startUrl and picks one of them at random.
 */
public class FirstPresenter {
    private FirstView view;

    public FirstPresenter(FirstView view) {
        this.view = view;
    }

    public void loadAddresses() {
        new HttpRequest().get(ApiUrls.startUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                List<Address> addresses = new ArrayList<>();
                JSONArray array = new JSONArray(response);
                // No entry has its own try, so one malformed entry throws out of onSuccess and the
                // whole list is dropped.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    Address address = new Address();
                    address.setImage(item.getString("image"));
                    address.setIs_dump(item.getString("is_dump"));
                    address.setUrl(item.getString("url"));
                    addresses.add(address);
                }
                // An empty list gives position 0, which showAddress cannot show and skips.
                int position = (int) (Math.random() * addresses.size());
                // Math.random is in [0,1), so the index falls in 0..size-1: 3 addresses and 0.72
                // give (int) 2.16 = 2.
                view.showAddress(addresses, position);
            }

            @Override
            public void onFailure(String msg) {
                view.onError(msg);
            }
        });
    }
}
