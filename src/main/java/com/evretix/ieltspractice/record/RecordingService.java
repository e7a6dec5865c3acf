package com.evretix.ieltspractice.record;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

/**
 * Records the microphone while started, to IELTSRecorder/<title>_<time>.mp4 on external storage.
 * Stopping the service stops the recording and keeps the file.
 */
public class RecordingService extends Service {
    MediaRecorder recorder;
    File file;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (recorder == null) {
            String title = intent == null ? null : intent.getStringExtra("title");
            File folder = new File(Environment.getExternalStorageDirectory(), "IELTSRecorder");
            folder.mkdirs();
            // A slash in the title would name a folder that does not exist.
            file = new File(folder, String.valueOf(title).replace('/', '_') + "_" + System.currentTimeMillis() + ".mp4");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                Log.e("RecordingService", "Recording could not start", e);
                recorder.release();
                recorder = null;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopping right after the start, before any audio came in, leaves no valid file.
                Log.e("RecordingService", "Recording could not stop", e);
            }
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}
