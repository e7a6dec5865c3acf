/*
 * Three string fields with a getter and setter each and no other logic. A new instance holds null
 * in all three until the setters run, and nothing here checks the values.
 */
package com.example.subtitle;

/**
 * Plain holder for one home banner: its caption, image address and link.
 */
public class BannerItem {
    private String bannerName;
    private String bannerImage;
    private String bannerUrl;

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
