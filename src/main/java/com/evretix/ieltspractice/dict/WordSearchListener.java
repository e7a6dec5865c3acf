package com.evretix.ieltspractice.dict;

/**
 * Hears a word the user tapped in a subtitle row.
 */
public interface WordSearchListener {
    void onSearchQuery(String query);
}
