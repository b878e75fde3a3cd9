package com.melbebex.framework.resource.service;

import com.aliyun.oss.HttpMethod;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PutObjectResult;

import java.io.InputStream;

/**
 * <OSS服务>
 *
 */
public interface IOSSService {
    
    /**
     * 获取OSSClient
     * 
     * @return OSSClient
     */
    OSSClient getClient();
    
    /**
     * 获取动态oss url
     * 
     * @param key 资源位置
     * @param bucketName bucket名称
     * @param method 方法
     * @return
     */
    String getDynamicUrl(String key, String bucketName, HttpMethod method);
    
    /**
     * 获取动态oss url
     * 
     * @param key 资源位置
     * @param bucketName bucket名称
     * @param process 图片处理
     * @param method 方法
     * @return
     */
    String getDynamicUrl(String key, String bucketName, String process, HttpMethod method);
    
    /**
     * 获取oss中的object对象
     * 
     * @param key 资源位置
     * @param bucketName bucket名称
     * @return OSSObject
     */
    OSSObject getObject(String key, String bucketName);
    
    /**
     * 上传文件
     * 
     * @param key 资源位置
     * @param bucketName bucket名称
     * @param inputStream 输入流
     * @param meta 文件信息
     * @return 提交结果
     */
    PutObjectResult putObjectResult(String key, String bucketName, InputStream inputStream,
            ObjectMetadata meta);
    
    /**
     * 删除bucket上的object
     * 
     * @param key 资源位置
     * @param bucketName bucket名称
     */
    void deleteObject(String key, String bucketName);
    
    /**
     * 获取bucket绑定的域名地址。
     *
     * @param bucketName
     *            Bucket名称。
     * @return Bucket绑定的域名。
     */
    String getBucketDomain(String bucketName);
    
    /**
     * 获取bucket名称 私有与共有使用不同的bucket
     * 
     * @param permission
     * @return
     */
    String getBucketName(boolean permission);
    
}
