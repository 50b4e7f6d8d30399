/*
 * Declares the device login and account login requests, each taking its request parameters as a
 * map.
 */
package com.example.sdtz.smapull.login;

import java.util.Map;

/** The two login calls; the result comes back through the LoginCallback. */
public interface LoginApi {
    void loginDevice(Map<String, String> map, LoginCallback callback);

    void loginAccount(Map<String, String> map, LoginCallback callback);
}
