// Stand-in for the web container SDK's album bean (outside code): the images an album shows, their file names, and who uploaded them when.
package com.sankuai.meituan.android.knb.model;

public class CommentItemBean {
    private String[] urls;
    private String[] filenames;
    private String name;
    private String version;

    public String[] getUrls() {
        return urls;
    }

    public String[] getFilenames() {
        return filenames;
    }

    /** Who uploaded the images, when the sender gives it. */
    public String getName() {
        return name;
    }

    /** When the images were uploaded, when the sender gives it. */
    public String getVersion() {
        return version;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setFilenames(String[] filenames) {
        this.filenames = filenames;
    }
}
