/*
 * Lets an adapter report a tapped entry by its outlink alone; FuwuFragment implements it.
 */
package com.example.sdtz.smapull.Fuwu;

/**
 * Tap on a service entry; ServiceAdapter passes the entry's outlink.
 */
public interface ServiceItemListener {
    void onItemClick(String outlink);
}
