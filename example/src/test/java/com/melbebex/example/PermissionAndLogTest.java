/*
 * Runs the application under the local profile on a random port and checks, over real HTTP
 * sessions, several behaviours: login redirects, CORS preflight handling, path permissions read
 * from the database, how a raised login version refreshes or ends a session, and the JSON access
 * and error log lines captured from standard output. Log checks poll the captured output with
 * waitFor instead of reading it once. The login-version test changes permission and account rows
 * and restores them in a finally block.
 */
package com.melbebex.example;

import static com.melbebex.example.LoginTest.waitFor;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

import com.melbebex.framework.log.support.BusinessException;
import com.melbebex.framework.permission.service.ILoginUserVersionService;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.StringEntity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.profiles.active=local")
public class PermissionAndLogTest {

    @LocalServerPort
    int port;

    /**
     * Collects everything written to standard output during each test; the JSON log lines are read
     * back from here.
     */
    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    Environment environment;

    /**
     * Injected by bean name, so the name must match the one the framework registers for the
     * login-version service.
     */
    @Resource(name = "fwLoginUserVersionService")
    ILoginUserVersionService loginUserVersionService;

    @Autowired
    ExampleService exampleService;

    @Test
    public void localProfileReadsTheLocalhostProperties() {
        // Passes only when the local profile makes the localhost properties file the source of
        // this key.
        assertEquals("example-localhost.properties", environment.getProperty("example.settings.source"));
    }

    @Test
    public void authcRedirectsToLoginButLetsPreflightThrough() throws Exception {
        Http http = new Http(port);
        // An anonymous request to a protected path is redirected to the login page rather than
        // answered.
        http.get("/sample/me");
        assertEquals(302, http.status);
        assertThat(http.header("Location"), containsString("/login.html"));

        // A preflight OPTIONS request from an allowed origin passes without login and gets that
        // same origin echoed back with credentials allowed.
        http.send(RequestBuilder.options("/sample/me").addHeader("Origin", "http://front.example")
                .addHeader("Access-Control-Request-Method", "GET"));
        assertEquals(200, http.status);
        assertEquals("http://front.example", http.header("Access-Control-Allow-Origin"));
        assertEquals("true", http.header("Access-Control-Allow-Credentials"));

        // A preflight from an origin not on the allowed list is refused with 403 and carries no
        // allow-origin header.
        http.send(RequestBuilder.options("/sample/me").addHeader("Origin", "http://other.example")
                .addHeader("Access-Control-Request-Method", "GET"));
        assertEquals(403, http.status);
        assertEquals(null, http.header("Access-Control-Allow-Origin"));
    }

    @Test
    public void pathPermissionsComeFromTheDatabase() throws Exception {
        // Separate Http objects are used so that each user has their own login.
        Http alice = new Http(port);
        alice.post("/login?username=alice&password=secret");
        assertEquals("12", alice.get("/sample/orders/12"));

        Http bob = new Http(port);
        bob.post("/login?username=bob&password=secret");
        // The second user lacks the permission for this order path, so the request is redirected
        // to the unauthorized page.
        bob.get("/sample/orders/12");
        assertEquals(302, bob.status);
        assertThat(bob.header("Location"), containsString("/unauthorized.html"));
        // another spelling of the same path is looked up as that path
        bob.get("/sample/orders;x=1/12");
        assertEquals(302, bob.status);
        // The unrestricted path still answers for the same user, so the refusals above depend on
        // the path, not on the session.
        assertEquals("free", bob.get("/sample/free"));
    }

    @Test
    public void raisedLoginVersionRefreshesOrEndsTheSession() throws Exception {
        Http carol = new Http(port);
        carol.post("/login?username=carol&password=secret");
        // Before any permission rows exist for this user, the order path is refused.
        carol.get("/sample/orders/3");
        assertEquals(302, carol.status);
        try {
            // Grants both order permissions in the database. It then sets the user's login version
            // above a freshly generated one, so the existing session sees the new permissions on
            // its next request with no new login.
            jdbc.update("INSERT INTO fw_user_permission VALUES ('u-carol', 'order:read'), ('u-carol', 'order:write')");
            loginUserVersionService.setLoginUserVersion("u-carol", loginUserVersionService.generateVersion() + 1000);
            assertEquals("3", carol.get("/sample/orders/3"));

            // Renaming the login account and raising the version again ends the session: the order
            // path redirects, and the protected me path sends the user to the login page.
            jdbc.update("UPDATE fw_login_account SET login_account = 'carol-renamed' WHERE login_account = 'carol'");
            loginUserVersionService.setLoginUserVersion("u-carol", loginUserVersionService.generateVersion() + 2000);
            carol.get("/sample/orders/3");
            assertEquals(302, carol.status);
            carol.get("/sample/me");
            assertThat(carol.header("Location"), containsString("/login.html"));
        } finally {
            // Restores the account name and removes the granted rows even when an assertion above
            // fails, so a rerun starts from the original data.
            jdbc.update("UPDATE fw_login_account SET login_account = 'carol' WHERE login_account = 'carol-renamed'");
            jdbc.update("DELETE FROM fw_user_permission WHERE user_code = 'u-carol'");
        }
    }

    @Test
    public void accessLogKeepsQueryOrPostedBody() throws Exception {
        Http http = new Http(port);
        http.post("/login?username=bob&password=secret");
        // For a GET, the query string is logged as requestParams, together with the logged-in
        // user's id.
        http.get("/sample/free?page=2&size=5");
        waitFor(output, "\"currentUrl\":\"/sample/free\"");
        assertThat(output.toString(), containsString("\"userId\":\"u-bob\""));
        assertThat(output.toString(), containsString("\"requestParams\":\"page=2&size=5\""));

        // A 3000-character POST body is echoed back whole. The access log keeps only its first
        // 2048 characters, followed by six dots.
        String body = StringUtils.repeat("x", 3000);
        assertEquals(body, http.send(RequestBuilder.post("/echo").setEntity(new StringEntity(body))));
        waitFor(output, "\"requestParams\":\"" + StringUtils.repeat("x", 2048) + "......\"");
        assertThat(output.toString(), containsString("\"httpMethod\":\"POST\""));
    }

    @Test
    public void errorsAreLoggedExceptBusinessOnes() throws Exception {
        Http http = new Http(port);
        http.post("/login?username=alice&password=secret");
        // An uncaught request error is logged with several fields: the path as entity, the
        // exception text, the parameters as escaped JSON, and the user id.
        http.get("/boom?x=1");
        waitFor(output, "\"entity\":\"/boom\"");
        assertThat(output.toString(), containsString("java.lang.IllegalStateException: boom"));
        assertThat(output.toString(), containsString("\"params\":\"{\\\"x\\\":[\\\"1\\\"]}\""));
        assertThat(output.toString(), containsString("\"userId\":\"u-alice\""));

        try {
            // A plain exception thrown from the service is logged with the method name as entity.
            exampleService.fail("bad input", false);
            fail();
        } catch (IllegalArgumentException e) {
            waitFor(output, "\"entity\":\"fail\"");
        }
        try {
            // BusinessException is not logged, either from the service call or from a request that
            // ends in a business error. The sleep gives any such line time to appear before its
            // absence is checked.
            exampleService.fail("business rule", true);
            fail();
        } catch (BusinessException e) {
            http.get("/boom?business=rule");
            Thread.sleep(500);
            assertThat(output.toString(), not(containsString("business rule")));
            assertThat(output.toString(), not(containsString("BusinessException: rule")));
        }
    }
}
