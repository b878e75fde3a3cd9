package com.melbebex.framework.resource.service;

import com.melbebex.framework.resource.bo.ImageBo;
import com.melbebex.framework.resource.exception.IllegalImageException;
import com.wl.framework.vo.CommParamsVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * <图片资源服务>
 *
 */
public interface IImageResourceService {
    
    /**
     * 上传图片并有原始尺寸存储在oss及数据库中
     * 
     * @param module 系统.模块
     * @param originalName 资源初始名称
     * @param inputStream 输入流
     * @param isPermission 是否私有
     * @param commParamsVo 公共参数
     * @return 资源编码
     * @throws IllegalImageException
     */
    String upload(String module, String originalName, InputStream inputStream, boolean isPermission,
            CommParamsVo commParamsVo) throws IOException, IllegalImageException;
    
    /**
     * 以【资源编码】作为检索获取源图片并以【width】和【height】作为目标大小进行大小的调整,存储信息到数据库store_path为oss地址
     * 
     * @param module 系统.模块
     * @param resourceCode 资源编码
     * @param width 目标宽度
     * @param height 目标高度
     * @param commParamsVo 参数
     */
    void resize(String module, String resourceCode, int width, int height, CommParamsVo commParamsVo);
    
    /**
     * 以【资源编码】作为检索获取源图片并以【widths】和【heights】作为目标大小进行大小的调整,存储信息到数据库store_path为oss地址
     * 
     * @param module 系统.模块
     * @param resourceCode 资源编码
     * @param widths 目标大小的数组，与heights相对应
     * @param heights 目标大小的数组，与widths相对应
     * @param commParamsVo 参数
     */
    void resize(String module, String resourceCode, int[] widths, int[] heights, CommParamsVo commParamsVo);
    
    /**
     * 获取所有的图片,包括原始大小的图片与压缩过的图片
     * 
     * @param module 系统.模块
     * @param resourceCode 资源编码
     * @return
     */
    List<ImageBo> getImageList(String module, String resourceCode);
    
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
