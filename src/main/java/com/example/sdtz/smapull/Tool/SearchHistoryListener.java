/*
 * A single-method callback; implementers receive the row's id string.
 */
package com.example.sdtz.smapull.Tool;

/** Told when a search history row asks to be deleted. */
public interface SearchHistoryListener {
    void onDelete(String id);
}
