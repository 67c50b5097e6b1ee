package com.soldalin.socialshare.model;

import java.util.ArrayList;

/**
 * What is shared: a title and text, a link, and an image, images or a video (remote or local).
 */
public class ShareEntity {
    String title;
    String content;
    String url;
    String imageUrl;
    String imagePath;
    String videoPath;
    String requestId;
    String copyLink;
    ArrayList<String> imagePaths;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }
}
