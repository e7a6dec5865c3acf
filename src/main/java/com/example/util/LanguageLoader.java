package com.example.util;

import android.content.Context;

import com.evretix.ieltspractice.R;

import java.util.HashMap;

/**
 * The languages the app offers, from the string arrays listcode and listlang (same order).
 */
public class LanguageLoader {

    /**
     * Maps each two-letter code to its language name, e.g. "fr" -> "French".
     */
    public static HashMap<String, String> getLanguages(Context context) {
        String[] codes = context.getResources().getStringArray(R.array.listcode);
        String[] names = context.getResources().getStringArray(R.array.listlang);
        HashMap<String, String> languages = new HashMap<>();
        for (int i = 0; i < codes.length; i++) {
            languages.put(codes[i], names[i]);
        }
        return languages;
    }
}
