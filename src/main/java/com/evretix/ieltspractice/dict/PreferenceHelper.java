/*
 * Bundles the app's private shared preferences, a connectivity check and a custom toast for the
 * dictionary dialog. Each getter and setter reopens the preferences file named after the package,
 * so all instances read and write one store. The static prefs and editor fields are overwritten on
 * every call. Setters use commit, which writes before returning.
 */
package com.evretix.ieltspractice.dict;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evretix.ieltspractice.R;

public class PreferenceHelper {

    private Activity activity;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    public PreferenceHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns 1 when the active network reports itself connected, and 0 otherwise, including when
     * the check throws. Callers compare the result with 1.
     */
    public int isNetworkAvailable() {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ninfo = cm.getActiveNetworkInfo();

            if (ninfo != null && ninfo.isConnected()) {
                isConnected = true;
            } else {
                isConnected = false;
            }

            return (isConnected) ? 1 : 0;

        } catch (Exception e) {
            Log.v("error", e.toString());
            return 0;
        }
    }

    /**
     * Returns defaultValue for a key never stored; DictionaryDialog passes -1 to mean no language
     * chosen yet.
     */
    public int getIntPref(String key, int defaultValue) {
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Returns null for a key never stored.
     */
    public String getStringPref(String key) {
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public void putStringPref(String key, String data) {
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(key, data);
        prefsEditor.commit();
    }

    /**
     * Inflates the toast layout against the activity view with id toast_layout_root, puts text
     * into it, and shows it centred horizontally for the long duration.
     */
    public void showToast(String text) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, activity.findViewById(R.id.toast_layout_root));

        TextView txt = layout.findViewById(R.id.text);
        txt.setText(text);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public void putIntPref(String key, int data) {
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt(key, data);
        prefsEditor.commit();
    }
}
