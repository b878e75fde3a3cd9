/*
 * Reads, inserts and soft-deletes thumbnail rows for a module, passing the module through
 * StringHelper.underscoreName before each DAO call.
 */
package com.melbebex.framework.resource.service.impl;

import com.melbebex.framework.resource.dao.ThumbnailResourceFileDao;
import com.melbebex.framework.resource.po.ThumbnailResourceFileEntity;
import com.melbebex.framework.resource.service.IThumbnailResourceFileService;
import com.melbebex.framework.util.StringHelper;
import com.wl.framework.vo.CommParamsVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component("fwThumbnailResourceFileService")
public class ThumbnailResourceFileService implements IThumbnailResourceFileService {

	@Resource(name = "fwThumbnailResourceFileDao")
	private ThumbnailResourceFileDao thumbnailResourceFileDao;

	@Override
	public List<ThumbnailResourceFileEntity> getResourceEntity(String module, String resourceCode) {
		// Returns a list because the DAO select can match several thumbnail rows for one resource
		// code.
		return thumbnailResourceFileDao.select(StringHelper.underscoreName(module), resourceCode);
	}

	@Override
	public void insert(String module, ThumbnailResourceFileEntity entity) {
		thumbnailResourceFileDao.insert(StringHelper.underscoreName(module), entity);
	}
	
	@Override
	public Integer delete(String module, String resourceCode, CommParamsVo commParamsVo) {
		// Soft delete in the same shape as the static resource service: an entity with only the
		// resource code, the deleted flag and update audit fields from commParamsVo goes to
		// update, and its Integer result is returned.
		ThumbnailResourceFileEntity entity = new ThumbnailResourceFileEntity();
		entity.setResourceCode(resourceCode);
		entity.setDeleted(Boolean.TRUE);
		entity.setIp(commParamsVo.getIp());
		entity.setSynchronousId(commParamsVo.getSynchronousId());
		entity.setUpdateTime(commParamsVo.getUpdateTime());
		entity.setUpdateUserCode(commParamsVo.getUpdateUserCode());
		entity.setUpdateUsername(commParamsVo.getUpdateUsername());
		return thumbnailResourceFileDao.update(StringHelper.underscoreName(module), entity);
	}

}
