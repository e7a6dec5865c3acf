/*
 * Robolectric test that HttpRequestTask hands a GET body, a POST body built from a form, and an
 * HTTP error to its listener, using the TestSupport server. The listener writes into a shared
 * array, and run clears that array, starts the task and polls until one of the two callbacks has
 * filled its slot.
 */
package com.example.util;

import com.evretix.ieltspractice.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    /**
     * Slot 0 holds the onSuccess body and slot 1 the onError message; an array lets the anonymous
     * listener write into it.
     */
    private final String[] outcome = new String[2];

    private HttpRequestTask.Listener listener() {
        return new HttpRequestTask.Listener() {
            @Override
            public void onSuccess(String body) {
                outcome[0] = body;
            }

            @Override
            public void onError(String message) {
                outcome[1] = message;
            }
        };
    }

    private void run(HttpRequestTask task) {
        // Clearing both slots first keeps a result left over from the previous request from ending
        // the wait below.
        outcome[0] = outcome[1] = null;
        task.execute();
        // execute() returns before the request completes, so the test polls until either callback
        // has run.
        TestSupport.waitUntil(() -> outcome[0] != null || outcome[1] != null);
    }

    @Test
    public void getPostAndErrorReachTheListener() {
        TestSupport.startServer();
        run(new HttpRequestTask(null, "http://lookup.example/apiv1/api/looked-up?word=river&lang=es", listener()));
        assertTrue(outcome[0].contains("río"));

        HashMap<String, String> form = new HashMap<>();
        // The form value is HTML with an &amp; entity; the test expects the body to hold the
        // decoded text "lac & étang" in quotes.
        form.put("html", "<li class=\"translation\" lang=\"fr\"><span class=\"phrase\">lac &amp; étang</span></li>");
        run(new HttpRequestTask(null, "http://lookup.example/apiv1/api/looked-up?word=lake&lang=fr", listener(),
                Collections.singletonList(form)));
        assertTrue(outcome[0], outcome[0].contains("\"lac & étang\""));

        // A phrase the server has no entry for is expected to reach only onError, with a message
        // that includes 404.
        run(new HttpRequestTask(null, "https://glosbe.com/gapi_v0_1/translate?from=eng&dest=fr&phrase=qwertyuiop", listener()));
        assertNull(outcome[0]);
        assertTrue(outcome[1].contains("404"));
    }
}
