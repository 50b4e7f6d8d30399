/*
 * Keeps one static BackendStub and points the JVM's HTTP and HTTPS proxy settings at it, so the
 * app's requests reach it. It also gives tests two helpers. login drives the real login screen.
 * idleUntil pumps the main looper until a condition holds or about ten seconds pass. start must
 * run before an activity makes requests, and stop releases the stub.
 */
package com.example.sdtz.smapull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.storage.UserPrefs;

import org.robolectric.Robolectric;

import backend.BackendStub;

import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts a fresh backend stand-in for each test (what a test changes there stays in that test) and
 * points the app's HTTP and HTTPS at it (the JVM proxy settings), trusting its TLS key.
 */
public final class Backend {
    /**
     * Only one stub exists at a time. Starting a new one stops the previous one.
     */
    private static BackendStub stub;

    private Backend() {
    }

    public static synchronized void start() {
        if (stub != null) {
            stub.stop();
        }
        stub = BackendStub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        // An empty value sends even localhost requests through the proxy.
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        // HTTPS goes to the stub's tunnel port, which differs from its HTTP port.
        System.setProperty("https.proxyPort", String.valueOf(stub.tunnelPort()));
        // This sets the default SSL socket factory, which covers every later HttpsURLConnection in
        // the JVM, including ones made in other tests.
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendStub.tls().getSocketFactory());
    }

    public static synchronized void stop() {
        if (stub != null) {
            stub.stop();
            stub = null;
        }
    }

    /** Logs the stand-in's member citynews in through LoginActivity, as a person does. */
    public static void login() throws Exception {
        login("citynews", "news2019");
    }

    /**
     * Fills the two fields and clicks login. It then waits until an access_token is stored in
     * UserPrefs, which is read from the same preferences file.
     */
    public static void login(String member, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(member);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        idleUntil(() -> UserPrefs.getInstance(activity).get("access_token") != null);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on worker threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Robolectric's clock stands still while the looper idles, so count real sleeps instead.
        for (int round = 0; ; round++) {
            // Runs the main-thread tasks that the worker-thread callbacks have posted since the
            // last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked 502 times in all. The error comes after 501 sleeps of 20
            // ms, about 10 s.
            if (round > 500) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
