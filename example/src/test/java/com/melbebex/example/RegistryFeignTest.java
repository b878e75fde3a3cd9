/*
 * Checks three things about the service registry and remote calls. Modules published through the
 * registry resolve to this application's service id. Feign client calls made inside a request
 * carry the logged-in user and are logged without the session id. Responses of types marked
 * @CustomData are written with their custom map flattened into the top level. The nested classes
 * are fixtures for the converter's refusal case and its inherited-getter case. waitForService
 * polls until registration shows up before the first remote call.
 */
package com.melbebex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melbebex.framework.registry.IFrameworkRegistryService;
import com.wl.framework.annoations.CustomData;
import com.wl.framework.converter.CustomDataFastJsonConvertor;

import java.io.IOException;
import java.io.Serializable;

import org.junit.Rule;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.http.MediaType;
import org.springframework.mock.http.MockHttpOutputMessage;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class RegistryFeignTest {

    @LocalServerPort
    int port;

    @Autowired
    IFrameworkRegistryService frameworkRegistryService;

    @Rule
    public OutputCapture output = new OutputCapture();

    @CustomData
    public static class WrongCustom {
        @CustomData
        private Object custom = "not a map";

        public Object getCustom() {
            return custom;
        }
    }

    /**
     * Base class without the annotation, used to show that getters inherited from a superclass are
     * still written.
     */
    public static class Named {
        private String name = "n1";

        public String getName() {
            return name;
        }
    }

    /**
     * The converter writes the getters of this class and its superclass, so name and tag appear.
     * internal has no getter and does not appear.
     */
    @CustomData
    public static class Tagged extends Named implements Serializable {
        private static final long serialVersionUID = 1L;

        private String tag = "t1";

        private String internal = "no getter";

        public String getTag() {
            return tag;
        }
    }

    /**
     * Asks the registry every 500 ms, up to 60 times (about 30 seconds). Returns the first
     * non-null service id, or null if the module never appears.
     */
    private String waitForService(String module) throws InterruptedException {
        String serviceId = null;
        for (int i = 0; i < 60 && serviceId == null; i++) {
            serviceId = frameworkRegistryService.getRealServiceId(module);
            if (serviceId == null) {
                Thread.sleep(500);
            }
        }
        return serviceId;
    }

    @Test
    public void feignCallsReachTheModuleAsTheLoggedInUser() throws Exception {
        // Both modules resolve to this application's service id, while an unknown module gives
        // null.
        assertEquals("example", waitForService("example-items"));
        assertEquals("example", frameworkRegistryService.getRealServiceId("photo-wall"));
        assertNull(frameworkRegistryService.getRealServiceId("no-such-module"));
        Thread.sleep(2000);

        Http http = new Http(port);
        http.post("/login?username=alice&password=secret");
        // Raises the client's logger to DEBUG only for this call; the finally sets the level back
        // to null, so the logger inherits its parent's level again.
        Logger clientLogger = (Logger) LoggerFactory.getLogger(ItemClient.class);
        clientLogger.setLevel(Level.DEBUG);
        JSONObject answer;
        try {
            answer = JSON.parseObject(http.get("/feign/check"));
        } finally {
            clientLogger.setLevel(null);
        }
        assertEquals(200, http.status);
        // full request logs, without the session cookie
        assertTrue(output.toString().contains("[ItemClient#item] ---> GET http://example-items/sample/item"));
        // The session id must not appear anywhere in the captured log, even though the request was
        // made with that session.
        assertFalse(output.toString().contains(http.sessionId()));
        JSONObject item = answer.getJSONObject("item");
        // The remote item was built for the caller: its name is the logged-in user's id.
        assertEquals("u-alice", item.get("name"));
        assertEquals("org-1", item.getJSONObject("extra").get("org"));
        JSONArray items = answer.getJSONObject("items").getJSONArray("list");
        assertEquals("t2", items.getJSONObject(1).getJSONObject("extra").get("tag"));
        assertEquals(137, items.getJSONObject(1).getIntValue("b"));
        assertEquals(2, answer.getJSONArray("plainItems").size());
        JSONObject form = answer.getJSONObject("form");
        assertEquals("5", form.get("a"));
        assertEquals("red", form.get("color"));
        // The created date arrives as year-month-day followed by hour:minute:second.
        assertTrue(form.getString("created").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void customDataAnswersAreFlat() throws Exception {
        Http http = new Http(port);
        http.post("/login?username=bob&password=secret");
        // Read directly, a @CustomData item has its extra fields merged at the top level instead
        // of nested under extra.
        JSONObject item = JSON.parseObject(http.get("/sample/item"));
        assertEquals("org-1", item.get("org"));
        assertFalse(item.containsKey("extra"));
        JSONObject result = JSON.parseObject(http.get("/items?a=6,2&b=28,137"));
        assertEquals(2, result.getIntValue("total"));
        assertEquals("t6", result.getJSONArray("list").getJSONObject(0).get("tag"));
        // not @CustomData: plain fastjson
        assertEquals("[{\"a\":6,\"b\":28,\"created\":\"2020-01-02 03:04:05\"},{\"a\":2,\"b\":137,\"created\":\"2020-01-03 00:00:00\"}]",
                http.get("/items/plain?a=6,2&b=28,137&created=2020-01-02%2003:04:05,2020-01-03&ignored=1,2"));
        // With none of the expected parameters, the plain endpoint answers an empty body.
        assertEquals("", http.get("/items/plain?other=1"));

        try {
            // Writing WrongCustom must fail with an IOException whose message says only a Map is
            // supported.
            new CustomDataFastJsonConvertor().write(new WrongCustom(), WrongCustom.class, MediaType.APPLICATION_JSON,
                    new MockHttpOutputMessage());
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("support Map only"));
        }
        MockHttpOutputMessage message = new MockHttpOutputMessage();
        new CustomDataFastJsonConvertor().write(new Tagged(), Tagged.class, MediaType.APPLICATION_JSON, message);
        assertEquals(JSON.parseObject("{\"name\":\"n1\",\"tag\":\"t1\"}"), JSON.parseObject(message.getBodyAsString()));
    }
}
