package com.example.util;

/**
 * Values handed from one screen to the next: the chosen video and category, and the click count
 * that paces interstitial ads.
 */
public class AppState {
    /**
     * The API id of the video the detail screen and the player work on.
     */
    public static String currentVideoId;
    public static int categoryId;
    public static String categoryName;
    public static int adClickCount;
    /**
     * Every adInterval-th counted click asks for an interstitial.
     */
    public static int adInterval = 3;
}
