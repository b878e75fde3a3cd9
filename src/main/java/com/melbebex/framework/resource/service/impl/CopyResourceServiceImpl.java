/*
 * Copies a resource's database rows from one module to another under the same resource code. It
 * reads the static-file row and all thumbnail rows from the source module, deletes any rows with
 * that code in the destination module, and inserts the source rows there. Module codes are passed
 * to the DAOs exactly as given, with no underscoreName conversion.
 */
package com.melbebex.framework.resource.service.impl;

import com.melbebex.framework.resource.dao.StaticResourceFileDao;
import com.melbebex.framework.resource.dao.ThumbnailResourceFileDao;
import com.melbebex.framework.resource.po.StaticResourceFileEntity;
import com.melbebex.framework.resource.po.ThumbnailResourceFileEntity;
import com.melbebex.framework.resource.service.ICopyResourceService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("fwCopyResourceService")
public class CopyResourceServiceImpl implements ICopyResourceService {
    @Resource(name = "fwStaticResourceFileDao")
    private StaticResourceFileDao     staticResourceFileDao;
    @Resource(name = "fwThumbnailResourceFileDao")
    private ThumbnailResourceFileDao  thumbnailResourceFileDao;
    
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String copy(String srcModule, String srcResourceCode, String dstModule) {
        StaticResourceFileEntity entity = staticResourceFileDao.query(srcModule, srcResourceCode);
        if (entity != null) {
            // Deleting before inserting means a repeated copy replaces the destination rows
            // instead of adding more. When the source static row is missing, the destination
            // static rows are left untouched.
            staticResourceFileDao.delete(dstModule, srcResourceCode);
            staticResourceFileDao.insert(dstModule, entity);
        }
        
        List<ThumbnailResourceFileEntity> list = thumbnailResourceFileDao.select(srcModule, srcResourceCode);
        // Destination thumbnail rows are cleared even when the source has none, so the destination
        // can end up with no thumbnails at all.
        thumbnailResourceFileDao.delete(dstModule, srcResourceCode);
        if (CollectionUtils.isNotEmpty(list)) {
            for (ThumbnailResourceFileEntity thumbnailResourceFileEntity : list) {
                thumbnailResourceFileDao.insert(dstModule, thumbnailResourceFileEntity);
            }
        }
        // Only database rows are copied, and the inserted entities keep their store paths, so both
        // modules point at the same OSS object.
        return srcResourceCode;
    }
    
}
