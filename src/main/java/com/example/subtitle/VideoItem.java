/*
 * Eleven string fields, each with a getter and a setter that only assigns. An instance starts
 * empty and is filled field by field. GroupAdapter reads getId from it when a video is tapped, and
 * the other values are returned as they were set.
 */
package com.example.subtitle;

/**
 * Plain holder for one video entry of the API; every field stays null until set.
 */
public class VideoItem {
    /**
     * GroupAdapter copies this into AppState.currentVideoId on a tap, so this, not videoId, is the
     * id the player screen receives.
     */
    private String id;
    private String categoryId;
    private String categoryName;
    private String videoUrl;
    /**
     * A separate field from id. Nothing in this class keeps the two in step.
     */
    private String videoId;
    private String videoTitle;
    /**
     * Stored as text. Nothing here parses or formats the duration.
     */
    private String videoDuration;
    private String videoDescription;
    /**
     * Small and large thumbnails are independent fields. Setting one does not fill the other.
     */
    private String thumbnailSmall;
    private String thumbnailLarge;
    private String videoType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }

    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getThumbnailLarge() {
        return thumbnailLarge;
    }

    public void setThumbnailLarge(String thumbnailLarge) {
        this.thumbnailLarge = thumbnailLarge;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
