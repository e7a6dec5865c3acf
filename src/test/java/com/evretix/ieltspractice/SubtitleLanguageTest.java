/*
 * Checks the subtitle language picker: the list shows language names in the order of their codes
 * in the string arrays. Confirming a picked row stores its name and code in separate preference
 * files, then closes the screen.
 */
package com.evretix.ieltspractice;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubtitleLanguageTest {

    @Test
    public void languagesAreListedByCodeAndTheConfirmedOneIsStored() {
        SubtitlesVideoIeltsPracticeActivity a = Robolectric.setupActivity(SubtitlesVideoIeltsPracticeActivity.class);
        ListView list = a.findViewById(R.id.listviewSubtitle);
        List<Object> names = new ArrayList<>();
        // Collects the adapter's items, which are the display names rather than the codes.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
        // de, en, es, fr, vi
        assertEquals(Arrays.asList("German", "English", "Spanish", "French", "Vietnamese"), names);

        // Position 4 is the fifth entry, Vietnamese; the click opens a confirmation dialog, and
        // its positive button saves the choice.
        shadowOf(list).performItemClick(4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Vietnamese", a.getSharedPreferences("namelang", 0).getString("namelang", null));
        // Name and code go to two preference files, each holding one key with the same name as its
        // file.
        assertEquals("vi", a.getSharedPreferences("codelang", 0).getString("codelang", null));
        assertTrue(a.isFinishing());
    }
}
