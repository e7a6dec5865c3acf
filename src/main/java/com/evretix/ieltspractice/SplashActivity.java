/*
 * Shows the splash layout for about one second, then opens MainActivity and finishes itself. A
 * background thread does the waiting so the UI thread stays free to draw the splash.
 */
package com.evretix.ieltspractice;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity{
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        if(Build.VERSION.SDK_INT>=21){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark2));
        }

        // Sleeps in 100 ms steps until 1000 ms have passed; an interrupt jumps i to 1000, which
        // ends the wait early but still opens the main screen.
        Thread runner = new Thread() {
            public void run() {
                int i = 0;
                while (i < 1000) {
                    try {
                        sleep(100);
                        i+=100;
                    } catch (InterruptedException e) {
                        i = 1000;
                    } catch (Throwable th) {
                        Intent intent = new Intent(SplashActivity.this.getApplicationContext(), MainActivity.class);
                        // CLEAR_TOP removes any activities above an existing MainActivity in the
                        // task; finish() drops the splash so Back does not return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                        throw th;
                    }
                }
                Intent intent = new Intent(SplashActivity.this.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        };
        runner.start();
    }
}
