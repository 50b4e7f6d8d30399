package com.example.sdtz.smapull.Main;

import com.example.sdtz.smapull.View.News.NewsChannelFragment;

/**
 * A channel added from the saved "Menu" list: the news of the column in argument "id".
 */
public class MenuChannelFragment extends NewsChannelFragment {
}
