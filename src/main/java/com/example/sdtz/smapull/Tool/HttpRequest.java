/*
 * Small HTTP client on a shared thread pool. get, post and download all end in the four-argument
 * send. send opens an HttpURLConnection, writes a form body when there is one, and reads a 2xx
 * answer either as UTF-8 text or into a file. It then posts the outcome to the main looper, which
 * calls exactly one of the callback's methods. encodeUrl percent-encodes the url before the
 * connection is opened, so callers may pass raw non-ASCII text.
 */
package com.example.sdtz.smapull.Tool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;

/**
 * GET and form POST through HttpURLConnection on a worker thread. The answer reaches the callback
 * on the main thread: a 2xx body goes to onSuccess, anything else (a network error, a non-2xx
 * answer) to onFailure. A JSONException or ParseException thrown out of onSuccess is logged and
 * ends there: onFailure is not called for it. download saves a body into a file.
 */
public class HttpRequest {
    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so concurrent
     * requests never queue behind each other. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Only onSuccess must be written; onFailure does nothing unless overridden.
     */
    public static abstract class JsonCallback {
        public abstract void onSuccess(String body) throws JSONException, ParseException;

        public void onFailure(String msg) {
        }
    }

    public void get(String url, JsonCallback callback) {
        send(url, null, callback);
    }

    /**
     * Keys and values are form-encoded in the map's iteration order, and a null value becomes
     * empty: {"mobile": "1 2", "t": null} gives "mobile=1+2&t=" in some order. If encoding throws,
     * onFailure runs at once on the caller's thread rather than being posted.
     */
    public void post(String url, Map<String, String> params, JsonCallback callback) {
        StringBuilder body = new StringBuilder();
        try {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (Exception e) {
            callback.onFailure(e.toString());
            return;
        }
        send(url, body.toString(), callback);
    }

    /** Saves the body of url into file; onSuccess gets the file's path. */
    public void download(String url, File file, JsonCallback callback) {
        send(url, null, file, callback);
    }

    private void send(String url, String body, JsonCallback callback) {
        send(url, body, null, callback);
    }

    /**
     * A non-null body makes the request a POST; otherwise it is a GET. A non-null file streams a
     * 2xx body to disk, and the result passed on is then the file's path instead of the text.
     */
    private void send(final String url, final String body, final File file, final JsonCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300 && file != null) {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        in.close();
                        response = file.getAbsolutePath();
                    } else if (code >= 200 && code < 300) {
                        response = read(connection.getInputStream());
                    } else {
                        // Servers may send no error body, in which case getErrorStream is null and
                        // read returns "", giving e.g. "HTTP 404"; with a body it gives "HTTP 500
                        // " followed by that text.
                        String text = read(connection.getErrorStream());
                        error = "HTTP " + code + (text.isEmpty() ? "" : " " + text);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Every failure on the worker thread, including timeouts and file write
                    // errors, ends here as the exception's text.
                    error = e.toString();
                }
                final String result = response;
                final String failure = error;
                // The main looper lets callbacks touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                            return;
                        }
                        try {
                            callback.onSuccess(result);
                        } catch (JSONException | ParseException e) {
                            Log.d("HttpRequest", "onSuccess threw " + e);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        // A missing stream counts as an empty body.
        if (in == null) {
            return "";
        }
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readBytes(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** Percent-encodes (UTF-8) the characters a URL may not hold raw; valid characters and %XX escapes stay. */
    static String encodeUrl(String url) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
                out.append(c);
            } else if (c < 0x80 && c > 0x20 && "\"<>\\^`{|}%".indexOf(c) < 0 && c != 0x7f) {
                out.append(c);
            } else {
                // A high surrogate is encoded together with the following char, so a character
                // outside the BMP becomes its four UTF-8 bytes instead of two broken halves.
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                    // Masking with 0xF turns each signed byte into two hex digits, e.g. -28 gives
                    // "E4".
                    out.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
                }
                // The loop's i++ then moves past both chars of a surrogate pair.
                i = end - 1;
            }
        }
        return out.toString();
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
