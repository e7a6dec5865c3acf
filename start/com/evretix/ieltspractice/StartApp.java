/*
 * Runs as a Robolectric test so that a plain test command can start the app. Both activity classes
 * are read from intents (the manifest's launch intent, then the splash's next started activity),
 * so the code names no screen class. Each asynchronous step is awaited by polling with
 * TestSupport.waitUntil before the decor view is laid out and its visible text is printed.
 */
package com.evretix.ieltspractice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the replacement server, launches the manifest's launcher
 * activity as Android would, follows the splash to the main screen and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the manifest through the package manager, so the
        // splash class is not hard-coded.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent[] next = new Intent[1];
        // Each poll stores the intent the splash started last into next[0]; the array is needed
        // because a lambda can only capture effectively final locals.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Activity main = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        RecyclerView groups = main.findViewById(R.id.recyclerCateAll);
        // The group list fills asynchronously; waiting for at least one item ensures the printed
        // screen has content.
        TestSupport.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        View root = main.getWindow().getDecorView();
        // An exact 1080 by 8000 pixel layout is used because a RecyclerView creates row views only
        // for rows that fit, and the tall height lets many rows be created and printed.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        print(root);
    }

    /**
     * Walks the tree depth-first in child order and prints each non-empty TextView, including
     * TextView subclasses such as buttons.
     */
    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
