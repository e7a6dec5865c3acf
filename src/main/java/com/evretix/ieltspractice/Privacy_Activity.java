/*
 * Downloads a JSON document and shows the privacy policy text from it in a WebView. onCreate
 * checks connectivity and starts PolicyLoadTask, which shows a progress bar while AppUtils fetches
 * the URL in the background. The task then parses each item of the "ALL_IN_ONE_VIDEO" array into
 * the policies list and calls showPolicy, which renders only the first item. With no network, or
 * with an empty or unusable response, a toast is shown instead.
 */
package com.evretix.ieltspractice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.subtitle.PolicyItem;
import com.example.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Privacy_Activity extends AppCompatActivity {
    WebView webView;
    ScrollView scrollView;
    ProgressBar progressBar;
    ArrayList<PolicyItem> policies;
    AppUtils windowHelper;

    /**
     * Precondition: policies holds at least one item. The policy HTML is wrapped in a page whose
     * style loads the bundled custom font from app assets and sets colour and justified text.
     */
    private void showPolicy() {
        StringBuilder stringBuilder = new StringBuilder()
                .append("<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/myfonts/custom.ttf\")}")
                .append("body{font-family: MyFont;color: #545454;text-align:justify}")
                .append("</style></head>")
                .append("<body>")
                .append(this.policies.get(0)
                .getPrivacyPolicy())
                .append("</body></html>");
        this.webView.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", "utf-8", null);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_privacy));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        this.windowHelper = new AppUtils(this);
        this.windowHelper.setupWindow(getWindow());

        this.webView =  findViewById(R.id.webView);
        this.scrollView =  findViewById(R.id.scrollView);
        this.progressBar =  findViewById(R.id.progressBar);
        this.policies = new ArrayList<>();
        // When offline no request is made and policies stays empty; only the toast tells the user
        // why nothing appears.
        if (AppUtils.isNetworkAvailable(this)) {
            new PolicyLoadTask().execute("https://data.appserver.example/api_videoieltspractice/api.php");
        } else {
            showToast(getString(R.string.network_msg));
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so they may touch views; only the
     * network fetch in doInBackground runs off it.
     */
    private class PolicyLoadTask extends AsyncTask<String, String, String> {
        private PolicyLoadTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Privacy_Activity.this.progressBar.setVisibility(View.VISIBLE);
            // Hides the content area until the result arrives, so only the spinner is visible
            // while loading.
            Privacy_Activity.this.scrollView.setVisibility(View.GONE);
        }

        protected String doInBackground(String... strings) {
            return AppUtils.getJsonFromUrl(strings[0]);
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Privacy_Activity.this.progressBar.setVisibility(View.GONE);
            Privacy_Activity.this.scrollView.setVisibility(View.VISIBLE);
            // A null or empty response shows the no-data message and never reaches the JSON
            // parser.
            if (s == null || s.length() == 0) {
                Privacy_Activity.this.showToast(Privacy_Activity.this.getString(R.string.no_data_found));
            } else {
                try {
                    JSONArray jsonArray = new JSONObject(s).getJSONArray("ALL_IN_ONE_VIDEO");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PolicyItem policyItem = new PolicyItem();
                        policyItem.setPrivacyPolicy(jsonObject.getString("app_privacy_policy"));
                        Privacy_Activity.this.policies.add(policyItem);
                    }
                } catch (JSONException e) {
                    // A JSONException stops the loop but keeps the items already added, so if the
                    // first item parsed, its policy is still shown.
                    e.printStackTrace();
                }
                // Guards the get(0) in showPolicy; with no items the no-data message appears.
                if (Privacy_Activity.this.policies.size() > 0) {
                    Privacy_Activity.this.showPolicy();
                } else {
                    Privacy_Activity.this.showToast(Privacy_Activity.this.getString(R.string.no_data_found));
                }
            }
        }
    }
}
