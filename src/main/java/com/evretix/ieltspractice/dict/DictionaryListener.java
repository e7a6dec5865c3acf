package com.evretix.ieltspractice.dict;

/**
 * Hears a word the user tapped in a dictionary result and wants translated.
 */
public interface DictionaryListener {
    void translateWord(String word);
}
