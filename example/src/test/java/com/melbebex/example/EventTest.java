package com.melbebex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melbebex.framework.support.IFrameworkParamsGetter;
import com.wl.framework.event.producer.IEventProducer;
import com.wl.framework.event.producer.task.ProducerTask;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class EventTest {

    private static final String TABLE = "fw_producer_event_example_orders";

    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbc;

    @Resource(name = "fwEventProducer")
    IEventProducer eventProducer;

    @Resource(name = "fwWebFrameworkParamsGetter")
    IFrameworkParamsGetter frameworkParamsGetter;

    @Resource(name = "fwProducerTask")
    ProducerTask producerTask;

    /** Keeps clear of the scheduled dispatch, which runs every ten seconds. */
    private static void awayFromSchedule() throws InterruptedException {
        // Position inside the current ten-second cycle; past 6000 ms the test sleeps to 500 ms
        // into the next cycle, for example 3300 ms at 7200.
        long ms = System.currentTimeMillis() % 10000;
        if (ms > 6000) {
            Thread.sleep(10500 - ms);
        }
    }

    private Integer state(String eventCode) {
        // MAX always yields one row, so an unknown code gives null instead of an exception.
        return jdbc.queryForObject("SELECT MAX(state) FROM " + TABLE + " WHERE event_code = ?", Integer.class, eventCode);
    }

    private static String consume(String topic, String eventCode) {
        Properties properties = new Properties();
        properties.put("bootstrap.servers", "127.0.0.1:9092");
        // A new group with earliest offsets reads the topic from its start, so a message sent
        // before subscribing is still found.
        properties.put("group.id", "test-" + System.nanoTime());
        properties.put("auto.offset.reset", "earliest");
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(properties, new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(Collections.singletonList(topic));
            // Polls for up to 25 seconds, longer than the ten-second schedule, and returns null if
            // no record contains the code.
            long end = System.currentTimeMillis() + 25000;
            while (System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    if (record.value().contains(eventCode)) {
                        return record.value();
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void producedEventCodes() throws Exception {
        awayFromSchedule();
        String topic = "codes-" + System.nanoTime();
        eventProducer.produce("exampleOrders", topic, "m1");
        // Read right after produce, the synchronous id is the code the event was stored under.
        String code = frameworkParamsGetter.getSynchronousId(false);
        assertEquals(Integer.valueOf(0), state(code));
        eventProducer.produce("exampleOrders", topic, "m2", "billing");
        // A trailing argument prefixes the code with that value and a colon.
        assertEquals(Integer.valueOf(0), state("billing:" + code));
        eventProducer.chainProduce("exampleOrders", topic, "m3", "x-" + topic);
        // A chain code without a count gets *1, and one ending in *3 gets *4, with any prefix
        // applied as well.
        assertEquals(Integer.valueOf(0), state("x-" + topic + "*1"));
        eventProducer.chainProduce("exampleOrders", topic, "m4", "x-" + topic + "*3", "billing");
        assertEquals(Integer.valueOf(0), state("billing:x-" + topic + "*4"));
    }

    @Test
    public void dispatchSendsToKafkaAndMarksDealt() throws Exception {
        String topic = "orders-" + System.nanoTime();
        eventProducer.produce("exampleOrders", topic, "{\"order\":1}", "dispatch");
        String code = "dispatch:" + frameworkParamsGetter.getSynchronousId(false);
        // Dispatch is called directly rather than waiting for the schedule.
        producerTask.dispatch();
        JSONObject event = JSON.parseObject(consume(topic, code));
        assertEquals(code, event.get("eventCode"));
        assertEquals(topic, event.get("topic"));
        assertEquals("{\"order\":1}", event.get("value"));
        // The dealt mark can lag the Kafka send, so state is polled for up to about five seconds.
        for (int i = 0; i < 50 && state(code) != 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(Integer.valueOf(2), state(code));
    }

    @Test
    public void resetReturnsStaleDealingEventsAndDeletesDealt() throws Exception {
        awayFromSchedule();
        String stale = "stale-" + System.nanoTime();
        String fresh = "fresh-" + System.nanoTime();
        String dealt = "dealt-" + System.nanoTime();
        // One state-1 row last updated 11 seconds ago, one updated now and one in state 2; reset
        // is expected to return only the first to 0, leave the second at 1 and delete the third.
        jdbc.update("INSERT INTO " + TABLE + " (event_code, topic, message, state, create_time, update_time) VALUES"
                + " (?, 'none', '', 1, NOW(), NOW() - INTERVAL 11 SECOND), (?, 'none', '', 1, NOW(), NOW()),"
                + " (?, 'none', '', 2, NOW(), NOW())", stale, fresh, dealt);
        producerTask.reset();
        assertEquals(Integer.valueOf(0), state(stale));
        assertEquals(Integer.valueOf(1), state(fresh));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM " + TABLE + " WHERE event_code = ?", Integer.class, dealt));
        // Removes the rows that reset leaves behind.
        jdbc.update("DELETE FROM " + TABLE + " WHERE event_code IN (?, ?)", stale, fresh);
    }

    @Test
    public void scheduledDispatchSendsAnEventFromTheRunningExample() throws Exception {
        String topic = "scheduled-" + System.nanoTime();
        // Nothing dispatches directly here, so the event only reaches Kafka through the schedule,
        // within the consume timeout.
        String code = new Http(port).post("/orders/7/events?topic=" + topic);
        String value = consume(topic, code);
        assertTrue(value, JSON.parseObject(value).getString("value").contains("\"order\":\"7\""));
    }

    @Test
    public void eachRequestGetsItsOwnSynchronousId() throws Exception {
        Http alice = new Http(port);
        alice.post("/login?username=alice&password=secret");
        Http anonymous = new Http(port);
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            String code = alice.post("/orders/" + i + "/events?topic=ids");
            // Codes start with the user code and account for a logged-in session and with
            // anon/anon/ otherwise; adding each one to the set checks that none of the twenty
            // repeats.
            assertTrue(code, code.startsWith("u-alice/alice/") && codes.add(code));
            code = anonymous.post("/orders/" + i + "/events?topic=ids");
            assertTrue(code, code.startsWith("anon/anon/") && codes.add(code));
        }
    }
}
