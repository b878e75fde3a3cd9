/*
 * Stand-in for the WeChat sign-in check (GET /sns/auth?access_token=..&openid=..), for tests and
 * local runs only. Run: java stubs/weixin/WeixinAuthStub.java <port> <accessToken:openId>...
 * It answers errcode 0 for the access-token/openId pairs it was started with, 40003 for any other.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WeixinAuthStub {

    public static void main(String[] args) throws Exception {
        Set<String> pairs = new HashSet<>(Arrays.asList(args).subList(1, args.length));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/sns/auth", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String part : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = part.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            // Any unknown pair gets 40003 here, even when only the access token is wrong or
            // expired, a case for which WeChat answers with its own error codes.
            boolean ok = pairs.contains(query.get("access_token") + ":" + query.get("openid"));
            byte[] body = (ok ? "{\"errcode\":0,\"errmsg\":\"ok\"}" : "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("weixin stand-in on " + args[0]);
    }
}
