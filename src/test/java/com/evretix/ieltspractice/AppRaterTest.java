/*
 * Checks the rate prompt that AppRater keeps in the "apprater" preferences, where a launch counter
 * and a first-launch time decide when it is due, and the Accept, Later and No, thanks buttons
 * decide whether it comes back. The first test goes through MainActivity with a seeded counter and
 * a backdated first launch. The second calls AppRater.showRateIfDue directly on a plain activity.
 * Both count dialogs through ShadowDialog, which keeps every dialog shown during the test, so
 * later lookups skip the ones already checked.
 */
package com.evretix.ieltspractice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; the tests backdate the first
     * launch by four of these so the wait in days has passed.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Uses the same preference file name as the app's rater, so the tests can seed the counter and
     * read the stored choice; JUnit builds a new test instance for each test, so this is read
     * again each time.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);

    /**
     * Depth-first search of a view tree for the first Button whose text equals the label exactly,
     * or null; buttons are found by their wording, so changing a label in the app breaks these
     * lookups.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rate dialog shown since the given count of dialogs, or null. */
    private static Dialog rateDialogAfter(int shownBefore) {
        // Only dialogs shown after the first shownBefore entries are scanned, so an earlier,
        // dismissed prompt is not found again; a dialog counts as the rate prompt when it has an
        // Accept button.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shownBefore, ShadowDialog.getShownDialogs().size())) {
            if (find(d.getWindow().getDecorView(), "Accept") != null) return d;
        }
        return null;
    }

    @Test
    public void dueLaunchOfTheMainScreenAsksToRateAndAcceptOpensTheStore() {
        TestSupport.startServer();
        // Two launches already counted and a first launch four days back, so the launch counted
        // while MainActivity is built below makes the prompt due.
        prefs.edit().putLong("launch_count", 2).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets main-looper work posted during setup run before the shown dialogs are inspected.
        TestSupport.idle();
        Dialog dialog = rateDialogAfter(0);
        assertNotNull(dialog);

        find(dialog.getWindow().getDecorView(), "Accept").performClick();
        assertFalse(dialog.isShowing());
        // Accept must close the prompt, store dontshowagain and start a view intent for the app's
        // store page.
        assertTrue(prefs.getBoolean("dontshowagain", false));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.evretix.ieltspractice", market.getDataString());
    }

    @Test
    public void promptWaitsForThreeLaunchesAndThreeDaysAndOnlyLaterKeepsItComing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Three launches within the first day: the first launch's date is kept, nothing shows.
        for (int i = 0; i < 3; i++) AppRater.showRateIfDue(activity);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(3, prefs.getLong("launch_count", 0));

        // Four days on, but the second launch only.
        prefs.edit().putLong("launch_count", 1).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        // Launch count becomes two: the days have passed but the launches have not, so nothing
        // shows yet.
        AppRater.showRateIfDue(activity);
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Third launch with four days passed: the prompt appears, and it is the first dialog of
        // this test, hence the scan from index 0.
        AppRater.showRateIfDue(activity);
        Dialog dialog = rateDialogAfter(0);
        find(dialog.getWindow().getDecorView(), "Later").performClick();
        assertFalse(dialog.isShowing());
        // Later closes the prompt without setting dontshowagain, which is what lets the next call
        // show it again.
        assertFalse(prefs.getBoolean("dontshowagain", false));

        AppRater.showRateIfDue(activity);
        // Skips the first prompt, closed by Later, so this finds the second one.
        dialog = rateDialogAfter(1);
        find(dialog.getWindow().getDecorView(), "No, thanks").performClick();
        assertTrue(prefs.getBoolean("dontshowagain", false));

        AppRater.showRateIfDue(activity);
        // Counting from the seeded 1, the three calls before this one took launch_count to 4 and
        // this call leaves it there, so once dontshowagain is set, launches are no longer counted
        // and no third dialog appears.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(4, prefs.getLong("launch_count", 0));
    }
}
