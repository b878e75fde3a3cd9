/*
 * Exercises the resource module end to end. It covers public and private file uploads, image
 * uploads with generated thumbnails, copying resources into another module's tables, and soft
 * deletion. Public files are fetched from the URL the upload returned, with no session. Private
 * files are read through the application's own path by the logged-in Http session, after
 * givePermission. Uploads go either through multipart HTTP posts via upload or straight through
 * the services with raw streams. The tests read until a granted permission is used up and the next
 * read is refused.
 */
package com.melbebex.example;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melbebex.framework.resource.dao.ResourceInitDao;
import com.melbebex.framework.resource.service.ICopyResourceService;
import com.melbebex.framework.resource.service.IImageResourceService;
import com.melbebex.framework.resource.service.IStaticResourceService;
import com.melbebex.framework.resource.service.IThumbnailResourceFileService;
import com.wl.framework.vo.CommParamsVo;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;
import java.net.URI;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ResourceTest {

    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbc;

    @Resource(name = "fwResourceInitDao")
    ResourceInitDao resourceInitDao;

    @Resource(name = "fwCopyResourceService")
    ICopyResourceService copyResourceService;

    @Resource(name = "fwStaticResourceService")
    IStaticResourceService staticResourceService;

    @Resource(name = "fwThumbnailResourceFileService")
    IThumbnailResourceFileService thumbnailResourceFileService;

    @Resource(name = "fwImageResourceService")
    IImageResourceService imageResourceService;

    /**
     * Builds a PNG of the given size in memory with one pixel changed, giving real image bytes for
     * image uploads.
     */
    static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Posts a multipart form with the file under "file", the permission flag as text and a fixed
     * type of avatar, and parses the JSON answer.
     */
    static JSONObject upload(Http http, String path, String name, byte[] bytes, boolean permission) throws Exception {
        return JSON.parseObject(http.send(RequestBuilder.post(path).setEntity(MultipartEntityBuilder.create()
                .addBinaryBody("file", bytes, ContentType.DEFAULT_BINARY, name)
                .addTextBody("permission", String.valueOf(permission)).addTextBody("type", "avatar").build())));
    }

    /**
     * Uses a new client outside any logged-in session, so it only succeeds for URLs that need no
     * login.
     */
    static byte[] fetch(String url) throws Exception {
        return EntityUtils.toByteArray(HttpClients.createDefault().execute(new HttpGet(url)).getEntity());
    }

    /**
     * Returns the body bytes only on status 200 and null otherwise, so callers can detect a
     * refusal either by status or by null.
     */
    byte[] fetchBytes(Http http, String path) throws Exception {
        http.send(RequestBuilder.get(path));
        return http.status == 200 ? http.bytes : null;
    }

    @Test
    public void moduleTablesExistAfterStart() {
        // Both photo wall resource tables must exist in the test schema once the application has
        // started.
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'test'"
                + " AND table_name IN ('fw_static_resource_file_photo_wall', 'fw_thumbnail_resource_file_photo_wall')", Integer.class));
    }

    @Test
    public void publicAndPrivateFiles() throws Exception {
        Http http = new Http(port);
        byte[] content = "file content".getBytes("UTF-8");
        // A public upload is fetched back unchanged from the URL it returned, with no session.
        JSONObject publicFile = upload(http, "/photoWall/fw/file/update", "notes.txt", content, false);
        assertThat(publicFile.getString("url"), startsWith("http://127.0.0.1:18082/"));
        assertArrayEquals(content, fetch(publicFile.getString("url")));

        http.post("/login?username=alice&password=secret");
        JSONObject privateFile = upload(http, "/photoWall/fw/file/update", "secret.txt", content, true);
        // A private upload's URL points at the application's own file path instead, and without
        // login that path redirects to the login page.
        assertThat(privateFile.getString("url"), startsWith("http://127.0.0.1:8080/fw/file/"));
        String path = URI.create(privateFile.getString("url")).getPath();
        Http anonymous = new Http(port);
        anonymous.get(path);
        assertEquals(302, anonymous.status);
        assertThat(anonymous.header("Location"), containsString("/login.html"));
        // After the grant, the session reads the private file once. The following read of the same
        // path is refused with 403.
        staticResourceService.givePermission("u-alice", privateFile.getString("resourceCode"), 2, 60);
        // no such object in storage: its status, not its error text as the file
        http.get(path.replace(".txt", ".pdf"));
        assertEquals(404, http.status);
        assertArrayEquals(content, fetchBytes(http, path));
        fetchBytes(http, path);
        assertEquals(403, http.status);

        // a stream whose available() is only what is buffered now
        byte[] longer = StringUtils.repeat("line of text\n", 500).getBytes("UTF-8");
        // The content is split at 100 bytes. The stored file and its recorded size match the full
        // length only if the upload reads to the end of both parts.
        String code = staticResourceService.upload("photoWall", "long.txt", new SequenceInputStream(
                new ByteArrayInputStream(longer, 0, 100), new ByteArrayInputStream(longer, 100, longer.length - 100)), false, new CommParamsVo());
        assertArrayEquals(longer, fetch(staticResourceService.getResource("photoWall", code).getUrl()));
        assertEquals(Integer.valueOf(longer.length), staticResourceService.getResourceEntity("photoWall", code).getFileSize());
        // the session survived the permission counter's Redis database
        http.get("/sample/me");
        assertEquals(200, http.status);
    }

    @Test
    public void imagesWithThumbnailsCopyAndDelete() throws Exception {
        Http http = new Http(port);
        http.post("/login?username=alice&password=secret");
        byte[] original = png(400, 200);
        // A 400 by 200 image yields three thumbnail entries: the original size first, then one 100
        // wide and 50 high, then one 25 high. The second entry's URL asks for a fit within 100 by
        // 80, and keeping the 2:1 ratio gives 100 by 50.
        JSONObject image = upload(http, "/photoWall/fw/image/update", "wide.png", original, true);
        String code = image.getString("resourceCode");
        JSONArray list = image.getJSONArray("thumbnailList");
        assertEquals(3, list.size());
        assertEquals(true, list.getJSONObject(0).get("originalSize"));
        assertEquals(400, list.getJSONObject(0).getIntValue("width"));
        assertEquals(100, list.getJSONObject(1).getIntValue("width"));
        assertEquals(50, list.getJSONObject(1).getIntValue("height"));
        assertEquals(25, list.getJSONObject(2).getIntValue("height"));
        assertThat(list.getJSONObject(1).getString("url"), containsString("/fw/image/" + code + ".png?x-oss-process=image/resize,m_lfit,w_100,h_80"));

        // After granting, a .jpg request for a stored .png is 404. The first .png read returns the
        // original bytes, and the next read is refused, giving null.
        imageResourceService.givePermission("u-alice", code, 2, 60);
        http.get("/fw/image/" + code + ".jpg");
        assertEquals(404, http.status);
        assertArrayEquals(original, fetchBytes(http, "/fw/image/" + code + ".png"));
        assertNull(fetchBytes(http, "/fw/image/" + code + ".png"));
        // a caller's buffered stream that was never marked
        String buffered = imageResourceService.upload("photoWall", "b.png", new BufferedInputStream(new ByteArrayInputStream(original)),
                false, new CommParamsVo());
        // The upload must consume the whole buffered stream, so the image's first list entry
        // serves the original bytes unchanged.
        assertArrayEquals(original, fetch(imageResourceService.getImageList("photoWall", buffered).get(0).getUrl()));
        // A new grant is made because the earlier one was used up. The scaled read is decoded and
        // must measure 100 by 50.
        imageResourceService.givePermission("u-alice", code, 1, 60);
        BufferedImage scaled = ImageIO.read(new ByteArrayInputStream(
                fetchBytes(http, "/fw/image/" + code + ".png?x-oss-process=image/resize,m_lfit,w_100,h_80")));
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());

        assertEquals(3, JSON.parseObject(http.get("/photoWall/fw/image/" + code + "/get")).getJSONArray("thumbnailList").size());
        // A non-image file sent to the image endpoint fails with 500, and the JSON answer names
        // IllegalImageException.
        JSONObject refused = upload(http, "/photoWall/fw/image/update", "notes.txt", "no image".getBytes(), true);
        assertEquals(500, http.status);
        assertEquals("com.melbebex.framework.resource.exception.IllegalImageException", refused.get("exception"));

        // The archive tables are created first. Copying the same resource twice still leaves
        // exactly one static row, carrying the original name and three thumbnails.
        resourceInitDao.createStaticResourceTable("archive");
        resourceInitDao.createThumbnailResourceTable("archive");
        copyResourceService.copy("photo_wall", code, "archive");
        copyResourceService.copy("photo_wall", code, "archive");
        assertEquals("wide.png", staticResourceService.getResource("archive", code).getOriginalName());
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM fw_static_resource_file_archive WHERE resource_code = ?", Integer.class, code));
        assertEquals(3, thumbnailResourceFileService.getResourceEntity("archive", code).size());

        CommParamsVo params = new CommParamsVo();
        params.setUpdateUserCode("u-alice");
        // Deleting the static resource and its thumbnails hides them from lookups but keeps the
        // rows. The deleted flags summed across both tables must come to 4, one static row and
        // three thumbnails.
        staticResourceService.delete("photoWall", code, params);
        thumbnailResourceFileService.delete("photoWall", code, params);
        assertNull(staticResourceService.getResource("photoWall", code));
        assertTrue(thumbnailResourceFileService.getResourceEntity("photoWall", code).isEmpty());
        assertEquals(Integer.valueOf(4), jdbc.queryForObject("SELECT (SELECT SUM(deleted) FROM fw_static_resource_file_photo_wall WHERE resource_code = ?)"
                + " + (SELECT SUM(deleted) FROM fw_thumbnail_resource_file_photo_wall WHERE resource_code = ?)", Integer.class, code, code));
    }
}
