/*
 * Lists the available subtitle languages and saves the user's choice. LanguageLoader supplies a
 * code-to-name map; the codes are sorted and the names are built in the same order, so one index
 * refers to the same language in both lists. Confirming a choice in a dialog stores the name and
 * the code in two SharedPreferences files and closes the screen.
 */
package com.evretix.ieltspractice;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.util.LanguageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SubtitlesVideoIeltsPracticeActivity extends AppCompatActivity {
    ListView listView;
    /**
     * Parallel lists: names.get(i) is the display name for codes.get(i).
     */
    List<String> names, codes;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_subtitle);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_subtitle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        if(Build.VERSION.SDK_INT>=21){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        listView = findViewById(R.id.listviewSubtitle);
        names = new ArrayList<>();
        codes = new ArrayList<>();

        // Each file holds a single value whose key matches the file name, so code reading the
        // selection must use the same file and key pairs.
        final SharedPreferences namePrefs = getSharedPreferences("namelang", MODE_PRIVATE);
        final SharedPreferences codePrefs = getSharedPreferences("codelang", MODE_PRIVATE);


        HashMap<String, String> map = LanguageLoader.getLanguages(this);


        Set<String> keys = map.keySet();

        // HashMap iteration order is unspecified, so the keys are only collected here and ordered
        // by the sort below.
        for(String key : keys) {
            Log.d("subtitlekey", key + ":" + map.get(key));
            codes.add(key);
        }

        // Sorting is by language code, not display name, so the visible list follows code order.
        Collections.sort(codes);



        for(String key : codes) {
            names.add(map.get(key));
        }

        // The adapter shows names; the clicked position i is then used to look up both the name
        // and the code.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SubtitlesVideoIeltsPracticeActivity.this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // API 21+ gets the Material alert theme; older versions use the default dialog
                // theme.
                AlertDialog.Builder builder;
                // Use the Builder class for convenient dialog construction
                if(Build.VERSION.SDK_INT>=21)
                    builder = new AlertDialog.Builder(SubtitlesVideoIeltsPracticeActivity.this,android.R.style.Theme_Material_Dialog_Alert);
                else
                    builder = new AlertDialog.Builder(SubtitlesVideoIeltsPracticeActivity.this);

                builder.setTitle("Select Subtitle")
                        .setMessage("Set subtitle : " + names.get(i) + " ?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int j) {
                                // put it into shared preference name lang, code lang

                                SharedPreferences.Editor nameEdit = namePrefs.edit();
                                nameEdit.putString("namelang", names.get(i));
                                // apply() writes to disk asynchronously, but the value is in
                                // memory at once, so screens reading it after finish() see the new
                                // choice.
                                nameEdit.apply();

                                SharedPreferences.Editor codeEdit = codePrefs.edit();
                                codeEdit.putString("codelang", codes.get(i));
                                codeEdit.apply();

                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // The negative button only closes the dialog; nothing is saved.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
