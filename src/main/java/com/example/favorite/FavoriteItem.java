package com.example.favorite;

/**
 * One favourite video as stored by FavoriteStore. The one-argument form carries only the id, which
 * is all a removal needs.
 */
public class FavoriteItem {
    private String id;
    private String categoryName;
    private String videoType;
    private String videoId;
    private String title;
    private String imageUrl;
    private String duration;

    public FavoriteItem(String id, String categoryName, String videoType, String videoId, String title,
                        String imageUrl, String duration) {
        this.id = id;
        this.categoryName = categoryName;
        this.videoType = videoType;
        this.videoId = videoId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.duration = duration;
    }

    public FavoriteItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The video's duration, shown as the row's detail.
     */
    public String getDetail() {
        return duration;
    }
}
