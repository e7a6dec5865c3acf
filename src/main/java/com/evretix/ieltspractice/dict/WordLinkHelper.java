/*
 * Turns every run of letters, digits and apostrophes in a TextView's text into a clickable span
 * and passes a tapped word to one of two listener types. link and linkWords each wrap their
 * listener in the private WordTap callback, so linkEach holds the single span-building loop for
 * both.
 */
package com.evretix.ieltspractice.dict;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes each word of a TextView's text tappable; a tap hands that word on. The text's own styling
 * stays.
 */
public class WordLinkHelper {

    private interface WordTap {
        void onWord(String word);
    }

    /**
     * Example: "don't stop-now" gives the words don't, stop and now; hyphens and spaces split
     * words.
     */
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}']+");

    public static void link(TextView textView, final DictionaryListener listener) {
        linkEach(textView, new WordTap() {
            @Override
            public void onWord(String word) {
                listener.translateWord(word);
            }
        });
    }

    public static void linkWords(TextView textView, final WordSearchListener listener) {
        linkEach(textView, new WordTap() {
            @Override
            public void onWord(String word) {
                listener.onSearchQuery(word);
            }
        });
    }

    private static void linkEach(TextView textView, final WordTap tap) {
        // Must run after the text is set, since it wraps whatever text the view holds at this
        // moment.
        SpannableString text = new SpannableString(textView.getText());
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) {
            final String word = matcher.group();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the span.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tap.onWord(word);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Keeps the text's own colour, without link underlines.
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod the spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
