/*
 * Holds one news-list row as plain fields with getters and setters. Nearly every field is a
 * string, flags such as isHot and is_have_video included, so readers compare them as text. num is
 * the only int. A row can carry a list in imgs and, for rows that hold videos, a nested list of
 * Dianshi entries in videoList. No field is checked or derived here.
 */
package com.example.sdtz.smapull.Enty;

import java.util.List;

/** A row of a news list (article, activity, topic, comment...); type picks its layout. */
public class News {
    private String id;
    private String title;
    private String content;
    private String brief;
    private String time;
    private String type;
    private String status;
    private String classImg;
    /**
     * A list of strings. It is null until set, so readers must check it before taking its size.
     */
    private List<String> imgs;
    private String isHot;
    private String is_have_video;
    private String read;
    private String comment_num;
    private String outlink;
    private String source;
    private String ad;
    private String start_time;
    /**
     * A primitive int, so a row built without it reads as 0 rather than null.
     */
    private int num;
    /**
     * Each embedded video entry reuses Dianshi.
     */
    private List<Dianshi> videoList;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClassImg() {
        return classImg;
    }

    public void setClassImg(String classImg) {
        this.classImg = classImg;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<Dianshi> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Dianshi> videoList) {
        this.videoList = videoList;
    }
}
