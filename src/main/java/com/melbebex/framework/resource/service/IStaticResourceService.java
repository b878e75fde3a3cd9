package com.melbebex.framework.resource.service;

import com.melbebex.framework.resource.bo.ResourceBo;
import com.melbebex.framework.resource.po.StaticResourceFileEntity;
import com.wl.framework.vo.CommParamsVo;

import java.io.IOException;
import java.io.InputStream;

/**
 * <静态资源服务>
 *
 */
public interface IStaticResourceService {
    
    /**
     * 上传文件
     * 
     * @param module 模块代码
     * @param originalName 资源初始名称
     * @param inputStream 输入流
     * @param permission 是否为私有资源
     * @param commParamsVo 公共参数
     * @return 资源编码
     * @throws IOException
     */
    String upload(String module, String originalName, InputStream inputStream, boolean permission, CommParamsVo commParamsVo) throws IOException;
    
    /**
     * 获取静态资源 无权限验证
     * 
     * @param module 模块代码
     * @param resourceCode 资源代码
     * @return
     */
    ResourceBo getResource(String module, String resourceCode);
    
    /**
     * 从数据库中获取静态资源文件存储信息
     * 
     * @param moduleCode 模块代码
     * @param resourceCode 资源代码
     * @return
     */
    StaticResourceFileEntity getResourceEntity(String moduleCode, String resourceCode);
    
    /**
     * 插入资源数据到数据库
     * 
     * @param module 系统.模块
     * @param entity 资源实体
     */
    void insert(String module, StaticResourceFileEntity entity);
    
    /**
     * 删除资源
     * 
     * @param module 模块代码
     * @param resourceCode 资源代码
     * @param commParamsVo 公共参数
     * @return
     */
    Integer delete(String module, String resourceCode, CommParamsVo commParamsVo);
    
    /**
     * 给用户的访问授权
     * 
     * @param userCode 用户代码
     * @param resourceCode 资源代码
     * @param visitableNum 还可访问次数
     * @param activeTime 可访问时长
     */
    void givePermission(String userCode, String resourceCode, int visitableNum, int activeTime);
    
    /**
     * 用户对资源是否有访问权限
     * 
     * @param userCode 用户代码
     * @param resourceCode 资源代码
     * @return 是否有权限
     */
    boolean isPermission(String userCode, String resourceCode);
    
}
