/*
 * Inflates fragment_me and returns it; the fragment holds no state, loads nothing and handles no
 * clicks.
 */
package com.example.sdtz.smapull.User;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;

/**
 * Page of tab "我". MainActivity's own click on that tab opens UserMessageActivity or
 * LoginActivity instead of switching to it, so this page only holds its place among the tabs.
 */
public class MeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }
}
