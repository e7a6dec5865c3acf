/*
 * Asks the user to rate the app on Google Play and keeps the answer in the private "apprater"
 * preferences. showRateIfDue is meant to run on each launch: it counts launches, records the first
 * launch time and, once both thresholds are met, opens showRateNowDialog with its own editor so
 * the button handlers can store the "dontshowagain" flag. showRateAndCommentDialog is a separate
 * prompt that can also close the calling activity. Once "dontshowagain" is true, showRateIfDue
 * returns at once and stops counting launches.
 */
package com.evretix.ieltspractice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
    /**
     * Builds a standard alert dialog with two buttons. "Yes" saves the flag and opens the store
     * page, first through the market: scheme and, if no app handles that, through the web address.
     * "Quit" only finishes the activity and leaves the flag unset, so showRateIfDue can still
     * prompt later.
     */
    public static void showRateAndCommentDialog(final Activity activity){
        final Editor editor = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rate and comment your ideas Now!!");
        builder.setIcon(R.mipmap.app_icon);
        builder.setMessage("Thank you for your time to use our app. Can you rate and comment your ideas to our app on google play?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(editor != null) {
                    editor.putBoolean("dontshowagain",true);
                    editor.commit();
                }

                try{
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.evretix.ieltspractice")));
                }catch(android.content.ActivityNotFoundException ex){
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.evretix.ieltspractice")));
                }
            }
        });
        builder.setNegativeButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        });
        builder.show();
    }
    public static void showRateIfDue(final Context context){
        final SharedPreferences privatePrefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        // A true flag means the user has answered for good, and returning here skips both the
        // counting and the dialog.
        boolean dontShowAgain = privatePrefs.getBoolean("dontshowagain",false);

        if(dontShowAgain) return;

        Editor editor = privatePrefs.edit();

        // The counter starts at 0 when absent, so the first launch stores 1 and the third launch
        // is the first to pass the check below.
        long launchCount = privatePrefs.getLong("launch_count",0);
        launchCount++;
        editor.putLong("launch_count",launchCount);

        Long dateFirstLaunch = privatePrefs.getLong("date_firstlaunch", 0);
        // Zero stands for "not yet recorded", so the time is written only on the first counted
        // launch and is never moved afterwards.
        if(dateFirstLaunch == 0){

            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch",dateFirstLaunch);
        }

        // ask only after at least 3 launches and 3 days since the first launch
        if(launchCount >= 3){
            // Three days is 3 × 86,400,000 = 259,200,000 ms, which still fits in an int. Example:
            // with the first launch at time T, a third launch at T + 2 days shows nothing, while
            // any later launch at T + 3 days or more shows the dialog.
            if(System.currentTimeMillis() >= dateFirstLaunch + (3 * 24 * 60 * 60 * 1000) ){
                // The button handlers later save the flag through this same editor with commit().
                showRateNowDialog(context, editor);
            }
        }

        // Saves the new launch count and, on the first run, the start time, whether or not the
        // dialog was shown.
        editor.apply();
    }

    /**
     * Builds the prompt in code: a vertical layout with a centred message above a centred row of
     * three buttons. If the editor is null, no button records anything.
     */
    public static void showRateNowDialog(final Context context, final Editor editor){
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate Now!!");

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // These padding and width values are raw pixels, while setTextSize below uses scaled
        // pixels.
        rootLayout.setPadding(5, 5, 5, 5);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setHorizontalGravity(Gravity.CENTER);
        buttonLayout.setPadding(0,40,0,0);

        TextView textView = new TextView(context);
        textView.setText("Thank you for your time to use our app. Can you rate our app on google play?");
        textView.setWidth(240);
        textView.setPadding(5, 5, 5, 5);
        textView.setTextSize(16);
        textView.setGravity( Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.colorBlack));

        rootLayout.addView(textView);

        Button btnNoThanks = new Button(context);
        btnNoThanks.setText("No, thanks");
        btnNoThanks.setTextColor(context.getResources().getColor(R.color.colorBlack));
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining saves the flag, so showRateIfDue never asks again.
                if(editor != null){
                    editor.putBoolean("dontshowagain",true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        buttonLayout.addView(btnNoThanks);

        Button btnLater = new Button(context);
        btnLater.setText("Later");
        btnLater.setTextColor(context.getResources().getColor(R.color.colorBlack));
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Later only closes the dialog and stores nothing, so every following launch past
                // both thresholds shows it again.
                dialog.dismiss();
            }
        });

        buttonLayout.addView(btnLater);

        Button btnRate = new Button(context);
        btnRate.setText("Accept");
        btnRate.setTextColor(context.getResources().getColor(R.color.colorBlack));
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editor != null){
                    editor.putBoolean("dontshowagain",true);
                    editor.commit();
                }

                // Only the market: link is tried here. If no app handles it, the error is printed
                // and the dialog still closes, with the flag already saved.
                try{
                    context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.evretix.ieltspractice")));
                } catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        buttonLayout.addView(btnRate);

        rootLayout.addView(buttonLayout);

        dialog.setContentView(rootLayout);
        dialog.show();
    }
}
