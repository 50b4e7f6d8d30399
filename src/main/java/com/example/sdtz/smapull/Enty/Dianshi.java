/*
 * Holds one entry of the video lists as plain string fields. Videos, channels and short videos
 * share this one shape, so a list can mix them. Entries can nest: childMenulist holds further
 * Dianshi objects of the same type, with isMenu carried as text beside it. headImage is the only
 * field with a conversion: its setter takes an int and stores it as decimal text, and its getter
 * returns that text.
 */
package com.example.sdtz.smapull.Enty;

import java.util.List;

/** A video, a TV or radio channel, or a short video of the video lists. */
public class Dianshi {
    private String id;
    private String title;
    private String time;
    private String read;
    private String click;
    private String status;
    private String channel;
    private String classImage;
    private String url;
    private String contentUrl;
    private String content_id;
    private String image;
    /**
     * Stored as a string even though only an int can be set, so a caller must parse it back. For
     * example, setHeadImage(42) makes getHeadImage() return "42".
     */
    private String headImage;
    private String isMenu;
    private String cur_program;
    private String key;
    /**
     * Same type as the parent, so a tree of any depth can be held. It is null until set.
     */
    private List<Dianshi> childMenulist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClassImage() {
        return classImage;
    }

    public void setClassImage(String classImage) {
        this.classImage = classImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsMenu() {
        return isMenu;
    }

    public void setIsMenu(String isMenu) {
        this.isMenu = isMenu;
    }

    public String getCur_program() {
        return cur_program;
    }

    public void setCur_program(String cur_program) {
        this.cur_program = cur_program;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Dianshi> getChildMenulist() {
        return childMenulist;
    }

    public void setChildMenulist(List<Dianshi> childMenulist) {
        this.childMenulist = childMenulist;
    }

    /** The channel logo, a drawable id kept as its decimal text. */
    public String getHeadImage() {
        return headImage;
    }

    /**
     * There is no String overload, so the value can only come from an int. headImage stays null
     * until this is called.
     */
    public void setHeadImage(int headImage) {
        this.headImage = String.valueOf(headImage);
    }
}
