/*
 * Robolectric tests of DictionaryDialog. Its lookup falls through a chain of translation sources
 * on the test server until one yields a meaning or a not-found toast appears, a language spinner
 * reruns the lookup, and a save control adds or removes the word in the vocabulary database opened
 * through VocabularyDbHelper. Helpers flatten a view tree to text, fire the clickable span over a
 * word, and count saved rows. setUp stores a language choice in the activity's own preferences so
 * the dialog opens without prompting.
 */
package com.evretix.ieltspractice.dict;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evretix.ieltspractice.R;
import com.evretix.ieltspractice.TestSupport;
import com.evretix.ieltspractice.dict.entities.Vocabulary;
import com.evretix.ieltspractice.dict.entities.VocabularyDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDialogTest {
    /**
     * A bare Activity hosts the dialog, and setUp builds a new one before every test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // French chosen earlier, so the dialog opens without asking for a language.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("langPos", 2).putString("lang", "fr").commit();
    }

    /**
     * Works depth-first: a TextView contributes its text plus a newline, a ViewGroup joins its
     * children in order, and any other view contributes an empty string.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Returns true at the first TextView whose text contains the word, after firing the
     * ClickableSpan over the match's first character. A match in text without spans returns false
     * for that view, and the search goes on through later siblings.
     */
    private static boolean tap(View view, String word) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            int at = text.toString().indexOf(word);
            if (at < 0 || !(text instanceof Spanned)) return false;
            ((Spanned) text).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), word)) return true;
        }
        return false;
    }

    /**
     * Succeeds as soon as the flattened text of the meaning view contains the expected words,
     * wherever they appear.
     */
    private static void waitForMeaning(final DictionaryDialog dictionary, final String expected) {
        TestSupport.waitUntil(() -> text(dictionary.dialog.findViewById(R.id.meaning)).contains(expected));
    }

    /**
     * Counts vocabulary rows whose word equals the argument exactly, using a fresh helper and
     * session on each call.
     */
    private long saved(String word) {
        return new VocabularyDbHelper(activity).getSession().getVocabularyDao().queryBuilder()
                .where(VocabularyDao.Properties.Word.eq(word)).count();
    }

    @Test
    public void looksWordsUpThroughTheChainUntilNotFound() {
        DictionaryDialog dictionary = new DictionaryDialog(activity);
        dictionary.setSearchWord("hello"); // the glosbe API knows it
        waitForMeaning(dictionary, "bonjour");
        assertTrue(dictionary.dialog.isShowing());
        assertTrue(text(dictionary.dialog.findViewById(R.id.examples)).contains("Bonjour, comment allez-vous ?"));

        dictionary.setSearchWord("river"); // glosbe API error -> lookup API
        waitForMeaning(dictionary, "fleuve");
        dictionary.setSearchWord("mountain"); // lookup API empty -> glosbe page -> lookup POST
        waitForMeaning(dictionary, "montagne");
        // A tapped word of the result is looked up in turn; no service knows "hill".
        assertTrue(tap(dictionary.dialog.findViewById(R.id.meaning), "hill"));
        // Tapping a word of the result puts that word in the input and starts a new lookup with
        // it.
        assertEquals("hill", dictionary.wordInput.getText().toString());
        TestSupport.waitUntil(() -> "Sorry! Not found word!".equals(ShadowToast.getTextOfLatestToast()));
        // The empty string means the meaning view holds no TextView at all, because even an empty
        // TextView would add a newline.
        assertEquals("", text(dictionary.dialog.findViewById(R.id.meaning)));

        // The glosbe API answers ok but empty for a word it has no Spanish for: the page is tried next.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("lang", "es").commit();
        // The toast count is taken before the lookup so the wait can detect a new toast; the
        // latest toast already reads not found from the previous lookup.
        int toasts = ShadowToast.shownToastCount();
        dictionary.setSearchWord("practice");
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Sorry! Not found word!", ShadowToast.getTextOfLatestToast());
        // After the final failure the loading indicator is hidden.
        assertEquals(View.GONE, dictionary.dialog.findViewById(R.id.loadingDic).getVisibility());
    }

    @Test
    public void spinnerLooksUpAgainAndTheWordIsSavedAndRemoved() {
        DictionaryDialog dictionary = new DictionaryDialog(activity);
        // The capitalised input is counted below as lowercase hello, so the word is saved in lower
        // case.
        dictionary.setSearchWord("Hello");
        waitForMeaning(dictionary, "bonjour");
        ((Spinner) dictionary.dialog.findViewById(R.id.chooseLanguage)).setSelection(1);
        // Selecting position 1 is enough to start a new lookup, and its result contains the
        // Vietnamese greeting.
        waitForMeaning(dictionary, "xin chào");

        View save = dictionary.dialog.findViewById(R.id.save);
        assertEquals(View.VISIBLE, save.getVisibility());
        // Save toggles: the first click inserts one row and the second deletes it.
        save.performClick();
        assertEquals(1, saved("hello"));
        save.performClick();
        assertEquals(0, saved("hello"));
    }

    @Test
    public void savedWordsListOpensAWordInTheDictionaryOffline() {
        Vocabulary word = new Vocabulary();
        word.setWord("river");
        // The stored translations are a JSON list of entries, each with a phrase holding text and
        // language, plus a meanings array.
        word.setTranslationsJson("[{\"phrase\":{\"text\":\"sông\",\"language\":\"vi\"},\"meanings\":[]}]");
        word.setExamplesJson("[]");
        new VocabularyDbHelper(activity).getSession().getVocabularyDao().insert(word);

        ListVocDicIeltsPracticeActivity list = Robolectric.buildActivity(ListVocDicIeltsPracticeActivity.class).setup().get();
        // With no active network, the meaning shown below has to come from the stored row.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView words = list.findViewById(R.id.listVocabulary);
        assertEquals(1, words.getAdapter().getCount());
        shadowOf(words).performItemClick(0);

        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("river", ((com.rey.material.widget.EditText) shown.findViewById(R.id.word)).getText().toString());
        assertTrue(text(shown.findViewById(R.id.meaning)).contains("sông"));
    }
}
