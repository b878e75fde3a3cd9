/*
 * Stores uploaded files in OSS and keeps one database row per file, keyed by a random resource
 * code and looked up by module. upload reads the stream into memory, picks bucket and domain from
 * the permission flag, puts the object, then inserts the row. getResource and getResourceEntity
 * read that row back, and delete marks it deleted. For a permission-flagged file, getResource
 * swaps the private domain in its path for the permission domain. Per-user visit counts for such
 * files are set by givePermission and spent by isPermission through the permission DAO.
 */
package com.melbebex.framework.resource.service.impl;

import com.aliyun.oss.model.ObjectMetadata;
import com.melbebex.framework.resource.bo.ResourceBo;
import com.melbebex.framework.resource.dao.IResourcePermissionDao;
import com.melbebex.framework.resource.dao.StaticResourceFileDao;
import com.melbebex.framework.resource.po.StaticResourceFileEntity;
import com.melbebex.framework.resource.service.IOSSService;
import com.melbebex.framework.resource.service.IStaticResourceService;
import com.melbebex.framework.util.StringHelper;
import com.wl.framework.vo.CommParamsVo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("fwStaticResourceService")
public class StaticResourceService implements IStaticResourceService {

	/**
	 * Prefix of the stored path for files uploaded without the permission flag; getDomain picks
	 * it.
	 */
	@Value("${framework.resource.domain}")
	private String publicDomain;
	/**
	 * Prefix stored for permission files; getResource matches this exact text in stored paths, so
	 * rows saved under an earlier value keep their prefix unrewritten.
	 */
	@Value("${framework.resource.private.domain}")
	private String privateDomain;
	@Value("${framework.resource.permission.domain}")
	private String permissionDomain;

	@Resource(name = "fwOssService")
	private IOSSService ossService;

	@Resource(name = "fwStaticResourceFileDao")
	private StaticResourceFileDao staticResourceFileDao;

	@Resource(name = "fwResourcePermissionDao")
	private IResourcePermissionDao resourcePermissionDao;

	/**
	 * Returns the new resource code, not a URL; the URL comes later from getResource. The object
	 * is put before the row is inserted, so an upload that throws leaves no row.
	 */
	@Override
	public String upload(String module, String originalName, InputStream inputStream,
						 boolean isPermission, CommParamsVo commParamsVo)
			throws IOException {
			
		// 后缀
		String suffix = FilenameUtils.getExtension(originalName);
		// 先读入内存, 网络或上传的流 available() 只是当前缓冲的字节数
		inputStream = new ByteArrayInputStream(IOUtils.toByteArray(inputStream));
		// 文件大小
		int size = inputStream.available();
		// 资源编号
		String resourceCode = getResourceCode();
		// 文件名称
		String fileName = getFileName(resourceCode, suffix);
		// 桶名称
		String bucketName = getBucketName(isPermission);
		// 上传到OSS
		uploadToOss(fileName, bucketName, inputStream);
		// 存储路径
		String domain = getDomain(isPermission);
		// Example: domain <public> and file name <code>.png give <public>/<code>.png, the path
		// stored and later returned as the URL of a public file.
		String storePath = domain + "/" + fileName;
		// 数据库存储数据
		insertStaticResourceFile(module, fileName, storePath, originalName, resourceCode, suffix,
				size, commParamsVo, isPermission);
		return resourceCode;
	}

	@Override
	public ResourceBo getResource(String module, String resourceCode) {
		// Every DAO call in this class passes the module through StringHelper.underscoreName, so
		// reads reach the rows that upload and insert wrote; no row found gives null.
		StaticResourceFileEntity staticResourceFileEntity = staticResourceFileDao.query(StringHelper.underscoreName(module), resourceCode);
		if (staticResourceFileEntity != null) {
			ResourceBo resourceInfo = new ResourceBo();
			resourceInfo.setResourceCode(staticResourceFileEntity.getResourceCode());
			resourceInfo.setOriginalName(staticResourceFileEntity.getOriginalName());
			// 状态：true-私有，false-公有
			if (BooleanUtils.isTrue(staticResourceFileEntity.getPermission())) {
				String storePath = staticResourceFileEntity.getStorePath();
				// Replaces every occurrence of the private domain with the permission domain plus
				// /fw/file, e.g. <private>/x.png becomes <permission>/fw/file/x.png. A null
				// permission flag counts as public through BooleanUtils.isTrue, so the stored path
				// is returned unchanged.
				storePath = StringUtils.replace(storePath, privateDomain, permissionDomain+"/fw/file");
				resourceInfo.setUrl(storePath);
			} else {
				resourceInfo.setUrl(staticResourceFileEntity.getStorePath());
			}
			return resourceInfo;
		}
		return null;
	}
	
	@Override
	public StaticResourceFileEntity getResourceEntity(String module, String resourceCode) {
		// Returns the row as the DAO gives it, without the permission-domain rewrite that
		// getResource applies.
		return staticResourceFileDao.query(StringHelper.underscoreName(module), resourceCode);
	}

	@Override
	public void insert(String module, StaticResourceFileEntity entity) {
		// Inserts a caller-built entity as is; unlike upload, nothing goes to OSS and no field is
		// filled here.
		staticResourceFileDao.insert(StringHelper.underscoreName(module), entity);
	}
	
	@Override
	public Integer delete(String module, String resourceCode, CommParamsVo commParamsVo) {
		// Soft delete: the entity carries only the resource code, the deleted flag and update
		// audit fields from commParamsVo, and the DAO update's Integer result is returned.
		StaticResourceFileEntity entity = new StaticResourceFileEntity();
		entity.setResourceCode(resourceCode);
		entity.setDeleted(Boolean.TRUE);
		entity.setIp(commParamsVo.getIp());
		entity.setSynchronousId(commParamsVo.getSynchronousId());
		entity.setUpdateTime(commParamsVo.getUpdateTime());
		entity.setUpdateUserCode(commParamsVo.getUpdateUserCode());
		entity.setUpdateUsername(commParamsVo.getUpdateUsername());
		
		return staticResourceFileDao.update(StringHelper.underscoreName(module), entity);
	}
	
	@Override
	public void givePermission(String userCode, String resourceCode, int visitableNum, int activeTime) {
		// Passes the allowed visit count and activeTime straight to the permission DAO with no
		// checks here.
		resourcePermissionDao.setVisitableNum(userCode, resourceCode, visitableNum, activeTime);
	}

	@Override
	public boolean isPermission(String userCode, String resourceCode) {
		// A count of zero or less returns false without touching the stored count.
		int visitableNum = resourcePermissionDao.getVisitableNum(userCode, resourceCode);
		// Two concurrent checks can both see the same positive count, so only the one whose
		// decrement leaves zero or more passes.
		if (visitableNum > 0) {
			// Example: count 1 and two concurrent checks; both read 1, the decrements return 0 and
			// -1, so only the first gets true.
			return resourcePermissionDao.decrVisitableNum(userCode, resourceCode) >= 0;
		}
		return false;
	}

	/**
	 * 获取资源编号
	 * 
	 * @return
	 */
	private String getResourceCode() {
		// A random UUID string, used both as the resource code and as the stem of the object name.
		return UUID.randomUUID().toString();
	}

	/**
	 * 获取文件名称
	 * 
	 * @param resourceCode
	 * @param suffix
	 * @return
	 */
	private String getFileName(String resourceCode, String suffix) {
		// For original name a.png this gives <code>.png; a name without an extension gives an
		// empty suffix and a name ending in a bare dot.
		return resourceCode + "." + suffix;
	}

	/**
	 * 获取文件桶名称
	 * 
	 * @param isPermission
	 * @return
	 */
	private String getBucketName(boolean isPermission) {
		// The OSS service picks the bucket by the permission flag; getDomain splits on the same
		// flag for the stored path.
		return ossService.getBucketName(isPermission);
	}

	/**
	 * 上传到OSS
	 * @param fileName
	 * @param bucketName
	 * @param inputStream
	 * @throws IOException
	 */
	private void uploadToOss(String fileName, String bucketName, InputStream inputStream)
			throws IOException {
		ObjectMetadata objectMeta = new ObjectMetadata();
		// available() is used as the content length; upload has read the file into memory, so it
		// is the full remaining size.
		objectMeta.setContentLength(inputStream.available());
		ossService.putObjectResult(fileName, bucketName, inputStream, objectMeta);
	}

	/**
	 * 获取域名
	 * @param isPermission
	 * @return
	 */
	private String getDomain(boolean isPermission) {
		return isPermission ? privateDomain : publicDomain;
	}

	/**
	 * 数据插入数据库
	 *
	 * @param module
	 * @param fileName
	 * @param storePath
	 * @param originalName
	 * @param resourceCode
	 * @param suffix
	 * @param size
	 * @param commParamsVo
	 * @param isPermission
	 */
	private void insertStaticResourceFile(String module, String fileName, String storePath,
										  String originalName, String resourceCode, String suffix, int size,
										 CommParamsVo commParamsVo, boolean isPermission) {
		// One timestamp serves as both create and update time, so a new row has them equal. The
		// module is stored raw in moduleCode, while the DAO receives its underscoreName form.
		Date now = new Date();
		// 实体
		StaticResourceFileEntity entity = new StaticResourceFileEntity();
		// 路径
		entity.setStorePath(storePath);
		// 文件名称
		entity.setFileName(fileName);
		// 文件大小
		entity.setFileSize(size);
		// 文件类型
		entity.setFileType(suffix);
		// 原始名称
		entity.setOriginalName(originalName);
		// 资源编号
		entity.setResourceCode(resourceCode);
		// 模块编号
		entity.setModuleCode(module);
		// 状态：true-私有，false-公有
		entity.setPermission(isPermission);
		// 创建用户编号
		entity.setCreatorUserCode(commParamsVo.getCreatorUserCode());
		// 创建用户名称
		entity.setCreatorUsername(commParamsVo.getCreatorUsername());
		// 创建时间
		entity.setCreateTime(now);
		// 修改用户编号
		entity.setUpdateUserCode(commParamsVo.getUpdateUserCode());
		// 修改用户名称
		entity.setUpdateUsername(commParamsVo.getUpdateUsername());
		// 修改时间
		entity.setUpdateTime(now);
		// IP地址
		entity.setIp(commParamsVo.getIp());
		// 是否禁用：true是、false否
		entity.setDisabled(false);
		// 是否删除：true是、false否
		entity.setDeleted(false);
		// 操作点经度坐标
		entity.setOperatorLongitude(commParamsVo.getOperatorLongitude());
		// 操作点纬度坐标
		entity.setOperatorLatitude(commParamsVo.getOperatorLatitude());
		// 所有者用户编号
		entity.setOwnerUserCode(commParamsVo.getOwnerUserCode());
		// 所有者机构编号
		entity.setOwnerOrgCode(commParamsVo.getOwnerOrgCode());
		// 所有者机构名称
		entity.setOwnerOrgName(commParamsVo.getOwnerOrgName());
		// 同步ID
		entity.setSynchronousId(commParamsVo.getSynchronousId());
		staticResourceFileDao.insert(StringHelper.underscoreName(module), entity);
	}
	
}
