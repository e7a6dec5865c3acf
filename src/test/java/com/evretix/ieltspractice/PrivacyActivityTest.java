/*
 * Checks the privacy screen online and offline. Online, the policy is fetched from the test server
 * and passed to the WebView as HTML data, after which the content shows and the progress bar
 * hides. Offline, only the network toast appears and the WebView gets no data.
 */
package com.evretix.ieltspractice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void policyIsFetchedAndShown() {
        TestSupport.startServer();
        Privacy_Activity activity = Robolectric.buildActivity(Privacy_Activity.class).setup().get();
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the loaded
        // page can be read without rendering.
        final ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // Polls because the fetch runs in the background and reaches the WebView later.
        TestSupport.waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h3>Privacy policy</h3>"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void offlineShowsTheNetworkMessage() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the toast must already be shown by the end of setup, since it
        // is checked without idling.
        shadowOf(network).setActiveNetworkInfo(null);
        Privacy_Activity activity = Robolectric.buildActivity(Privacy_Activity.class).setup().get();
        assertEquals(activity.getString(R.string.network_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
    }
}
