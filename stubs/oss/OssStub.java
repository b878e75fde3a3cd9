/*
 * Stand-in for Aliyun OSS, for tests and local runs only: a small HTTP server on loopback.
 * Run: java stubs/oss/OssStub.java <port>
 * With an IP endpoint the OSS SDK leaves the bucket out of the request, so objects are kept by key
 * (in memory): PUT stores the body with its Content-Type, GET serves it (plain or through a
 * presigned URL, whose signature is not checked), DELETE removes it. A GET with
 * x-oss-process=image/resize,m_lfit,w_W,h_H answers the image scaled to fit W x H.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class OssStub {

    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static final Map<String, String> TYPES = new ConcurrentHashMap<>();
    private static final Pattern RESIZE = Pattern.compile("image/resize,m_lfit,w_(\\d+),h_(\\d+)");

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", OssStub::handle);
        server.start();
        System.out.println("oss stand-in on " + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(1);
        String method = exchange.getRequestMethod();
        try {
            if ("PUT".equals(method)) {
                // Query parameters are ignored on PUT, so an OSS multipart part upload
                // (partNumber, uploadId) overwrites the whole key here instead of storing a part.
                byte[] body = exchange.getRequestBody().readAllBytes();
                OBJECTS.put(key, body);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                // Only the body and its Content-Type are kept. The x-oss-meta-* headers, which OSS
                // stores and returns with the object, are dropped.
                TYPES.put(key, type == null ? "application/octet-stream" : type);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                send(exchange, 200, new byte[0]);
            } else if ("DELETE".equals(method)) {
                OBJECTS.remove(key);
                TYPES.remove(key);
                send(exchange, 204, null);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] body = OBJECTS.get(key);
                if (body == null) {
                    send(exchange, 404, "<Error><Code>NoSuchKey</Code></Error>".getBytes("UTF-8"));
                    return;
                }
                String type = TYPES.get(key);
                String process = query(exchange).get("x-oss-process");
                if (process != null) {
                    Matcher matcher = RESIZE.matcher(process);
                    // Any other x-oss-process value, including other resize modes or parameter
                    // orders, gets 400 here, while OSS accepts many image operations.
                    if (!matcher.matches()) {
                        send(exchange, 400, "<Error><Code>InvalidArgument</Code></Error>".getBytes("UTF-8"));
                        return;
                    }
                    body = resize(body, Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                send(exchange, 200, body);
            } else {
                send(exchange, 405, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    /** Scales the image to fit inside w x h, keeping its proportions and its format. */
    private static byte[] resize(byte[] original, int w, int h) throws IOException {
        ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(original));
        ImageReader reader = ImageIO.getImageReaders(iis).next();
        reader.setInput(iis);
        String format = reader.getFormatName();
        BufferedImage image = reader.read(0);
        int width = image.getWidth();
        int height = image.getHeight();
        int toWidth;
        int toHeight;
        // This also enlarges images smaller than w x h, whereas OSS by default returns such an
        // image at its original size.
        if ((float) width / w > (float) height / h) {
            toWidth = w;
            toHeight = w * height / width;
        } else {
            toHeight = h;
            toWidth = width * h / height;
        }
        int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
        BufferedImage scaled = new BufferedImage(toWidth, toHeight, type);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(image, 0, 0, toWidth, toHeight, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, format, out);
        return out.toByteArray();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = part.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    private static String md5(byte[] body) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
