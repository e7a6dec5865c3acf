/*
 * Shows a dictionary dialog that translates an English word into a language picked from a spinner,
 * offers US and UK pronunciation playback, and lets the user save or remove the word in a local
 * vocabulary table. Lookups reach lookupWord from the translate button, a spinner change, or
 * setSearchWord when a word in a shown example is tapped. lookupWord draws a saved row when one
 * exists; otherwise it starts a chain of network requests: a JSON translate request first,
 * fetchTranslation when that request errors, and fetchGlosbe when a reply holds neither
 * translations nor examples. Every successful path feeds the same showResults and pronunciation
 * views. The current word, the chosen language and the last reply's JSON sit in fields shared by
 * the callbacks and the save button.
 */
package com.evretix.ieltspractice.dict;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.HttpRequestTask;
import com.rey.material.app.Dialog;
import com.rey.material.widget.EditText;
import com.evretix.ieltspractice.R;
import com.evretix.ieltspractice.dict.entities.Vocabulary;
import com.evretix.ieltspractice.dict.entities.VocabularyDao;
import com.evretix.ieltspractice.dict.entities.VocabularySession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryDialog implements DictionaryListener {

    /**
     * word holds the current lookup, lowercased by lookupWord and trimmed by setSearchWord.
     * originalWord keeps the last lowercased input, so setSearchWord can put it back in the box
     * when it is handed an empty word.
     */
    private String word = "", originalWord = "";
    /**
     * Number of saved rows whose word equals word. While it is above zero the save button deletes
     * instead of saving; lookupWord and each save recompute it.
     */
    long savedCount = 0;
    DismissListener listener;
    /**
     * Data of the current lookup, reset to empty strings in lookupWord and copied into a
     * Vocabulary by the save button. The network callbacks fill only the two JSON strings. The
     * other four get values only from a saved row, so saving after a network lookup stores them as
     * empty strings.
     */
    private String wordType = "", phonetic = "", inflection = "", definition = "", translationsJson = "", examplesJson = "";
    Dialog dialog;
    EditText wordInput;
    ImageView favoriteButton;
    /**
     * Language code taken from the lang preference just before the remote lookup, and reused by
     * the fallback requests.
     */
    String lang;
    PreferenceHelper prefs;
    Activity activity;
    /**
     * Speech engines created in setupDialog, one set to US English and one to UK English; speakUs
     * and speakUk use them.
     */
    private TextToSpeech usSpeech, ukSpeech;
    VocabularyDao vocabularyDao;
    Spinner languageSpinner;
    /**
     * Session behind vocabularyDao; it is refreshed before each saved-word check and after a
     * delete.
     */
    VocabularySession session;

    /**
     * Creates the preference helper, session and DAO before setupDialog, because the dialog's
     * listeners use all three. No dismiss listener is kept, so dismissing only clears the input
     * box.
     */
    public DictionaryDialog(Activity activity) {

        this.activity = activity;
        prefs = new PreferenceHelper(activity);

        VocabularyDbHelper dbHelper = new VocabularyDbHelper(activity);
        session = dbHelper.getSession();
        vocabularyDao = session.getVocabularyDao();

        setupDialog();
    }

    /**
     * Same setup as the one-argument constructor, but keeps dismissListener so the dismiss handler
     * can notify it after clearing the box.
     */
    public DictionaryDialog(Activity activity, DismissListener dismissListener) {
        this.activity = activity;
        prefs = new PreferenceHelper(activity);

        VocabularyDbHelper dbHelper = new VocabularyDbHelper(activity);
        session = dbHelper.getSession();
        vocabularyDao = session.getVocabularyDao();
        this.listener = dismissListener;

        setupDialog();
    }

    /**
     * Builds the dialog and wires its views inside the dialog == null check, so a second call does
     * not rebuild them. The show listener and both speech engines are set on every call. Views are
     * looked up only after contentView has inflated the layout into the dialog.
     */
    private void setupDialog() {

        if (dialog == null) {

            dialog = new Dialog(activity);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // With the box cleared, a later spinner change starts no lookup, because
                    // onItemSelected only looks up non-empty input.
                    wordInput.setText("");
                    if (listener != null) listener.onDismissed();
                }
            });

            // The volume keys act on the media stream while the dialog is up, which is the default
            // output stream of TextToSpeech.
            dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            dialog.title("Translate English into...").contentView(R.layout.dialog_translate).cancelable(true);

            // Restores the last chosen language. -1 means none was ever chosen; in that case
            // onShow picks a position from the device language.
            int langPos = prefs.getIntPref("langPos", -1);
            languageSpinner = dialog.findViewById(R.id.chooseLanguage);
            if (langPos != -1) languageSpinner.setSelection(langPos);

            // Opens the saved-word list. lookupWord shows this icon only outside that list
            // activity and only when at least one word is saved.
            dialog.findViewById(R.id.imgWordList).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DictionaryDialog.this.activity, ListVocDicIeltsPracticeActivity.class);
                    DictionaryDialog.this.activity.startActivity(intent);
                }
            });

            languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Spinner positions must line up with R.array.listcode, because index i
                    // selects both the stored code and the stored position. Example: picking
                    // position 2 stores listcode[2] under lang and 2 under langPos.
                    String[] listCode = activity.getResources().getStringArray(R.array.listcode);
                    DictionaryDialog.this.prefs.putStringPref("lang", listCode[i]);
                    DictionaryDialog.this.prefs.putIntPref("langPos", i);
                    // Re-runs the word in the box in the newly chosen language; an empty box is
                    // left alone.
                    if (!wordInput.getText().toString().equals("")) {
                        lookupWord(wordInput.getText().toString(), false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // tab1 shows meaningWrapper and tab2 hides it, and the pressed state marks which tab
            // is active. Both listeners return false, so the touch is not consumed and the views
            // still get their normal press and click handling.
            dialog.findViewById(R.id.tab1).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dialog.findViewById(R.id.tab1).setPressed(true);
                    dialog.findViewById(R.id.tab2).setPressed(false);
                    dialog.findViewById(R.id.meaningWrapper).setVisibility(View.VISIBLE);
                    return false;
                }
            });

            dialog.findViewById(R.id.tab2).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dialog.findViewById(R.id.tab1).setPressed(false);
                    dialog.findViewById(R.id.tab2).setPressed(true);
                    dialog.findViewById(R.id.meaningWrapper).setVisibility(View.GONE);

                    return false;
                }
            });

            this.wordInput = dialog.findViewById(R.id.word);

            // Passes true because the button sits inside a dialog that is already showing, so
            // lookupWord skips dialog.show. For a saved word, true also makes lookupWord go on to
            // a network request after drawing the saved data.
            ImageView translate = dialog.findViewById(R.id.translate);
            translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!wordInput.getText().toString().isEmpty()) {
                        lookupWord(wordInput.getText().toString(), true);
                    }
                }
            });

            ((ImageView) dialog.findViewById(R.id.playAudio)).setImageResource(R.drawable.ic_sound);

            // Toggles the current word between saved and unsaved, using savedCount to tell which
            // state it is in.
            favoriteButton = dialog.findViewById(R.id.save);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Saving needs non-null translation JSON and a non-empty input box; otherwise
                    // the tap does nothing.
                    if (savedCount <= 0) {
                        // Save
                        if (translationsJson == null || wordInput.getText().toString().equals("")) {
                            return;
                        }
                        // Builds the row from the current lookup fields. translationsJson and
                        // examplesJson hold the raw arrays of the last reply, which lookupWord
                        // later parses to redraw the entry offline.
                        Vocabulary vocabulary = new Vocabulary();
                        vocabulary.setWord(word);
                        vocabulary.setTranslationsJson(translationsJson);
                        vocabulary.setExamplesJson(examplesJson);
                        vocabulary.setPhonetic(phonetic);
                        vocabulary.setWordType(wordType);
                        vocabulary.setInflection(inflection);
                        vocabulary.setDefinition(definition);

                        vocabularyDao.insert(vocabulary);

                        favoriteButton.setImageResource(R.drawable.ic_action_favorite);
                        // Counts again instead of setting 1, so savedCount matches the row count
                        // that lookupWord computes for the same word.
                        savedCount = vocabularyDao.queryBuilder()
                                .where(VocabularyDao.Properties.Word.eq(word)).count();
                    } else {
                        // Delete
                        List<Vocabulary> localVocabularies = vocabularyDao.queryBuilder()
                                .where(VocabularyDao.Properties.Word.eq(word))
                                .list();

                        // Deletes only the first row that matches the word, then shows the outline
                        // icon and sets savedCount to 0.
                        Vocabulary v = localVocabularies.get(0);
                        vocabularyDao.delete(v);

                        favoriteButton.setImageResource(R.drawable.ic_action_favorite_outline);
                        savedCount = 0;

                        session.refresh();
                    }
                }
            });
        }

        // Runs on each show but acts only while no language position is stored. It preselects the
        // spinner entry that matches the device language and opens the spinner, so the user
        // confirms a choice; that choice stores langPos.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int storedPos = prefs.getIntPref("langPos", -1);
                if (storedPos == -1) {
                    String langCode = Locale.getDefault().getLanguage();
                    Log.d("getLanguage:", langCode);
                    if (!langCode.equals("")) {
                        // Keeps two letters, as the entries in listcode have, e.g. "en".
                        langCode = langCode.substring(0, 2);
                    }
                    Log.d("getLanguage:", langCode);
                    String[] listCode = activity.getResources().getStringArray(R.array.listcode);
                    List<String> listCodeList = Arrays.asList(listCode);
                    int idx = listCodeList.indexOf(langCode);
                    // langPos is still unset here, so getIntPref returns idx, and Math.max turns a
                    // code missing from listcode (idx -1) into the first entry. Example: a code
                    // found at index 4 selects 4, while an unlisted code selects 0.
                    int langPos = Math.max(prefs.getIntPref("langPos", idx), 0);
                    languageSpinner.setSelection(langPos);
                    // Opens the spinner's list. Once the user picks an entry, langPos is stored
                    // and this branch stops running on later shows.
                    languageSpinner.performClick();
                }
            }
        });

        // Initialisation is asynchronous. A failed init or a missing or unsupported US voice is
        // only logged; nothing else changes.
        usSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {

                    int result = usSpeech.setLanguage(Locale.US);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "This Language is not supported");
                    }

                } else {
                    Log.e("TTS", "Initilization Failed!");
                }
            }
        });
        // Same setup as usSpeech, but with the UK locale for speakUk.
        ukSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {

                    int result = ukSpeech.setLanguage(Locale.UK);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "This Language is not supported");
                    }

                } else {
                    Log.e("TTS", "Initilization Failed!");
                }
            }
        });
    }

    /**
     * Queries the lookup API for word in langCode; it runs when the first translate request
     * reports an error. The reply is parsed like the other paths: result, then the tuc and
     * examples arrays. Data in either array is shown; an empty reply falls through to fetchGlosbe,
     * which is given the shared word and lang fields.
     */
    private void fetchTranslation(Vocabulary localVocabulary, String word, String langCode) {
        String apiUrl = "http://lookup.example/apiv1/api/looked-up?";
        // The word is trimmed and URL-encoded; langCode is appended unchanged.
        apiUrl += "word=" + Uri.encode(word.trim()) + "&lang=" + langCode;

        HttpRequestTask.Listener listener = new HttpRequestTask.Listener() {
            @Override
            public void onError(String result) {
                // Hides the progress view, then shows the toast, which ends this lookup.
                dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                Toast.makeText(activity, "Sorry! Have occurred the problem. Try later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {

                try {
                    //Hide keyboard on dialog
                    InputMethodManager inputManager = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            wordInput.getWindowToken(),
                            0
                    );
                    JSONObject json = new JSONObject(result);
                    // Only a reply whose result is ok is processed; any other result leaves the
                    // views as they are.
                    if (json.getString("result").equals("ok")) {

                            JSONArray mean = json.getJSONArray("tuc");
                            JSONArray phrase = json.getJSONArray("examples");
                            // Stored before the emptiness check, so these fields always hold the
                            // last parsed reply, empty arrays included.
                            translationsJson = mean.toString();
                            examplesJson = phrase.toString();

                            // Results are drawn when either array has entries; only when both are
                            // empty does the chain move on to fetchGlosbe.
                            if ((mean != null && mean.length() > 0) || (phrase != null && phrase.length() > 0)) {
                                favoriteButton.setVisibility(View.VISIBLE);
                                showResults(mean, phrase);
                                showUsPronunciation();
                                showUkPronunciation();
                            } else {
                                fetchGlosbe(null, DictionaryDialog.this.word.trim(), lang);
                            }

                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key ends the lookup here: the progress view
                    // is hidden and no message is shown.
                    e.printStackTrace();
                    dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                }


            }
        };

        new HttpRequestTask(activity, apiUrl, listener).execute();
    }

    /**
     * Appends one MeaningView per tuc entry and a pair of rows per example, hides the progress
     * view, and sets which tab looks pressed. Nothing is cleared here, so callers empty both
     * containers first, as lookupWord does.
     */
    private void showResults(JSONArray meanings, JSONArray example) {
        // Any failure while hiding the keyboard is swallowed, so the results are still drawn.
        try {
            //Hide keyboard on dialog
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    wordInput.getWindowToken(),
                    0
            );
        } catch (NullPointerException n) {
            //Suppress exception
        } catch (Exception ex) {

        }

        int count = meanings.length();
        // Counts entries in a row that carry meanings but no phrase. An entry with both resets it.
        // Example: four meanings-only entries in a row are added (counts 0 to 3), and the fifth
        // sees 4 > 3 and breaks, which ends the whole meanings loop.
        int meaningsOnlyCount = 0;
        LinearLayout meaning = dialog.findViewById(R.id.meaning);
        if (count > 0) {
            meaningsOnlyCount = 0;
            for (int i = 0; i < count; i++) {
                MeaningView meaningView = new MeaningView(activity);
                try {
                    // org.json getters throw JSONException when a key is absent instead of
                    // returning null. Entries that lack phrase or meanings therefore reach the
                    // catch block below.
                    if (meanings.getJSONObject(i).getJSONObject("phrase") != null || meanings.getJSONObject(i).getJSONArray("meanings") != null) {
                        if (meanings.getJSONObject(i).getJSONObject("phrase") != null && meanings.getJSONObject(i).getJSONArray("meanings") != null) {
                            meaningView.bind(meanings.getJSONObject(i).getJSONObject("phrase"), meanings.getJSONObject(i).getJSONArray("meanings"), this);
                            meaningsOnlyCount = 0;
                        } else if (meanings.getJSONObject(i).getJSONObject("phrase") != null && meanings.getJSONObject(i).getJSONArray("meanings") == null) {
                            meaningView.bind(meanings.getJSONObject(i).getJSONObject("phrase"), null, this);
                        } else {
                            if (meaningsOnlyCount > 3) {
                                break;
                            }
                            meaningView.bind(null, meanings.getJSONObject(i).getJSONArray("meanings"), this);
                            meaningsOnlyCount++;
                        }
                        meaning.addView(meaningView);
                    }
                } catch (JSONException e) {

                    // Tells the missing key apart by its name in the exception message. With
                    // meanings absent the entry binds its phrase alone; with phrase absent it
                    // binds meanings alone, under the same limit as above. phrase is read first in
                    // the test, so an entry lacking both reports phrase.
                    e.printStackTrace();
                    if (e.getMessage().contains("meanings")) {
                        try {
                            meaningView.bind(meanings.getJSONObject(i).getJSONObject("phrase"), null, this);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    } else if (e.getMessage().contains("phrase")) {
                        if (meaningsOnlyCount > 3) {
                            break;
                        }
                        try {
                            meaningView.bind(null, meanings.getJSONObject(i).getJSONArray("meanings"), this);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        meaningsOnlyCount++;
                    }
                    // The view is added in either branch, even when neither bind succeeded.
                    meaning.addView(meaningView);
                }
            }
        }

        // Meanings are done, so the progress view is hidden before the examples are built.
        dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
        LinearLayout examples = dialog.findViewById(R.id.examples);
        if (example != null) {
            int exCount = example.length();
            for (int i = 0; i < exCount; i++) {
                // Each example becomes two rows: the English sentence, in the primary colour, from
                // first; then its translation from second, shown in italics after an arrow, with a
                // bottom border.
                TextView exampleA = new TextView(activity);
                TextView exampleB = new TextView(activity);
                exampleB.setTextColor(activity.getResources().getColor(R.color.timer_text));
                exampleA.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                try {
                    exampleA.setText(Html.fromHtml(example.getJSONObject(i).getString("first")));
                    // Makes the words in the example tappable; taps arrive in translateWord.
                    WordLinkHelper.link(exampleA, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                examples.addView(exampleA);
                exampleB.setBackgroundResource(R.drawable.border_bottom);
                // If second is missing, the row still shows the arrow with an empty italic span.
                String text = "-> <i>";
                try {
                    text += example.getJSONObject(i).getString("second");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                text += "</i>";
                exampleB.setText(Html.fromHtml(text));

                examples.addView(exampleB);
            }
        }
        // A null or empty examples array shows a placeholder line. The tab strip appears only when
        // there are both meanings and examples.
        if (example == null || example.length() == 0) {
            TextView exampleA = new TextView(activity);
            exampleA.setText("No example found!");
            examples.addView(exampleA);
        } else if (count > 0) {
            dialog.findViewById(R.id.tabWrapper).setVisibility(View.VISIBLE);
        }
        // Keeps the tab highlight in step with the state the tab touch listeners last left
        // meaningWrapper in.
        if (dialog.findViewById(R.id.meaningWrapper).getVisibility() == View.VISIBLE) {
            dialog.findViewById(R.id.tab1).setPressed(true);
            dialog.findViewById(R.id.tab2).setPressed(false);

        } else {
            dialog.findViewById(R.id.tab1).setPressed(false);
            dialog.findViewById(R.id.tab2).setPressed(true);

        }
    }

    /**
     * Shows the US row with the current word and binds its audio button. The click handler reads
     * the word field when tapped, so it speaks whatever word is current at that moment.
     */
    private void showUsPronunciation() {
        dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.VISIBLE);
        TextView us = dialog.findViewById(R.id.pronUs);
        us.setText(this.word);
        dialog.findViewById(R.id.pronUsAudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakUs(word);
            }
        });

    }

    /**
     * Fetches the dictionary page for word in langCode and forwards its HTML to the lookup API,
     * which answers in the same JSON shape as the other requests. It runs after a reply came back
     * with neither translations nor examples. If this reply is empty too, a not-found toast ends
     * the chain.
     */
    private void fetchGlosbe(Vocabulary localVocabulary, String word, String langCode) {

        String apiUrl = "https://glosbe.com/en/" + langCode + "/" + Uri.encode(word.trim());

        HttpRequestTask.Listener listener = new HttpRequestTask.Listener() {

            @Override
            public void onError(String result) {
                Toast.makeText(activity, "Sorry! Have occurred the problem. Try later", Toast.LENGTH_SHORT).show();
                dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {

                // The page HTML goes out as one form field named html, handed to HttpRequestTask
                // as requestData together with the request.
                List<HashMap<String, String>> requestData = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> formFields = new HashMap<String, String>();
                formFields.put("html", result);
                requestData.add(formFields);

                String apiUrl = "http://lookup.example/apiv1/api/looked-up?";
                // This query uses the shared word and lang fields, not the method's parameters.
                apiUrl += "word=" + Uri.encode(DictionaryDialog.this.word.trim()) + "&lang=" + lang;

                HttpRequestTask.Listener listener = new HttpRequestTask.Listener() {
                    @Override
                    public void onError(String result) {
                        Toast.makeText(activity, "Sorry! Have occurred the problem. Try later", Toast.LENGTH_SHORT).show();
                        dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.d("fetchGlosbe", result);

                        try {
                            //Hide keyboard on dialog
                            InputMethodManager inputManager = (InputMethodManager)
                                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(
                                    wordInput.getWindowToken(),
                                    0
                            );
                            JSONObject json = new JSONObject(result);
                            if (json.getString("result").equals("ok")) {

                                    JSONArray mean = json.getJSONArray("tuc");
                                    JSONArray phrase = json.getJSONArray("examples");

                                    translationsJson = mean.toString();
                                    examplesJson = phrase.toString();
                                    if ((mean != null && mean.length() > 0) || (phrase != null && phrase.length() > 0)) {
                                        favoriteButton.setVisibility(View.VISIBLE);
                                        showResults(mean, phrase);
                                        showUsPronunciation();
                                        showUkPronunciation();
                                    } else {
                                        // Both arrays are empty at the last step of the chain, so
                                        // the lookup ends with a not-found toast.
                                        dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                                        Toast.makeText(activity, "Sorry! Not found word!", Toast.LENGTH_SHORT).show();
                                    }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                        }

                    }
                };

                Log.d("fetchGlosbe", apiUrl);
                new HttpRequestTask(activity, apiUrl, listener, requestData).execute();

            }
        };

        new HttpRequestTask(activity, apiUrl, listener).execute();
    }

    /**
     * Fills the UK row and binds its audio button the same way as showUsPronunciation, but sets
     * its wrapper to GONE.
     */
    private void showUkPronunciation() {

        dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.GONE);
        TextView uk = dialog.findViewById(R.id.pronUk);
        uk.setText(this.word);
        dialog.findViewById(R.id.pronUkAudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakUk(word);
            }
        });

    }

    /**
     * DictionaryListener callback. This dialog passes itself to MeaningView.bind and
     * WordLinkHelper.link, and a tapped word arrives here and goes to setSearchWord.
     */
    @Override
    public void translateWord(String word) {
        Log.v("word", word);
        setSearchWord(word);
    }


    /**
     * Starts a lookup of word. It checks the saved table, resets the views, then either draws the
     * saved entry or starts the network chain. dontShowDialog true skips dialog.show, and for a
     * saved word it also continues to the network after drawing the saved data; false stops after
     * the saved data. With no network and no saved row, only a toast appears.
     */
    public void lookupWord(String word, boolean dontShowDialog) {

        // Both fields are lowercased, so the saved-word queries and the equality test in
        // setSearchWord use one form; for example, Apple becomes apple.
        this.word = word.toLowerCase();
        this.originalWord = word.toLowerCase();

        // Check saved
        session.refresh();

        savedCount = vocabularyDao.queryBuilder()
                .where(VocabularyDao.Properties.Word.eq(this.word))
                .count();

        Log.d("getTranslate", "count:" + savedCount);

        // A saved word can be shown offline; any other word needs an active connection.
        if (prefs.isNetworkAvailable() == 1 || (savedCount > 0)) {
            if (!dontShowDialog) dialog.show();
            if (!(activity instanceof ListVocDicIeltsPracticeActivity) && vocabularyDao.loadAll().size() > 0) {
                dialog.findViewById(R.id.imgWordList).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.imgWordList).setVisibility(View.GONE);
            }
            // Clears the previous lookup's data and views first, because showResults only appends.
            favoriteButton.setVisibility(View.GONE);
            wordType = "";
            phonetic = "";
            inflection = "";
            definition = "";
            examplesJson = "";
            translationsJson = "";

            LinearLayout meanings = dialog.findViewById(R.id.meaning);
            meanings.removeAllViews();

            LinearLayout examples = dialog.findViewById(R.id.examples);
            examples.removeAllViews();
            //Hide keyboard on dialog
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(
                    wordInput.getWindowToken(),
                    0
            );

            if (savedCount == 0) {
                favoriteButton.setImageResource(R.drawable.ic_action_favorite_outline);
            } else {
                List<Vocabulary> localVocabularies = vocabularyDao.queryBuilder()
                        .where(VocabularyDao.Properties.Word.eq(this.word))
                        .list();
                // The first matching row supplies the stored fields and the JSON arrays that
                // showResults redraws.
                Vocabulary localVocabulary = localVocabularies.get(0);
                favoriteButton.setImageResource(R.drawable.ic_action_favorite);
                favoriteButton.setVisibility(View.VISIBLE);
                wordType = localVocabulary.getWordType();
                inflection = localVocabulary.getInflection();
                phonetic = localVocabulary.getPhonetic();
                definition = localVocabulary.getDefinition();

                showUsPronunciation();
                showUkPronunciation();
                try {

                    JSONArray meaning = null;
                    if (localVocabulary.getExamplesJson() != null) {
                        Log.d("localVocabulary", "localVocabulary.getMean(): " + localVocabulary.getTranslationsJson());
                        meaning = new JSONArray(localVocabulary.getTranslationsJson());
                    }
                    JSONArray phrase = null;
                    if (localVocabulary.getExamplesJson() != null) {
                        phrase = new JSONArray(localVocabulary.getExamplesJson());
                    }
                    showResults(meaning, phrase);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With dontShowDialog false the saved data is the whole result. With true the code
                // falls through to a fresh network request, whose results are appended below the
                // saved ones.
                if (!dontShowDialog) {
                    return;
                }
            }
            // Hides what a previous result left visible and shows the progress view; every end of
            // the chain hides the progress view again, except a reply whose result is not ok.
            dialog.findViewById(R.id.cannotfound).setVisibility(View.GONE);
            dialog.findViewById(R.id.tabWrapper).setVisibility(View.GONE);
            dialog.findViewById(R.id.loadingDic).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.playAudio).setVisibility(View.GONE);
            dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.GONE);
            dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.GONE);

            // Read here rather than cached, so a language picked since the last lookup takes
            // effect.
            this.lang = prefs.getStringPref("lang");

            // First request of the chain. An error leads to fetchTranslation; an ok reply with
            // both arrays empty leads to fetchGlosbe.
            String apiUrl = "https://glosbe.com/gapi_v0_1/translate?";
            apiUrl += "from=eng&dest=" + this.lang + "&format=json&phrase=" + Uri.encode(this.word.trim()) + "&page=1&pretty=false&tm=true";

            HttpRequestTask.Listener listener = new HttpRequestTask.Listener() {
                @Override
                public void onError(String result) {
                    // Any failure of the translate request moves to the lookup API with the same
                    // word and language.
                    fetchTranslation(null, DictionaryDialog.this.word.trim(), DictionaryDialog.this.lang);
                }

                @Override
                public void onSuccess(String result) {

                    try {
                        //Hide keyboard on dialog
                        InputMethodManager inputManager = (InputMethodManager)
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(
                                wordInput.getWindowToken(),
                                0
                        );
                        JSONObject json = new JSONObject(result);
                        if (json.getString("result").equals("ok")) {

                                JSONArray mean = json.getJSONArray("tuc");
                                JSONArray phrase = json.getJSONArray("examples");
                                translationsJson = mean.toString();
                                examplesJson = phrase.toString();
                                if ((mean != null && mean.length() > 0) || (phrase != null && phrase.length() > 0)) {
                                    favoriteButton.setVisibility(View.VISIBLE);
                                    showResults(mean, phrase);
                                    showUsPronunciation();
                                    showUkPronunciation();
                                } else {
                                    fetchGlosbe(null, DictionaryDialog.this.word.trim(), lang);
                                }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                    }
                }
            };

            new HttpRequestTask(activity, apiUrl, listener).execute();
        } else {
            // Shows the custom toast from PreferenceHelper; dialog.show is not called in this
            // case.
            prefs.showToast("Please check your internet!");
        }
    }

    /**
     * Speaks text with the US engine. QUEUE_FLUSH drops anything still queued or playing.
     * networkTts is the value of TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS and asks for
     * network synthesis where the engine supports it.
     */
    public void speakUs(String text) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("networkTts", "true");
        usSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }

    /**
     * Same as speakUs, but with the UK engine.
     */
    public void speakUk(String text) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("networkTts", "true");
        ukSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }

    /**
     * Shows the dialog for text and starts a new lookup only when text differs from the current
     * word. Example: with word apple, passing apple just shows the dialog, while Apple fails the
     * equality test, goes into the box and is looked up. An empty text puts originalWord back in
     * the box and shows the dialog without a lookup.
     */
    public void setSearchWord(String text) {
        if (!(text.length() > 0 && text.equals(this.word))) {
            this.word = text.trim();
            // View updates are posted to the UI thread. The runnable reads the word field when it
            // runs, not when it is posted.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (word.trim().isEmpty()) {
                        wordInput.setText(originalWord);
                        dialog.show();
                    } else {
                        wordInput.setText(word);
                        // Puts the caret after the last character of the new text.
                        wordInput.setSelection(word.length());
                        lookupWord(wordInput.getText().toString(), false);
                    }

                }
            });
        } else {
            dialog.show();
        }
    }
}
