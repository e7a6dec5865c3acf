package com.evretix.ieltspractice.note;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.evretix.ieltspractice.R;

/**
 * One free-text note, opened from the player. The text is saved when the screen pauses and shown
 * again the next time it opens.
 */
public class NoteEdit extends AppCompatActivity {
    EditText noteText;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_edit);
        preferences = getSharedPreferences("note", MODE_PRIVATE);
        noteText = findViewById(R.id.note);
        noteText.setText(preferences.getString("note", ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        preferences.edit().putString("note", noteText.getText().toString()).apply();
    }
}
