package com.melbebex.framework.resource.service;

import com.melbebex.framework.resource.po.ThumbnailResourceFileEntity;
import com.wl.framework.vo.CommParamsVo;

import java.util.List;

/**
 * <图片资源服务(oss图片资源库服务)>
 *
 */
public interface IThumbnailResourceFileService {
    /**
     * 从数据库中获取缩略图资源文件存储信息,缩略图资源对于静态资源为一对多的关系
     * 
     * @param moduleCode 模块代码
     * @param resourceCode 资源代码
     * @return List<ThumbnailResourceFileEntity>
     */
    List<ThumbnailResourceFileEntity> getResourceEntity(String moduleCode, String resourceCode);
    
    /**
     * 插入图片存储信息,插入到数据库,store_path为oss中地址
     * 
     * @param module 模块
     * @param entity 缩略图资源实体
     */
    void insert(String module, ThumbnailResourceFileEntity entity);
    
    /**
     * 删除资源
     * 
     * @param module 模块代码
     * @param resourceCode 资源代码
     * @param commParamsVo 公共参数
     * @return
     */
    Integer delete(String module, String resourceCode, CommParamsVo commParamsVo);
}
