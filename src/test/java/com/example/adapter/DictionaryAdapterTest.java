/*
 * Tests DictionaryAdapter, which binds English subtitle cues, with translated cues alongside, into
 * a RecyclerView. The selected row gets the highlight colour, the row icon reports a click to the
 * listener, and a tapped word opens a dictionary dialog between the search starting and search
 * finished callbacks. The events list records the order of the callbacks so one assertion can
 * check it.
 */
package com.example.adapter;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evretix.ieltspractice.R;
import com.evretix.ieltspractice.TestSupport;
import com.example.subtitle.SubtitleCue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DictionaryAdapterTest {

    /**
     * Builds one cue per string, each holding that single line of text.
     */
    private static List<SubtitleCue> cues(String... texts) {
        List<SubtitleCue> cues = new ArrayList<>();
        for (String text : texts) {
            SubtitleCue cue = new SubtitleCue();
            cue.addText(text);
            cues.add(cue);
        }
        return cues;
    }

    /**
     * The adapter sets the row background as a plain ColorDrawable, and this reads its colour.
     */
    private static int background(RecyclerView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.llItemSub).getBackground()).getColor();
    }

    @Test
    public void theSelectedRowIsHighlightedAndTheIconAndTappedWordsReachTheListener() {
        TestSupport.startServer();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Two English cues are paired with a single translated cue, so the second row has no
        // translation to match.
        DictionaryAdapter adapter = new DictionaryAdapter(activity, cues("I work as a nurse.", "Goodbye."),
                cues("Je suis infirmière."), 1);
        final List<String> events = new ArrayList<>();
        adapter.setListener(new DictionaryAdapter.DictionaryListener() {
            @Override
            public void onItemClick(View view, int position) {
                events.add("click " + position);
            }

            @Override
            public void onSearchStarting() {
                events.add("starting");
            }

            @Override
            public void onSearchFinished() {
                events.add("finished");
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list has to be attached, then laid out by the idle below, before getChildAt returns
        // rows.
        activity.setContentView(list);
        adapter.selectPosition(1);
        TestSupport.idle();
        // Rows that are not selected are dark grey, 0xFF323232, and the selected row is purple,
        // 0xFF6834BC.
        assertEquals(0xFF323232, background(list, 0));
        assertEquals(0xFF6834BC, background(list, 1));
        // The second row has no translation; it still shows its own text.
        assertEquals("Goodbye.", ((TextView) list.getChildAt(1).findViewById(R.id.tvItem)).getText().toString().trim());

        list.getChildAt(1).findViewById(R.id.im_click).performClick();
        TextView english = list.getChildAt(0).findViewById(R.id.tvItem);
        Spanned text = (Spanned) english.getText();
        int nurse = text.toString().indexOf("nurse");
        // Fires the span over the first letter of nurse, as a user's tap on that word would.
        text.getSpans(nurse, nurse + 1, ClickableSpan.class)[0].onClick(english);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dictionary = ShadowDialog.getLatestDialog();
        dictionary.dismiss();
        TestSupport.idle();
        // The exact list shows the icon click came first, followed by the search callbacks in
        // order, starting before finished, around the dialog.
        assertEquals(Arrays.asList("click 1", "starting", "finished"), events);
    }
}
