/*
 * Seven string fields filled through setters. Every field except thumbnailSmall has a getter, and
 * nothing converts or checks the values. Each field is null until its setter runs.
 */
package com.example.subtitle;

/**
 * Plain holder for one entry of a video's related list.
 */
public class RelatedVideo {
    private String id;
    private String videoTitle;
    private String videoType;
    private String categoryName;
    private String videoId;
    private String thumbnailSmall;
    /**
     * Held as the text it was set with. Nothing here parses it into a number or a time.
     */
    private String videoDuration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * There is no matching getter, so a value stored here cannot be read through this class.
     */
    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}
