/*
 * Lists the words saved in the vocabulary database and opens a tapped word in a DictionaryDialog.
 * The words are read once in onCreate through a greenDAO session and copied into a string list
 * behind a plain ArrayAdapter, so the list stays fixed while the screen is open. The dialog is
 * created on the first tap and reused for later ones.
 */
package com.evretix.ieltspractice.dict;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evretix.ieltspractice.R;
import com.evretix.ieltspractice.dict.entities.Vocabulary;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved dictionary words, oldest first; tapping one opens it in the dictionary.
 */
public class ListVocDicIeltsPracticeActivity extends AppCompatActivity {
    private final List<String> words = new ArrayList<>();
    private DictionaryDialog dictionary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_voc);
        // Only the word text is copied out, so the adapter and the click handler share one index
        // into words.
        for (Vocabulary vocabulary : new VocabularyDbHelper(this).getSession().getVocabularyDao().loadAll()) {
            words.add(vocabulary.getWord());
        }
        ListView list = findViewById(R.id.listVocabulary);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, words));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Created on the first tap and kept, so later taps reuse the same dialog.
                if (dictionary == null) dictionary = new DictionaryDialog(ListVocDicIeltsPracticeActivity.this);
                dictionary.setSearchWord(words.get(position));
            }
        });
    }
}
