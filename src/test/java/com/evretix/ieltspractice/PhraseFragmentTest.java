/*
 * Checks the phrase screen opened from the menu: each of its three tabs swaps the sentence list,
 * and tapping a row fills the message field with a sentence; for example, position 1 of the second
 * tab gives "My name is _.". The same field is overwritten by each tap.
 */
package com.evretix.ieltspractice;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhraseFragmentTest {

    /**
     * Idles first so a tab change is laid out before the holder is looked up; if no holder exists
     * at that position, the call throws.
     */
    private static TextView row(RecyclerView list, int position) {
        TestSupport.idle();
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tabsSwitchSentencesAndATappedSentenceReachesTheMessageField() {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_phrase);
        TestSupport.idle();
        View root = activity.findViewById(R.id.fragment1);
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        RecyclerView list = root.findViewById(R.id.recyclerSentence);
        EditText message = root.findViewById(R.id.editMessage);

        assertEquals(3, tabs.getTabCount());
        assertEquals("Say hi:", row(list, 0).getText().toString());
        // The first tab holds 20 sentences.
        assertEquals(20, list.getAdapter().getItemCount());

        tabs.getTabAt(1).select();
        assertEquals("What is your name?", row(list, 0).getText().toString());
        row(list, 1).performClick();
        assertEquals("My name is _.", message.getText().toString());

        tabs.getTabAt(2).select();
        assertEquals("What do you do in your free time?", row(list, 0).getText().toString());
        row(list, 1).performClick();
        assertEquals("In my free time I _.", message.getText().toString());

        // Going back to the first tab and tapping position 2 shows that taps also work after tabs
        // have been switched.
        tabs.getTabAt(0).select();
        row(list, 2).performClick();
        assertEquals("Hi!", message.getText().toString());
    }
}
