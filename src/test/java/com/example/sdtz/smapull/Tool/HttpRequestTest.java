/*
 * Checks how HttpRequest reports three outcomes to a JsonCallback through the shared result array.
 * The first is a 404 from the test Backend, the second a refused connection, and the third a
 * success whose handler throws JSONException.
 */
package com.example.sdtz.smapull.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.sdtz.smapull.Backend;

import java.net.ServerSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * Slot 0 takes the body passed to onSuccess and slot 1 the message passed to onFailure. Slot 1
     * is cleared before each later step so its wait sees only the new call.
     */
    private final String[] result = new String[2];

    private HttpRequest.JsonCallback record(boolean throwInSuccess) {
        return new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String body) throws JSONException {
                result[0] = body;
                if (throwInSuccess) {
                    // Reading a field the body lacks makes onSuccess throw JSONException, which
                    // the last step uses to show that such an error is not routed to onFailure.
                    new JSONObject(body).getString("no_such_field");
                }
            }

            @Override
            public void onFailure(String msg) {
                result[1] = msg;
            }
        };
    }

    @Test
    public void failuresGoToOnFailureButAParserErrorDoesNot() throws Exception {
        Backend.start();
        new HttpRequest().get(ApiUrls.itemUrl + "999999", record(false));
        Backend.idleUntil(() -> result[1] != null);
        assertTrue(result[1], result[1].startsWith("HTTP 404"));
        assertNull(result[0]);

        result[1] = null;
        int port;
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening there, so a connect to it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String proxyOff = System.getProperty("http.nonProxyHosts");
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        try {
            new HttpRequest().get("http://127.0.0.1:" + port + "/x", record(false));
            Backend.idleUntil(() -> result[1] != null);
        } finally {
            System.setProperty("http.nonProxyHosts", proxyOff);
        }
        assertTrue(result[1], result[1].contains("ConnectException"));

        result[1] = null;
        new HttpRequest().get(ApiUrls.appDownloadUrl, record(true));
        // The wait is on slot 0 because the success handler ran. Slot 1 staying null then shows
        // the thrown JSONException caused no failure call.
        Backend.idleUntil(() -> result[0] != null);
        assertEquals("1.1", new JSONObject(result[0]).getString("version"));
        assertNull(result[1]);
    }
}
