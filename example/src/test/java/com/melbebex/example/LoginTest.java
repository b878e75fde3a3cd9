package com.melbebex.example;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import redis.clients.jedis.Jedis;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class LoginTest {

    @LocalServerPort
    int port;

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    JdbcTemplate jdbc;

    static void waitFor(OutputCapture output, String text) throws InterruptedException {
        // The log line may appear after the request returns, so this polls for up to about five
        // seconds before asserting.
        for (int i = 0; i < 50 && !output.toString().contains(text); i++) {
            Thread.sleep(100);
        }
        assertThat(output.toString(), containsString(text));
    }

    @Test
    public void passwordLoginKeepsTheUserInARedisSession() throws Exception {
        Http http = new Http(port);
        // Before login the body is empty and the status is a redirect.
        assertEquals("", http.get("/sample/me"));
        assertEquals(302, http.status);

        http.post("/login?username=alice&password=secret");
        JSONObject me = JSON.parseObject(http.get("/sample/me"));
        assertEquals(200, http.status);
        assertEquals("u-alice", me.getString("userCode"));
        assertTrue(me.getJSONArray("permissionCodeList").contains("order:write"));

        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            // Sessions are stored under shiro-session: plus the session id, and each user's
            // session ids are kept in a set under user_session: plus the user code.
            String key = "shiro-session:" + http.sessionId();
            assertTrue(jedis.sismember("user_session:u-alice", http.sessionId()));
            long ttl = jedis.ttl(key);
            // A TTL just under 1800 seconds, with up to 100 seconds allowed for the time since
            // login.
            assertTrue(ttl > 1700 && ttl <= 1800);
            // the session is read from Redis on every request, not kept by the serving thread
            jedis.del(key);
        }
        // With the Redis key gone, the same cookie no longer authenticates.
        http.get("/sample/me");
        assertEquals(302, http.status);

        waitFor(output, "\"loginAccount\":\"alice\",\"loginResult\":true");
        // The login log line names the account and result but must not contain the password value
        // stored for the platform-user test.
        assertThat(output.toString(), not(containsString("5ebe2294ecd0e0f08eab7690d2a6ee69")));
    }

    @Test
    public void refusedLoginsNameTheirCause() throws Exception {
        Http http = new Http(port);
        assertEquals("WrongPasswordException", JSON.parseObject(http.post("/login?username=alice&password=bad")).get("error"));
        assertEquals("UnknownUsernameException", JSON.parseObject(http.post("/login?username=nobody&password=x")).get("error"));
        // Each user in a bad state is paired with the error code the handler is expected to
        // return.
        String[][] states = { { "gone", "3000" }, { "locked", "3001" }, { "left", "3002" } };
        for (String[] state : states) {
            JSONObject answer = JSON.parseObject(http.post("/login?username=" + state[0] + "&password=secret"));
            assertEquals("IllegalUserStateException", answer.get("error"));
            assertEquals(state[1], answer.getString("code"));
        }
        // None of the refused attempts leaves this client logged in.
        http.get("/sample/me");
        assertEquals(302, http.status);
    }

    @Test
    public void platformUserWithoutPersonInfoKeepsItsUserCode() throws Exception {
        // REPLACE overwrites rows from earlier runs, so the test can be repeated.
        jdbc.update("REPLACE INTO fw_login_account (login_account, user_identity_code, account_type, password, deleted, disabled)"
                + " VALUES ('dave', 'id-dave', 3, '5ebe2294ecd0e0f08eab7690d2a6ee69', 0, 0)");
        jdbc.update("REPLACE INTO fw_platform_user_info (user_identity_code, user_code, deleted, disabled) VALUES ('id-dave', 'u-dave', 0, 0)");
        Http http = new Http(port);
        assertEquals("u-dave", JSON.parseObject(http.post("/login?username=dave&password=secret")).get("userCode"));
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertTrue(jedis.sismember("user_session:u-dave", http.sessionId()));
        }
    }

    @Test
    public void identityCodeAndWeixinLogins() throws Exception {
        Http http = new Http(port);
        assertEquals("u-bob", JSON.parseObject(http.post("/login/identity?userIdentityCode=id-bob")).get("userCode"));
        assertEquals("u-bob", JSON.parseObject(http.get("/sample/me")).get("userCode"));

        Http weixin = new Http(port);
        // An open id alone logs in with the open id as login account, a valid token maps to alice,
        // and a wrong token is refused.
        assertEquals("wx-open-1", JSON.parseObject(weixin.post("/login/weixin?openId=wx-open-1")).get("loginAccount"));
        Http verified = new Http(port);
        verified.post("/login/weixin?openId=wx-open-1&accessToken=good-token");
        assertEquals("u-alice", JSON.parseObject(verified.get("/sample/me")).get("userCode"));
        Http refused = new Http(port);
        assertEquals("ThirdPartyNotVerifiedException",
                JSON.parseObject(refused.post("/login/weixin?openId=wx-open-1&accessToken=stolen")).get("error"));
    }

    @Test
    public void logoutAndClearingSessionsEndAuthentication() throws Exception {
        Http first = new Http(port);
        first.post("/login?username=bob&password=secret");
        first.post("/logout");
        first.get("/sample/me");
        assertEquals(302, first.status);

        Http second = new Http(port);
        Http third = new Http(port);
        second.post("/login?username=bob&password=secret");
        third.post("/login/identity?userIdentityCode=id-bob");
        third.get("/sample/me");
        assertEquals(200, third.status);
        // A fresh client with no login clears the sessions, and both of bob's sessions are
        // expected to end however each was opened.
        new Http(port).post("/sessions/u-bob/clear");
        second.get("/sample/me");
        assertEquals(302, second.status);
        third.get("/sample/me");
        assertEquals(302, third.status);
    }
}
