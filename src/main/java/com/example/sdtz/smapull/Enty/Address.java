/*
 * A plain data holder. is_dump and url are kept as strings, so callers compare is_dump against "1"
 * themselves.
 */
package com.example.sdtz.smapull.Enty;

/** A start image: its path, whether a tap opens url (is_dump "1"), and that url. */
public class Address {
    private String image;
    /**
     * Kept as text exactly as received.
     */
    private String is_dump;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_dump() {
        return is_dump;
    }

    public void setIs_dump(String is_dump) {
        this.is_dump = is_dump;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
