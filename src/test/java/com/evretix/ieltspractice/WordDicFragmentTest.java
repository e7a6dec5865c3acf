/*
 * Robolectric tests of the dictionary word screen opened from MainActivity's dictionary menu item.
 * The words from the raw resource appear as labels in a FlowLayout. A label opens a bottom sheet
 * with a lookup action and a speaking-practice action, and speaking is scored in a result dialog.
 * Speech recognition is simulated: nextSpeechRequest takes the recognizer intent the screen
 * started for a result, and hear answers it with a chosen transcript and returns the dialog of the
 * fragment tagged NoticeDialogFragment. Another test holds background tasks so that the word load
 * completes around leaving the screen.
 */
package com.evretix.ieltspractice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordDicFragmentTest {
    /**
     * Each test sets this before calling any helper, and every helper reads it.
     */
    private MainActivity activity;

    /** Answers the last speech request with what the recognizer "heard"; returns the result dialog. */
    private Dialog hear(Intent request, String heard) {
        // The result carries a single transcript in EXTRA_RESULTS. Idling after delivery lets the
        // dialog fragment transaction commit, so findFragmentByTag can find it.
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(heard)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        TestSupport.idle();
        return ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NoticeDialogFragment")).getDialog();
    }

    /**
     * Assumes the id names a TextView inside the given dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent nextSpeechRequest() {
        // Fails the test if the next activity started for a result is anything other than a
        // speech-recognition request.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, next.intent.getAction());
        return next.intent;
    }

    @Test
    public void wordsReadAfterTheScreenWasLeftAreDropped() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latch from holdTasks is released only after the dictionary screen has been opened,
        // so the word load and leaving the screen happen in the order the comment below describes.
        CountDownLatch hold = TestSupport.holdTasks();
        shadowOf(activity).clickMenuItem(R.id.menu_dictionary);
        TestSupport.idle();
        hold.countDown();
        TestSupport.finishTasks(); // the words are read; the screen is left before they are shown
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle();
        // Passing means the late load did not disturb back navigation, because the container holds
        // the home fragment again.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment1) instanceof HomeVideoIeltsPracticeFragment);
    }

    @Test
    public void wordLabelsOfferLookupAndScoredSpeakingPractice() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> words = new ArrayList<>();
        // The expected labels are read from the same raw resource, one word per line, in file
        // order.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                activity.getResources().openRawResource(R.raw.word)));
        for (String line; (line = reader.readLine()) != null; ) words.add(line);

        shadowOf(activity).clickMenuItem(R.id.menu_dictionary);
        TestSupport.idle();
        View root = activity.findViewById(R.id.fragment1);
        final FlowLayout flow = root.findViewById(R.id.flowLayout);
        final int count = words.size();
        // The label count reaching the number of words marks the end of the load, and by then the
        // progress overlay must be gone.
        TestSupport.waitUntil(() -> flow.getChildCount() == count);
        assertEquals(View.GONE, root.findViewById(R.id.flProgressBar).getVisibility());
        TextView label = null;
        for (int i = 0; i < count; i++) {
            assertEquals(words.get(i), ((TextView) flow.getChildAt(i)).getText().toString());
            // The first five-letter word is chosen so that one replaced letter gives the 80 %
            // score checked below.
            if (label == null && words.get(i).length() == 5) label = (TextView) flow.getChildAt(i);
        }
        String word = label.getText().toString();

        label.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(word, text(sheet, R.id.word_select));

        // The edit action of the sheet opens the dictionary dialog filled in with the word, as a
        // new dialog separate from the sheet.
        sheet.findViewById(R.id.fragment_history_bottom_sheet_edit).performClick();
        TestSupport.idle();
        Dialog dictionary = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, dictionary);
        assertTrue(dictionary.isShowing());
        assertEquals(word, ((com.rey.material.widget.EditText) dictionary.findViewById(R.id.word)).getText().toString());
        dictionary.dismiss();

        // The action with the delete id starts speaking practice; nothing is deleted.
        sheet.findViewById(R.id.fragment_history_bottom_sheet_delete).performClick();
        Intent request = nextSpeechRequest();

        // One wrong letter of five: 80 %, four stars, try again offered.
        Dialog result = hear(request, "x" + word.substring(1));
        // Score trace: four of five letters match, 4 / 5 = 80 %. The ratings checked here, 4, 5
        // and 0 stars for 80, 100 and 0 %, fit one star per 20 %.
        assertEquals("The word: " + word, text(result, R.id.tvResult));
        assertEquals("Correct: 80%", text(result, R.id.txtCorrect));
        assertEquals(4f, ((RatingBar) result.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertEquals(View.VISIBLE, result.findViewById(R.id.tvTry).getVisibility());
        // Try again closes the result and sends a fresh recognizer request that carries the same
        // word in the extra named word.
        result.findViewById(R.id.tvTry).performClick();
        TestSupport.idle();
        assertFalse(result.isShowing());
        request = nextSpeechRequest();
        assertEquals(word, request.getStringExtra("word"));

        result = hear(request, word);
        assertEquals("Correct: 100%", text(result, R.id.txtCorrect));
        assertEquals(5f, ((RatingBar) result.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        // A perfect score hides try again, so only exit is left.
        assertEquals(View.GONE, result.findViewById(R.id.tvTry).getVisibility());
        result.findViewById(R.id.tvExit).performClick();
        TestSupport.idle();

        // A cancelled recognition shows nothing.
        sheet.findViewById(R.id.fragment_history_bottom_sheet_delete).performClick();
        shadowOf(activity).receiveResult(nextSpeechRequest(), Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        // No fragment with the tag remains, which also shows that exit at the previous step
        // removed the earlier result.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment"));

        // A heard text longer than the word is clamped at 0 %.
        sheet.findViewById(R.id.fragment_history_bottom_sheet_delete).performClick();
        // The transcript has 23 characters against the word's five, so the raw score would fall
        // below zero; the result is 0 % and no stars.
        result = hear(nextSpeechRequest(), "something else entirely");
        assertEquals("Correct: 0%", text(result, R.id.txtCorrect));
        assertEquals(0f, ((RatingBar) result.findViewById(R.id.ratingBar)).getRating(), 0.01f);
    }
}
