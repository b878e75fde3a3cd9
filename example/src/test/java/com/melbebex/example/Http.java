/*
 * Test HTTP client that keeps cookies between calls, so a login through one instance carries its
 * session into later requests, and that reports redirects instead of following them. After each
 * send the status, body bytes and response stay in fields for the caller to inspect.
 */
package com.melbebex.example;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/** A browser-like test client: keeps cookies, follows no redirects. */
class Http {

    final BasicCookieStore cookies = new BasicCookieStore();
    private final CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookies)
            .disableRedirectHandling().build();
    private final String base;
    int status;
    byte[] bytes;
    HttpResponse response;

    Http(int port) {
        this.base = "http://127.0.0.1:" + port;
    }

    String get(String path) throws IOException {
        return send(RequestBuilder.get(base + path));
    }

    String post(String path) throws IOException {
        return send(RequestBuilder.post(base + path));
    }

    String send(RequestBuilder builder) throws IOException {
        // Relative URIs get the base prefix; get and post already pass absolute ones.
        if (!builder.getUri().isAbsolute()) {
            builder.setUri(base + builder.getUri());
        }
        HttpRequestBase request = (HttpRequestBase) builder.build();
        response = client.execute(request);
        status = response.getStatusLine().getStatusCode();
        // A response with no entity yields an empty string rather than null.
        bytes = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
        // Released after the body is read, so the client can reuse the connection.
        request.releaseConnection();
        return new String(bytes, "UTF-8");
    }

    String header(String name) {
        return response.getFirstHeader(name) == null ? null : response.getFirstHeader(name).getValue();
    }

    String sessionId() {
        // Throws NoSuchElementException if no JSESSIONID cookie has been set yet, as before the
        // first request.
        return cookies.getCookies().stream().filter(c -> c.getName().equals("JSESSIONID")).findFirst().get().getValue();
    }
}
