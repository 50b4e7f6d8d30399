/*
 * Carries the update check's fields as plain strings with getters and setters. Nothing is compared
 * or parsed here, so whoever reads version and update_flag interprets them.
 */
package com.example.sdtz.smapull.Enty;

/** The newest version offered by appDownloadUrl. */
public class App {
    private String version;
    private String description;
    private String url;
    /**
     * Held as text exactly as received; this class gives it no meaning.
     */
    private String update_flag;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdate_flag() {
        return update_flag;
    }

    public void setUpdate_flag(String update_flag) {
        this.update_flag = update_flag;
    }
}
