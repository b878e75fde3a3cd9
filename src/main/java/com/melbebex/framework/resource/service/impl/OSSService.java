/*
 * Wraps a single Aliyun OSSClient that is created on first use from the configured endpoint and
 * credentials and then shared by all callers. Every object operation goes through getClient() and
 * passes bucket and key in the SDK's order. Presigned URLs expire a configured number of
 * milliseconds after they are created. getBucketName maps the private flag to one of two
 * configured buckets.
 */
package com.melbebex.framework.resource.service.impl;

import com.aliyun.oss.HttpMethod;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.GeneratePresignedUrlRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PutObjectResult;
import com.melbebex.framework.resource.service.IOSSService;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <OSS服务>
 *
 */
@Component("fwOssService")
public class OSSService implements IOSSService {
    @Value("${framework.resource.access.id}")
    private String                         accessId;
    @Value("${framework.resource.access.key.secret}")
    private String                         accessKeySecret;
    @Value("${framework.resource.expiration}")
    private long                           expiration;
    @Value("${framework.resource.endpoint}")
    private String                         endpoint;
    @Value("${framework.resource.public.bucket.name}")
    private String                         publicBucketName;
    @Value("${framework.resource.private.bucket.name}")
    private String                         privateBucketName;
    /**
     * Volatile, so a client published inside the lock is seen fully built by threads that skip the
     * lock.
     */
    private volatile OSSClient             ossClient = null;
    private Object                         lock      = new Object();
    
    @Override
    public OSSClient getClient() {
        // Double-checked locking: the outer check lets later calls skip the lock, and the inner
        // check stops two threads that both saw null from building two clients.
        if (ossClient == null) {
            synchronized (lock) {
                if (ossClient == null) {
                    // A blank endpoint switches to the constructor that takes only the access id
                    // and secret.
                    if (StringUtils.isNotBlank(endpoint)) {
                        ossClient = new OSSClient(endpoint, accessId, accessKeySecret);
                    } else {
                        ossClient = new OSSClient(accessId, accessKeySecret);
                    }
                }
            }
        }
        return ossClient;
    }
    
    @Override
    public String getDynamicUrl(String key, String bucketName, HttpMethod method) {
        // Passes a null process, so the URL is built without an image-processing parameter.
        return getDynamicUrl(key, bucketName, null, method);
    }
    
    @Override
    public String getDynamicUrl(String key, String bucketName, String process, HttpMethod method) {
        GeneratePresignedUrlRequest generatePresignedUrlRequest = new GeneratePresignedUrlRequest(bucketName, key);
        generatePresignedUrlRequest.setMethod(method);
        // expiration is in milliseconds and is added to the current time; for example, 3600000
        // makes the URL valid for one hour from this call.
        Date expirationDate = new Date(new Date().getTime() + expiration);
        generatePresignedUrlRequest.setExpiration(expirationDate);
        if (process != null) {
            generatePresignedUrlRequest.setProcess(process);
        }
        URL url = getClient().generatePresignedUrl(generatePresignedUrlRequest);
        // A null URL from the SDK becomes an empty string, so callers never receive null.
        return url != null ? url.toString() : "";
    }
    
    @Override
    public OSSObject getObject(String key, String bucketName) {
        // This interface takes the key first, while the SDK call takes the bucket first; the order
        // is swapped here and in the put and delete methods.
        return getClient().getObject(bucketName, key);
    }
    
    @Override
    public PutObjectResult putObjectResult(String key, String bucketName, InputStream inputStream,
            ObjectMetadata meta) {
        return getClient().putObject(bucketName, key, inputStream, meta);
    }
    
    @Override
    public void deleteObject(String key, String bucketName) {
        getClient().deleteObject(bucketName, key);
    }
    
    @Override
    public String getBucketDomain(String bucketName) {
        // Always throws UnsupportedOperationException, whatever bucket name is passed.
        throw new UnsupportedOperationException("oss 2.4.0 not support OSSUtils makeBukcetEndpoint method");
    }
    
    @Override
    public String getBucketName(boolean isPermission) {
        // true selects the private bucket and false the public one, matching how
        // ImageResourceService picks its domain.
        return isPermission ? privateBucketName : publicBucketName;
    }
}
