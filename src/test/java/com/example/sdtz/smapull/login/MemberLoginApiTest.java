/*
 * Runs MemberLoginApi's account login and device login and records each callback as one
 * space-joined line in calls. Each test then waits on the size of that list and compares the
 * lines. The last test stands up its own loopback HttpServer and sends the login URL to it over
 * plain HTTP. Its finally block restores the URL and the backend for the tests that follow.
 */
package com.example.sdtz.smapull.login;

import static org.junit.Assert.*;

import com.example.sdtz.smapull.Backend;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberLoginApiTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test, and its
     * size counts the callbacks that have arrived.
     */
    private final List<String> calls = new ArrayList<>();

    private final LoginCallback callback = new LoginCallback() {
        public void onLoginSuccess(String bind, String token, String email, String name, String id, String nick, String copy, String mobile) {
            // Device logins are recorded without the token or the email, so the expected line is
            // device, bind, name, id, nick, copy, mobile.
            calls.add(String.join(" ", "device", bind, name, id, nick, copy, mobile));
        }

        public void onAccountLoginSuccess(String bind, String token, String id, String nick, String email) {
            // The token's value is not compared; it is written as "token", or as "-" when empty,
            // so only its presence is checked.
            calls.add(String.join(" ", "account", bind, token.isEmpty() ? "-" : "token", id, nick, email));
        }

        public void onError(String msg) {
            calls.add("error " + msg);
        }
    };

    private static Map<String, String> login(String name, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("member_name", name);
        map.put("password", password);
        return map;
    }

    @Test
    public void loginAccountAndLoginDeviceAnswerThroughTheirCallbacks() throws Exception {
        Backend.start();
        // The password goes over HTTPS only: with no plain HTTP at all, both logins still answer.
        System.setProperty("http.proxyPort", "1");
        new MemberLoginApi().loginAccount(login("citynews", "news2019"), callback);
        Backend.idleUntil(() -> calls.size() == 1);
        // Layout: kind, bind flag, token marker, member id, nick name, email.
        assertEquals("account 1 token 367 城市小编 editor@citynews.example", calls.get(0));
        new MemberLoginApi().loginDevice(login("citynews", "news2019"), callback);
        Backend.idleUntil(() -> calls.size() == 2);
        assertEquals("device 1 citynews 367 城市小编 欢迎回来 13800000367", calls.get(1));
        // loginDevice turns the refusal object into onError
        new MemberLoginApi().loginDevice(login("citynews", "wrong"), callback);
        Backend.idleUntil(() -> calls.size() == 3);
        // The refusal's text reaches onError unchanged, with no prefix.
        assertEquals("error 账号或密码错误", calls.get(2));
    }

    @Test
    public void refusedAccountLoginReachesOnErrorWithItsErrorText() throws Exception {
        Backend.start();
        new MemberLoginApi().loginAccount(login("nobody", "news2019"), callback);
        Backend.idleUntil(() -> calls.size() == 1);
        assertEquals("error 账号或密码错误", calls.get(0));
    }

    @Test
    public void eachMemberOfTheArrayIsReported() throws Exception {
        // Three members: two complete ones, and a third that carries only member_id.
        byte[] body = ("[{\"is_bind_mobile\":\"1\",\"access_token\":\"a\",\"member_id\":\"1\",\"nick_name\":\"甲\",\"email\":\"a@x\"},"
                + "{\"is_bind_mobile\":\"0\",\"access_token\":\"b\",\"member_id\":\"2\",\"nick_name\":\"乙\",\"email\":\"b@x\"},"
                + "{\"member_id\":\"3\"}]").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is then read back and set as the HTTP
        // proxy port. The server answers every path with the same array.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        String loginUrl = ApiUrls.loginUrl;
        // The scheme is switched to http so that the request goes through the plain-HTTP proxy,
        // and therefore to this server.
        ApiUrls.loginUrl = loginUrl.replace("https:", "http:");
        try {
            new MemberLoginApi().loginAccount(login("citynews", "news2019"), callback);
            // Three callbacks are expected from one request: one for each element of the array.
            Backend.idleUntil(() -> calls.size() == 3);
        } finally {
            // In the finally block, the server is stopped and the URL restored before
            // Backend.start runs, so later tests meet the usual backend even if the wait above
            // fails.
            server.stop(0);
            ApiUrls.loginUrl = loginUrl;
            Backend.start();
        }
        assertEquals("account 1 token 1 甲 a@x", calls.get(0));
        // An is_bind_mobile of "0" is passed through as it came.
        assertEquals("account 0 token 2 乙 b@x", calls.get(1));
        // an element without is_bind_mobile ends in the catch
        assertTrue(calls.get(2), calls.get(2).startsWith("error 登录异常org.json.JSONException"));
    }
}
