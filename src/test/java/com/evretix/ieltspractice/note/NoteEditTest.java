/*
 * Checks that NoteEdit keeps typed text through a full pause, stop and destroy, so a new instance
 * shows the same note.
 */
package com.evretix.ieltspractice.note;

import android.widget.EditText;

import com.evretix.ieltspractice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoteEditTest {

    @Test
    public void aTypedNoteIsThereWhenTheNoteOpensAgain() {
        ActivityController<NoteEdit> first = Robolectric.buildActivity(NoteEdit.class).setup();
        ((EditText) first.get().findViewById(R.id.note)).setText("Band 7: use linking words");
        // Running the whole teardown gives the first instance every lifecycle step at which it
        // might save before the second instance reads the note.
        first.pause().stop().destroy();

        NoteEdit again = Robolectric.buildActivity(NoteEdit.class).setup().get();
        assertEquals("Band 7: use linking words", ((EditText) again.findViewById(R.id.note)).getText().toString());
    }
}
