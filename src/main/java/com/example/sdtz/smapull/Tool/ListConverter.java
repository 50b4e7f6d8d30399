/*
 * Copies any list into a new ArrayList of strings by casting each item; null items are kept, and a
 * non-String item throws ClassCastException.
 */
package com.example.sdtz.smapull.Tool;

import java.util.ArrayList;
import java.util.List;

/** Copies a list of strings into an ArrayList, the type that Intent string-list extras take. */
public class ListConverter {
    public static ArrayList<String> convert(List list) {
        ArrayList<String> strings = new ArrayList<>();
        for (Object item : list) {
            strings.add((String) item);
        }
        return strings;
    }
}
