/*
 * Follows the launch from splash to home by polling, with the looper running, for the intent the
 * splash starts, timed from before the splash is built, then builds MainActivity from that same
 * intent.
 */
package com.evretix.ieltspractice;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash waits about a second, then opens MainActivity, which shows the home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMainActivityWithTheHome() {
        TestSupport.startServer();
        long started = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        Intent[] next = new Intent[1];
        // A lambda can only assign to an array element here, so the one-slot array carries the
        // intent out of the poll.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // Only a lower bound of 900 ms is checked, which leaves slack below the one-second wait.
        assertTrue(System.currentTimeMillis() - started >= 900);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Compares the whole flag value, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next[0].getFlags());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment1)
                instanceof HomeVideoIeltsPracticeFragment);
    }
}
