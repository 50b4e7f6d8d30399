/*
 * Pairs an id with the searched text as plain fields. Nothing here trims, deduplicates or limits
 * the history.
 */
package com.example.sdtz.smapull.Enty;

/** A search text kept in the search history. */
public class SearchHistory {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
