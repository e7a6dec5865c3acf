/*
 * Bean for a category's name, id and video list. categoryId has only a setter, so nothing in this
 * class reads it back.
 */
package com.example.subtitle;

import java.util.List;

/**
 * One category with the videos shown under it on the home screen.
 */
public class CategoryGroup {
    private String categoryName;
    private String categoryId;
    private List<VideoItem> videos;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setVideos runs. GroupAdapter
     * indexes into this list.
     */
    public List<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }
}
