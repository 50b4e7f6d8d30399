/*
 * Carries one report as plain string fields with getters and setters and no logic. Every value,
 * type and create_time included, is held as the received text, and nothing here checks or converts
 * it. Pictures and video are kept in separate fields.
 */
package com.example.sdtz.smapull.Enty;

/** A report (爆料) of the report lists. */
public class Hours {
    private String id;
    private String title;
    /**
     * Kept as the received text; no date parsing happens here.
     */
    private String create_time;
    private String userName;
    private String userPic;
    private String content;
    private String common;
    private String click;
    private String type;
    /**
     * A single string, unlike News.imgs, which is a list.
     */
    private String contentPics;
    private String videoLogo;
    private String videoUrl;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentPics() {
        return contentPics;
    }

    public void setContentPics(String contentPics) {
        this.contentPics = contentPics;
    }

    public String getVideoLogo() {
        return videoLogo;
    }

    public void setVideoLogo(String videoLogo) {
        this.videoLogo = videoLogo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
