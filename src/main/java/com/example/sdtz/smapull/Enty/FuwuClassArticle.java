/*
 * Groups one service column's name with its entries. FuwuFragment fills it, and
 * ServiceClassAdapter receives the list of these.
 */
package com.example.sdtz.smapull.Enty;

import java.util.List;

/** A service column: its name and its entries. */
public class FuwuClassArticle {
    private String name;
    private List<Article.ArticleEntiy> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Article.ArticleEntiy> getList() {
        return list;
    }

    public void setList(List<Article.ArticleEntiy> list) {
        this.list = list;
    }
}
