/*
 * Receives login outcomes: a device login result, an account login result with fewer fields, or an
 * error message.
 */
package com.example.sdtz.smapull.login;

/** The answers of LoginApi. */
public interface LoginCallback {
    void onLoginSuccess(String is_bind_mobile, String access_token, String email, String member_name, String member_id,
                        String nick_name, String copywriting, String mobile);

    void onAccountLoginSuccess(String is_bind_mobile, String access_token, String member_id, String nick_name, String email);

    void onError(String msg);
}
