/*
 * Exercises the decoder and the encoder that FrameworkFeignConfig builds. The decoder receives
 * responses whose JSON body can be read only once, and is checked with ListResult<Item>, where a
 * null list must still yield the total, and with ResponseEntity<Item>, where the body must come
 * back inside the wrapper. The form encoder is driven from many threads to check that each body
 * carries its own date.
 */
package com.wl.framework.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wl.framework.annoations.CustomData;
import com.wl.framework.result.ListResult;

import feign.RequestTemplate;
import feign.Response;
import feign.codec.Decoder;
import feign.codec.Encoder;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.springframework.core.ResolvableType;
import org.springframework.http.ResponseEntity;

public class FrameworkFeignConfigTest {

    @CustomData
    public static class Item {
        private Integer a;

        @CustomData
        private Map<String, Object> extra;

        public Integer getA() {
            return a;
        }

        public void setA(Integer a) {
            this.a = a;
        }

        public Map<String, Object> getExtra() {
            return extra;
        }

        public void setExtra(Map<String, Object> extra) {
            this.extra = extra;
        }
    }

    /** a body that can be read once, as from a connection */
    private static Response response(String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        Map<String, Collection<String>> headers = Collections.<String, Collection<String>>singletonMap("Content-Type",
                Collections.singletonList("application/json"));
        // The body is given as an InputStream, not a byte array, so the first test's fallback
        // passes only if the decoder never needs to read that stream twice.
        return Response.create(200, "OK", headers, new ByteArrayInputStream(bytes), bytes.length);
    }

    @Test
    public void decoderFallsBackOrKeepsTheDeclaredWrapper() throws Exception {
        Decoder decoder = new FrameworkFeignConfig().feignDecoder();
        // This builds the ParameterizedType ListResult<Item>, the form Feign hands a decoder for a
        // method declared with that return type, so the element type is visible to it.
        Type listResult = ResolvableType.forClassWithGenerics(ListResult.class, Item.class).getType();
        // the custom conversion fails on the null list; the default decoder still reads the body
        ListResult<?> result = (ListResult<?>) decoder.decode(response("{\"total\":3,\"list\":null}"), listResult);
        assertEquals(Long.valueOf(3), result.getTotal());

        Type entity = ResolvableType.forClassWithGenerics(ResponseEntity.class, Item.class).getType();
        // The JSON has a color property that Item has no field for, so the decode must tolerate
        // unknown properties.
        Object answer = decoder.decode(response("{\"a\":7,\"color\":\"red\"}"), entity);
        assertEquals(Integer.valueOf(7), ((Item) ((ResponseEntity<?>) answer).getBody()).getA());
    }

    @Test
    public void formEncoderFormatsDatesFromManyThreads() throws Exception {
        final Encoder encoder = new FrameworkFeignConfig().feignEncoder();
        // Running 2000 tasks on eight threads makes overlapping encode calls on the one shared
        // encoder instance likely.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<String>> bodies = new ArrayList<>();
        for (int i = 0; i < 2000; i++) {
            final int day = 1 + i % 28;
            bodies.add(pool.submit(() -> {
                RequestTemplate template = new RequestTemplate();
                template.header("Content-Type", "application/x-www-form-urlencoded");
                // The deprecated Date constructor counts years from 1900 and months from 0. For
                // example, i = 30 gives day 3, which is 2020-01-03 03:04:05 in the local time
                // zone.
                encoder.encode(Collections.singletonMap("d", new Date(120, 0, day, 3, 4, 5)), Map.class, template);
                return new String(template.body(), StandardCharsets.UTF_8);
            }));
        }
        for (int i = 0; i < bodies.size(); i++) {
            // The futures are read in submission order, so index i matches the day its task
            // encoded. The dots and .* in the pattern let the date-time separator and the
            // URL-encoded colons take any form. A body that carries another task's day fails here.
            assertTrue(bodies.get(i).get(), bodies.get(i).get().matches("d=2020-01-" + String.format("%02d", 1 + i % 28) + ".03.*04.*05"));
        }
        pool.shutdown();
    }
}
