/*
 * Serves stored files and accepts uploads for the resource framework. getFile checks the logged-in
 * user's permission for a resource code, then fetches the object from OSS with a GET URL made by
 * the OSS service and streams its body and content type to the response. updateImage stores an
 * uploaded file under a module, reads the stored resource back to return its code and URL, and
 * grants the uploader access when the upload needs permission. Both take the current user from the
 * inherited sessionContext.
 */
package com.melbebex.framework.resource.controller;

import com.aliyun.oss.HttpMethod;
import com.melbebex.framework.resource.base.BaseResourceContext;
import com.melbebex.framework.resource.bo.ResourceBo;
import com.melbebex.framework.resource.exception.IllegalImageException;
import com.melbebex.framework.resource.result.ResourceInf;
import com.melbebex.framework.resource.service.IOSSService;
import com.melbebex.framework.resource.service.IStaticResourceService;
import com.melbebex.framework.session.domain.LoginUser;
import com.wl.framework.vo.CommParamsVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 资源访问控制器类<br>
 * 
 * 
 */
@Api(value = "Resource", description = "资源服务")
@RestController
public class ResourceController extends BaseResourceContext {

	/**
	 * Injected by bean name; supplies the bucket and the signed URL used to read stored objects.
	 */
	@Resource(name = "fwOssService")
	private IOSSService ossService;

	/**
	 * Injected by bean name; handles permission checks, grants, uploads and resource lookups.
	 */
	@Resource(name = "fwStaticResourceService")
	private IStaticResourceService staticResourceService;

	/**
	 * 获取文件
	 * 
	 * @param resourceCode
	 * @param suffix
	 * @param response
	 * @throws IOException
	 */
	@ApiOperation("获取文件")
	@ApiImplicitParams({ @ApiImplicitParam(name = "resourceCode", value = "资源Code", required = true, dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "suffix", value = "后缀名", required = true, dataType = "string", paramType = "path") })
	@RequestMapping(value = "/fw/file/{resourceCode}.{suffix}", method = RequestMethod.GET)
	public void getFile(@PathVariable("resourceCode") String resourceCode, @PathVariable("suffix") String suffix, HttpServletResponse response)
			throws IOException {

		// The object key is the path code and suffix joined by a dot, e.g. code abc and suffix png
		// give abc.png; the permission check below uses only the code.
		String key = resourceCode + "." + suffix;
		CloseableHttpClient httpClient = null;
		HttpGet httpGet = null;
		try {
			// Permission is looked up by user code and resource code; without it the response ends
			// with 403 and no storage request is made.
			LoginUser loginUser = sessionContext.getLoginUser();
			String currentUserId = loginUser.getUserCode();
			boolean isPermission = staticResourceService.isPermission(currentUserId, resourceCode);
			if (!isPermission) {
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			// The object is fetched here on the server with a URL built for GET, so the client
			// only ever calls this controller's endpoint.
			String privateDomain = ossService.getBucketName(true);
			String privateUrl = ossService.getDynamicUrl(key, privateDomain, HttpMethod.GET);

			// A new client is made per request; it and the request connection are released in the
			// finally block, which also runs on the early returns.
			httpClient = HttpClientBuilder.create().build();
			httpGet = new HttpGet(privateUrl);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 存储返回错误(如对象不存在)时只转交状态码, 不把错误内容当作文件
			if (httpResponse.getStatusLine().getStatusCode() != HttpServletResponse.SC_OK) {
				response.setStatus(httpResponse.getStatusLine().getStatusCode());
				return;
			}
			InputStream inputStream = httpResponse.getEntity().getContent();
			// Only the first Content-Type header is copied; when storage sends none, the response
			// keeps its default type.
			Header[] heads = httpResponse.getHeaders("Content-Type");
			if (heads.length >= 1) {
				String contentType = heads[0].getValue();
				response.setContentType(contentType);
			}

			OutputStream outputStream = response.getOutputStream();
			// Copies the body one byte at a time until read returns -1 at end of stream, then
			// flushes.
			int temp;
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
	 * 上传文件
	 * 
	 * @param module
	 * @param file
	 * @param permission
	 * @return
	 * @throws IOException
	 * @throws IllegalImageException
	 */
	@ApiOperation("上传文件")
	@ApiImplicitParams({ @ApiImplicitParam(name = "file", value = "文件", required = true, dataType = "file", paramType = "form"),
			@ApiImplicitParam(name = "permission", value = "是否需要权限", required = true, dataType = "boolean", paramType = "form") })
	@RequestMapping(value = "{module}/fw/file/update", method = { RequestMethod.POST, RequestMethod.OPTIONS })
	public ResourceInf updateImage(@PathVariable("module") String module, @RequestPart("file") MultipartFile file, boolean permission)
			throws IOException, IllegalImageException {
		// The original file name, the stream and the module's common parameters go to the service,
		// which returns the new resource code.
		String originalName = file.getOriginalFilename();
		InputStream inputStream = file.getInputStream();
		CommParamsVo commParamsVo = getCommParamsVo(module);
		String resourceCode = staticResourceService.upload(module, originalName, inputStream, permission, commParamsVo);
		// The stored resource is read back by module and code to get the URL returned to the
		// caller.
		ResourceBo resourceBo = staticResourceService.getResource(module, resourceCode);
		ResourceInf resourceInf = new ResourceInf();
		resourceInf.setResourceCode(resourceCode);
		resourceInf.setUrl(resourceBo.getUrl());
		// The grant is given only for uploads marked as needing permission and is keyed by the
		// uploader's user code and the new resource code.
		if (permission) {
			LoginUser loginUser = sessionContext.getLoginUser();
			// 上传者可在3600秒内访问1次
			staticResourceService.givePermission(loginUser.getUserCode(), resourceCode, 1, 3600);
		}
		return resourceInf;
	}

}
