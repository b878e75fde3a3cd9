/*
 * REST endpoints for images held in object storage. getImage checks that the logged-in user may
 * read a resource, builds a URL for it from the bucket given by getBucketName(true), fetches the
 * object over HTTP and streams it back. updateImage uploads a file, optionally resizes it to
 * widths and heights read from configuration by image type, returns the resulting image list and
 * can grant the uploader access. getImageInf returns the image list for an existing resource code.
 * All three share the session context and the image resource service.
 */
package com.melbebex.framework.resource.controller;

import com.aliyun.oss.HttpMethod;
import com.melbebex.framework.resource.base.BaseResourceContext;
import com.melbebex.framework.resource.bo.ImageBo;
import com.melbebex.framework.resource.exception.IllegalImageException;
import com.melbebex.framework.resource.result.ImageInf;
import com.melbebex.framework.resource.service.IImageResourceService;
import com.melbebex.framework.resource.service.IOSSService;
import com.melbebex.framework.resource.service.IStaticResourceService;
import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.domain.LoginUser;
import com.wl.framework.vo.CommParamsVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "Image", description = "图片服务")
@RestController
public class ImageController extends BaseResourceContext {

    @Resource(name = "fwOssService")
    private IOSSService ossService;

    @Resource(name = "fwStaticResourceService")
    private IStaticResourceService staticResourceService;

    @Resource(name = "fwSessionContext")
    private SessionContext sessionContext;

    @Resource(name = "fwImageResourceService")
    private IImageResourceService imageResourceService;

    @Autowired
    private Environment environment;

    @ApiOperation(value = "获取图片")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "resourceCode", value = "资源Code", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "x-oss-process", value = "后续操作", required = false, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "suffix", value = "后缀名", required = true, dataType = "string", paramType = "path") })
    @RequestMapping(value = "/fw/image/{resourceCode}.{suffix}", method = RequestMethod.GET)
    public void getImage(@PathVariable("resourceCode") String resourceCode,
            @RequestParam(value = "x-oss-process", required = false) String process, @PathVariable("suffix") String suffix,
            HttpServletResponse response) throws IOException {
        // The storage key is the resource code plus the suffix, so code abc with suffix png gives
        // abc.png; the permission check below uses the bare code.
        String key = resourceCode + "." + suffix;
        CloseableHttpClient httpClient = null;
        HttpGet httpGet = null;
        // Client and request are created inside the try so the finally block releases them on
        // every later exit, including the early return on a non-200 status; on the forbidden
        // return they are still null and are skipped.
        try {
            // 获取当前用户并判断权限
            LoginUser loginUser = sessionContext.getLoginUser();
            String currentUserCode = loginUser.getUserCode();
            // A false result ends the request with 403 before any storage call is made.
            boolean isPermission = imageResourceService.isPermission(currentUserCode, resourceCode);
            if (!isPermission) {
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
            String privateDomain = ossService.getBucketName(true);
            String privateUrl = null;
            // A non-blank x-oss-process value goes to the overload that takes it, so the URL
            // carries the requested processing; otherwise a plain GET URL is built.
            if (StringUtils.isNotBlank(process)) {
                privateUrl = ossService.getDynamicUrl(key, privateDomain, process, HttpMethod.GET);
            } else {
                privateUrl = ossService.getDynamicUrl(key, privateDomain, HttpMethod.GET);

            }
            httpClient = HttpClientBuilder.create().build();
            httpGet = new HttpGet(privateUrl);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // 存储返回错误(如对象不存在)时只转交状态码, 不把错误内容当作文件
            if (httpResponse.getStatusLine().getStatusCode() != HttpServletResponse.SC_OK) {
                response.setStatus(httpResponse.getStatusLine().getStatusCode());
                return;
            }
            InputStream inputStream = httpResponse.getEntity().getContent();
            Header[] heads = httpResponse.getHeaders("Content-Type");
            // Only the first Content-Type header is copied, and it is set before getOutputStream
            // is used. Without such a header, the response content type is left as it was.
            if (heads.length >= 1) {
                String contentType = heads[0].getValue();
                response.setContentType(contentType);
            }
            ServletOutputStream outputStream = response.getOutputStream();
            int temp;
            // Bytes are copied one at a time until read returns -1 at the end of the stream.
            while ((temp = inputStream.read()) != -1) {
                outputStream.write(temp);
            }
            outputStream.flush();
        } finally {
            if (httpGet != null) {
                httpGet.releaseConnection();
            }
            if (httpClient != null) {
                httpClient.close();
            }
        }
    }

    /**
     * 上传图片
     */
    @ApiOperation(value = "上传图片")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "file", value = "图片", required = true, dataType = "file", paramType = "form"),
            @ApiImplicitParam(name = "type", value = "图片类型", required = true, dataType = "string", paramType = "form"),
            @ApiImplicitParam(name = "permission", value = "是否需要权限", required = true, dataType = "boolean", paramType = "form") })
    @RequestMapping(value = "{module}/fw/image/update", method = { RequestMethod.POST, RequestMethod.OPTIONS })
    public ImageInf updateImage(@PathVariable("module") String module, @RequestPart("file") MultipartFile file, String type,
            boolean permission) throws IOException, IllegalImageException {
        String originalName = file.getOriginalFilename();
        InputStream inputStream = file.getInputStream();
        CommParamsVo commParamsVo = super.getCommParamsVo(module);
        // For type avatar, the keys are framework.avatar.widths and framework.avatar.heights; a
        // missing key gives null.
        String widthsStr = environment.getProperty("framework." + type + ".widths");
        String heightsStr = environment.getProperty("framework." + type + ".heights");
        // Uploading comes first because resize needs the returned resource code.
        String resourceCode = imageResourceService.upload(module, originalName, inputStream, permission, commParamsVo);
        // Resizing happens only when both lists are configured and non-blank. If either is
        // missing, the step is skipped and the list below holds only what upload stored.
        if (!StringUtils.isBlank(widthsStr) && !StringUtils.isBlank(heightsStr)) {
            int[] widths = toIntArray(widthsStr);
            int[] heights = toIntArray(heightsStr);
            imageResourceService.resize(module, resourceCode, widths, heights, commParamsVo);
        }

        ImageInf imageInf = new ImageInf();
        imageInf.setResourceCode(resourceCode);
        // The list is read after resizing, so any variants that resize stored can appear in it.
        List<ImageBo> imageBoList = imageResourceService.getImageList(module, resourceCode);
        List<ImageInf.ThumbnailImage> thumbnailImageList = new ArrayList<>();
        for (ImageBo imageBo : imageBoList) {
            ImageInf.ThumbnailImage thumbnailImage = new ImageInf.ThumbnailImage();
            thumbnailImage.setUrl(imageBo.getUrl());
            thumbnailImage.setOriginalSize(imageBo.getIsOriginalSize());
            thumbnailImage.setWidth(imageBo.getWidth());
            thumbnailImage.setHeight(imageBo.getHeight());
            thumbnailImageList.add(thumbnailImage);
        }
        imageInf.setThumbnailList(thumbnailImageList);
        // Access is granted to the current user with the fixed arguments 1 and 3600, and only when
        // permission is true.
        if (permission) {
            // 授权
            LoginUser loginUser = sessionContext.getLoginUser();
            imageResourceService.givePermission(loginUser.getUserCode(), resourceCode, 1, 3600);
        }
        return imageInf;
    }

    @ApiOperation(value = "获取图片")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "resourceCode", value = "资源Code", required = true, dataType = "string", paramType = "path") })
    @RequestMapping(value = "{module}/fw/image/{resourceCode}/get", method = RequestMethod.GET)
    public ImageInf getImageInf(@PathVariable("module") String module, @PathVariable("resourceCode") String resourceCode) {
        ImageInf imageInf = new ImageInf();
        imageInf.setResourceCode(resourceCode);
        List<ImageBo> imageBoList = imageResourceService.getImageList(module, resourceCode);
        List<ImageInf.ThumbnailImage> thumbnailImageList = new ArrayList<>();
        for (ImageBo imageBo : imageBoList) {
            ImageInf.ThumbnailImage thumbnailImage = new ImageInf.ThumbnailImage();
            thumbnailImage.setUrl(imageBo.getUrl());
            thumbnailImage.setOriginalSize(imageBo.getIsOriginalSize());
            thumbnailImage.setWidth(imageBo.getWidth());
            thumbnailImage.setHeight(imageBo.getHeight());
            thumbnailImageList.add(thumbnailImage);
        }
        imageInf.setThumbnailList(thumbnailImageList);
        return imageInf;
    }

    /**
     * Parses a comma-separated list, so "100,200" gives [100, 200]. StringUtils.split drops empty
     * tokens, so "100,,200" also gives two values, while a space or a non-number, as in "100,
     * 200", makes Integer.parseInt throw NumberFormatException.
     */
    private int[] toIntArray(String strs) {
        String[] strArray = StringUtils.split(strs, ",");
        int[] result = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            result[i] = Integer.parseInt(strArray[i]);
        }
        return result;
    }
}
