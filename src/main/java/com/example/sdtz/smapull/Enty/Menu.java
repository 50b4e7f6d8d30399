package com.example.sdtz.smapull.Enty;

/** A news channel; the saved list is kept as JSON (Gson) under "Menu" in "wfconfig". */
public class Menu {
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
