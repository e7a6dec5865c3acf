/*
 * Starts RecordingService with a title extra and inspects its MediaRecorder through the
 * Robolectric shadow. The recorder must be recording from the microphone into an mp4 file named
 * after the title, inside an IELTSRecorder folder of external storage, and be released when the
 * service is destroyed.
 */
package com.evretix.ieltspractice.record;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingServiceTest {

    @Test
    public void theMicrophoneIsRecordedToAFileNamedFromTheTitleWhileStarted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingService.class).putExtra("title", "Speaking Part 1");
        // Creates the service and delivers one start command, with flags 0 and start id 1, the way
        // the system would.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, intent).create().startCommand(0, 1);
        ShadowMediaRecorder recorder = shadowOf(service.get().recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        File file = new File(recorder.getOutputPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "IELTSRecorder"), file.getParentFile());
        // The folder must exist after the start, so the service creates it when needed.
        assertTrue(file.getParentFile().isDirectory());
        // The name is the title, an underscore, a run of digits and .mp4, for example Speaking
        // Part 1_123.mp4; only the pattern is checked because the test does not fix the digits.
        assertTrue(file.getName(), file.getName().matches("Speaking Part 1_\\d+\\.mp4"));

        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }
}
