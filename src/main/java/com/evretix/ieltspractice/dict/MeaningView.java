package com.evretix.ieltspractice.dict;

import android.app.Activity;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretix.ieltspractice.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One translation entry of a dictionary result: the translated phrase, then its meanings, each
 * word tappable.
 */
public class MeaningView extends LinearLayout {

    public MeaningView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
    }

    /**
     * phrase and meanings are glosbe's {"text": ...} objects; either may be null. Entries without
     * text are skipped.
     */
    public void bind(JSONObject phrase, JSONArray meanings, DictionaryListener listener) {
        removeAllViews();
        if (phrase != null && phrase.optString("text").length() > 0) {
            TextView phraseView = addLine(phrase.optString("text"), listener);
            phraseView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if (meanings != null) {
            for (int i = 0; i < meanings.length(); i++) {
                JSONObject meaning = meanings.optJSONObject(i);
                if (meaning != null && meaning.optString("text").length() > 0) {
                    addLine("- " + meaning.optString("text"), listener);
                }
            }
        }
    }

    private TextView addLine(String text, DictionaryListener listener) {
        TextView line = new TextView(getContext());
        line.setText(Html.fromHtml(text));
        WordLinkHelper.link(line, listener);
        addView(line);
        return line;
    }
}
