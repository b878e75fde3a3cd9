/*
 * Stores uploaded images in OSS and records them in two tables. upload buffers the stream, reads
 * the format and size with ImageIO, and puts the bytes into the public or private bucket under a
 * random resource code. It then writes one static-file row and one original-size thumbnail row.
 * resize adds further thumbnail rows whose store path is the original path plus an OSS
 * image-processing query, so no new object is uploaded. getImageList reads these rows back as
 * ImageBo, rewriting private URLs onto the permission domain. givePermission and isPermission keep
 * a per-user visit counter through the permission DAO.
 */
package com.melbebex.framework.resource.service.impl;

import com.aliyun.oss.model.ObjectMetadata;
import com.melbebex.framework.resource.bo.ImageBo;
import com.melbebex.framework.resource.dao.IResourcePermissionDao;
import com.melbebex.framework.resource.dao.StaticResourceFileDao;
import com.melbebex.framework.resource.dao.ThumbnailResourceFileDao;
import com.melbebex.framework.resource.exception.IllegalImageException;
import com.melbebex.framework.resource.po.StaticResourceFileEntity;
import com.melbebex.framework.resource.po.ThumbnailResourceFileEntity;
import com.melbebex.framework.resource.service.IImageResourceService;
import com.melbebex.framework.resource.service.IOSSService;
import com.melbebex.framework.util.StringHelper;
import com.wl.framework.vo.CommParamsVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <图片资源服务>
 *
 */
@Component("fwImageResourceService")
public class ImageResourceService implements IImageResourceService {
    
    /**
     * Base URLs that are put in front of file names to form store paths. privateDomain is also the
     * exact text that getImageList replaces in private paths, so it must match the prefix stored
     * for private images.
     */
    @Value("${framework.resource.domain}")
    private String                   publicDomain;
    @Value("${framework.resource.private.domain}")
    private String                   privateDomain;
    @Value("${framework.resource.permission.domain}")
    private String                   permissionDomain;
    @Resource(name = "fwOssService")
    private IOSSService              ossService;
    @Resource(name = "fwStaticResourceFileDao")
    private StaticResourceFileDao    staticResourceFileDao;
    @Resource(name = "fwThumbnailResourceFileDao")
    private ThumbnailResourceFileDao thumbnailResourceFileDao;
    @Resource(name = "fwResourcePermissionDao")
    private IResourcePermissionDao   resourcePermissionDao;
    
    /**
     * The format and size are read before anything is sent, so a stream ImageIO cannot read raises
     * IllegalImageException and nothing reaches OSS or the database. The OSS put runs before both
     * inserts, and nothing here removes the object if an insert fails.
     */
    @Override
    public String upload(String module, String originalName, InputStream inputStream, boolean isPermission,
            CommParamsVo commParamsVo) throws IOException, IllegalImageException {
        // Streams other than in-memory ones are buffered in memory, because the stream is read
        // twice (once to detect the image and once to upload it) and its available() is used as
        // the length.
        if (!(inputStream instanceof ByteArrayInputStream)) {
            inputStream = toByteArrayInputStream(inputStream);
        }
        ImageInf imageInf = getImageInf(inputStream);
        // A fresh random UUID becomes the resource code and, with the format's suffix, the OSS
        // key; for example a JPEG is stored as the UUID followed by .jpg.
        String resourceCode = getResourceCode();
        String fileName = getFileName(resourceCode, imageInf.getFormat());
        // The bucket comes from the OSS service and the domain from this class's properties, and
        // the same isPermission flag selects both.
        String bucketName = getBucketName(isPermission);
        
        // getImageInf has reset the stream, so the whole buffered content is uploaded and
        // available() reports its full length.
        uploadToOss(fileName, bucketName, inputStream, imageInf.getFormat());
        
        String domain = getDomain(isPermission);
        // The store path is the domain, a slash and the file name. resize later appends a
        // processing query to this exact string.
        String storePath = domain + "/" + fileName;
        
        // The static row is written first. Then the original-size thumbnail row is written with
        // the detected width and height and originalSize set to true, which is how getImageList
        // tells it apart from resized rows.
        insertStaticResourceFile(module, fileName, storePath, originalName, resourceCode, imageInf, commParamsVo, isPermission);
        insertThumnailResourceFile(module, storePath, resourceCode, true, imageInf.getWidth(), imageInf.getHeight(), commParamsVo);
        
        return resourceCode;
    }
    
    /**
     * 按目标尺寸生成oss缩略图地址并存储缩略图信息
     * 
     * @param module 模块代码
     * @param resourceCode 资源代码
     * @param width 宽度
     * @param height 高度
     * @param commParamsVo 公共参数
     */
    @Override
    public void resize(String module, String resourceCode, int width, int height, CommParamsVo commParamsVo) {
        // The module name is converted with underscoreName for the table lookup.
        StaticResourceFileEntity staticResourceFileEntity = staticResourceFileDao.query(StringHelper.underscoreName(module), resourceCode);
        if (staticResourceFileEntity == null) {
            throw new IllegalArgumentException("resource " + resourceCode + " not found in module " + module);
        }
        String originalStorePath = staticResourceFileEntity.getStorePath();
        int originalWidth = staticResourceFileEntity.getWidth();
        int originalHeight = staticResourceFileEntity.getHeight();
        
        // Only the stored path and the original dimensions are passed on. The private overload
        // computes the real thumbnail size and inserts the row.
        resize(module, originalStorePath, resourceCode, originalWidth, originalHeight, width, height, commParamsVo);
    }
    
    @Override
    public void resize(String module, String resourceCode, int[] widths, int[] heights, CommParamsVo commParamsVo) {
        // The arrays are checked before any lookup, so a length mismatch inserts nothing. Sizes
        // are paired by index; for example widths {100, 300} with heights {100, 200} give 100x100
        // and 300x200.
        if (widths.length != heights.length) {
            throw new IllegalArgumentException("widths length must equal to heights");
        }
        StaticResourceFileEntity staticResourceFileEntity = staticResourceFileDao.query(StringHelper.underscoreName(module), resourceCode);
        if (staticResourceFileEntity == null) {
            throw new IllegalArgumentException("resource " + resourceCode + " not found in module " + module);
        }
        String originalStorePath = staticResourceFileEntity.getStorePath();
        int originalWidth = staticResourceFileEntity.getWidth();
        int originalHeight = staticResourceFileEntity.getHeight();
        
        // The source row is read once, and each width/height pair then makes one insert call.
        for (int i = 0; i < widths.length; i++) {
            resize(module, originalStorePath, resourceCode, originalWidth, originalHeight, widths[i], heights[i], commParamsVo);
        }
    }
    
    @Override
    public List<ImageBo> getImageList(String module, String resourceCode) {
        // Both lookups use the underscoreName form of the module, the same form upload and resize
        // use when they insert.
        StaticResourceFileEntity staticResourceFileEntity = staticResourceFileDao.query(StringHelper.underscoreName(module), resourceCode);
        List<ThumbnailResourceFileEntity> thumbnailResourceFileEntityList = thumbnailResourceFileDao.select(StringHelper.underscoreName(module), resourceCode);
        
        List<ImageBo> imageInfoList = new ArrayList<ImageBo>();
        
        // One ImageBo is built per thumbnail row, including the original-size row. The static row
        // is used only for its permission flag.
        for (ThumbnailResourceFileEntity thumbnailResourceFileEntity : thumbnailResourceFileEntityList) {
            ImageBo imageInfo = new ImageBo();
            imageInfo.setResourceCode(thumbnailResourceFileEntity.getResourceCode());
            
            // For private images, the stored private-domain prefix is replaced with the permission
            // domain plus /fw/image. Public paths are returned exactly as stored.
            if (BooleanUtils.isTrue(staticResourceFileEntity.getPermission())) {
                String storePath = thumbnailResourceFileEntity.getStorePath();
                storePath = StringUtils.replace(storePath, privateDomain, permissionDomain + "/fw/image");
                imageInfo.setUrl(storePath);
            } else {
                imageInfo.setUrl(thumbnailResourceFileEntity.getStorePath());
                
            }
            imageInfo.setIsOriginalSize(thumbnailResourceFileEntity.getOriginalSize());
            imageInfo.setWidth(thumbnailResourceFileEntity.getWidth());
            imageInfo.setHeight(thumbnailResourceFileEntity.getHeight());
            imageInfoList.add(imageInfo);
        }
        
        return imageInfoList;
    }
    
    @Override
    public void givePermission(String userCode, String resourceCode, int visitableNum, int activeTime) {
        // Stores the remaining visit count and active time for this user and resource through the
        // DAO. isPermission then uses up that count one visit at a time.
        resourcePermissionDao.setVisitableNum(userCode, resourceCode, visitableNum, activeTime);
    }
    
    @Override
    public boolean isPermission(String userCode, String resourceCode) {
        // Each successful check uses up one visit. Two checks running at once can both read the
        // last remaining visit, so only the one whose decrement leaves zero or more passes.
        int visitableNum = resourcePermissionDao.getVisitableNum(userCode, resourceCode);
        // Example: with 1 visit left, a check decrements the count to 0 and returns true; the next
        // check reads 0 and returns false without decrementing.
        if (visitableNum > 0) {
            return resourcePermissionDao.decrVisitableNum(userCode, resourceCode) >= 0;
        }
        return false;
    }
    
    /**
     * 将inputStream转换为ByteArrayInputStream, 防止由于部分inputStream只能读取一次而导致IO问题
     * 
     * @param inputStream 输入流
     * @return ByteArrayInputStream
     * @throws IOException
     */
    private ByteArrayInputStream toByteArrayInputStream(InputStream inputStream) throws IOException {
        // Reads the stream into memory one byte at a time until read() returns -1. The source
        // stream is not closed here.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int temp;
        while ((temp = inputStream.read()) != -1) {
            outputStream.write(temp);
        }
        return new ByteArrayInputStream(outputStream.toByteArray());
    }
    
    /**
     * Computes the size that OSS m_lfit produces, which fits the image inside the target box while
     * keeping its aspect ratio. It then inserts a thumbnail row whose store path carries the
     * processing parameters.
     */
    private void resize(String module, String originalStorePath, String resourceCode, int originalWidth,
            int originalHeight, int toWidth, int toHeight, CommParamsVo commParamsVo) {
        // 按比例计算缩略图的实际尺寸,与oss中m_lfit的缩放方式一致
        float widthProportion = (float) originalWidth / toWidth;
        float heightProportion = (float) originalHeight / toHeight;
        
        int realThumbnailWidth = 0;
        int realThumbnailHeight = 0;
        // The side with the larger shrink ratio is set to the target, and the other side is scaled
        // by integer division. For example, 800x600 into 200x200 gives ratios 4.0 and 3.0, so the
        // width is 200 and the height is 200*600/800 = 150. Equal ratios take the else branch:
        // 400x400 into 100x100 gives 100x100.
        if (widthProportion > heightProportion) {
            realThumbnailWidth = toWidth;
            realThumbnailHeight = toWidth * originalHeight / originalWidth;
        } else {
            realThumbnailHeight = toHeight;
            realThumbnailWidth = originalWidth * toHeight / originalHeight;
        }
        
        // The requested width and height go into the query, not the computed ones. The # pattern
        // stops MessageFormat from adding grouping separators, so 1200 stays 1200 instead of
        // becoming 1,200.
        String storePath = MessageFormat.format("{0}?x-oss-process=image/resize,m_lfit,w_{1,number,#},h_{2,number,#}", originalStorePath, toWidth, toHeight);
        // originalSize false marks this row as a derived size. Only a URL with an x-oss-process
        // query is stored, and no OSS object is created.
        insertThumnailResourceFile(module, storePath, resourceCode, false, realThumbnailWidth, realThumbnailHeight, commParamsVo);
        
    }
    
    /**
     * 获取bucket名称
     * 
     * @param isPermission
     * @return
     */
    private String getBucketName(boolean isPermission) {
        return ossService.getBucketName(isPermission);
    }
    
    /**
     * 获取域名(无前后缀名称)
     * 
     * @param isPermission 是否私有
     * @return
     */
    private String getDomain(boolean isPermission) {
        return isPermission ? privateDomain : publicDomain;
    }
    
    private String getResourceCode() {
        // A new random UUID is returned on every call, and it is not checked against existing
        // rows.
        return UUID.randomUUID().toString();
    }
    
    private String getFileName(String resourceCode, String format) {
        String suffix = getSuffix(format);
        
        // An unsupported format makes getSuffix throw IllegalArgumentException. This happens after
        // the image has been read but before any upload.
        return resourceCode + "." + suffix;
    }
    
    private void uploadToOss(String fileName, String bucketName, InputStream inputStream, String format) throws IOException {
        ObjectMetadata objectMeta = new ObjectMetadata();
        // available() is used as the content length; it is the full length for the in-memory
        // streams that upload passes here, after they have been reset.
        objectMeta.setContentLength(inputStream.available());
        // getContentType accepts the same four formats as getSuffix, so a format that passed
        // getFileName also passes here.
        String contentType = getContentType(format);
        objectMeta.setContentType(contentType);
        
        ossService.putObjectResult(fileName, bucketName, inputStream, objectMeta);
    }
    
    private void insertStaticResourceFile(String module, String fileName, String storePath,
            String originalName, String resourceCode, ImageInf imageInf, CommParamsVo commParamsVo, boolean isPermission) {
        Date now = new Date();
        
        StaticResourceFileEntity entity = new StaticResourceFileEntity();
        entity.setStorePath(storePath);
        entity.setFileName(fileName);
        entity.setFileSize(imageInf.getSize());
        entity.setFileType(imageInf.getFormat());
        entity.setWidth(imageInf.getWidth());
        entity.setHeight(imageInf.getHeight());
        entity.setOriginalName(originalName);
        entity.setResourceCode(resourceCode);
        entity.setPermission(isPermission);
        
        // Audit, owner and location fields are copied from commParamsVo. The create time and
        // update time share one Date.
        entity.setCreatorUserCode(commParamsVo.getCreatorUserCode());
        entity.setCreatorUsername(commParamsVo.getCreatorUsername());
        entity.setCreateTime(now);
        entity.setUpdateUserCode(commParamsVo.getUpdateUserCode());
        entity.setUpdateUsername(commParamsVo.getUpdateUsername());
        entity.setUpdateTime(now);
        entity.setIp(commParamsVo.getIp());
        // The entity keeps the module code as given, while the DAO receives the underscoreName
        // form as its table key.
        entity.setModuleCode(module);
        entity.setDisabled(false);
        entity.setDeleted(false);
        entity.setOperatorLongitude(commParamsVo.getOperatorLongitude());
        entity.setOperatorLatitude(commParamsVo.getOperatorLatitude());
        entity.setOwnerUserCode(commParamsVo.getOwnerUserCode());
        entity.setOwnerOrgCode(commParamsVo.getOwnerOrgCode());
        entity.setOwnerOrgName(commParamsVo.getOwnerOrgName());
        entity.setSynchronousId(commParamsVo.getSynchronousId());
        
        staticResourceFileDao.insert(StringHelper.underscoreName(module), entity);
    }
    
    private void insertThumnailResourceFile(String module, String storePath,
            String resourceCode, boolean isOrgSize, int width, int height, CommParamsVo commParamsVo) {
        Date now = new Date();
        
        ThumbnailResourceFileEntity entity = new ThumbnailResourceFileEntity();
        entity.setResourceCode(resourceCode);
        entity.setWidth(width);
        entity.setHeight(height);
        entity.setStorePath(storePath);
        // isOrgSize is true only for the row written by upload; every row written by resize passes
        // false.
        entity.setOriginalSize(isOrgSize);
        entity.setCreatorUserCode(commParamsVo.getCreatorUserCode());
        entity.setCreatorUsername(commParamsVo.getCreatorUsername());
        entity.setCreateTime(now);
        entity.setUpdateUserCode(commParamsVo.getUpdateUserCode());
        entity.setUpdateUsername(commParamsVo.getUpdateUsername());
        entity.setUpdateTime(now);
        entity.setIp(commParamsVo.getIp());
        entity.setModuleCode(module);
        entity.setDisabled(false);
        entity.setDeleted(false);
        entity.setOperatorLongitude(commParamsVo.getOperatorLongitude());
        entity.setOperatorLatitude(commParamsVo.getOperatorLatitude());
        entity.setOwnerUserCode(commParamsVo.getOwnerUserCode());
        entity.setOwnerOrgCode(commParamsVo.getOwnerOrgCode());
        entity.setOwnerOrgName(commParamsVo.getOwnerOrgName());
        entity.setSynchronousId(commParamsVo.getSynchronousId());
        
        // The same underscoreName key is used here as for the static row, so getImageList and
        // resize find these rows.
        thumbnailResourceFileDao.insert(StringHelper.underscoreName(module), entity);
    }
    
    private String getSuffix(String format) {
        // Format names are compared ignoring case, and jpeg maps to the jpg suffix; any other
        // format is rejected.
        if ("jpeg".equalsIgnoreCase(format)) {
            return "jpg";
        } else if ("gif".equalsIgnoreCase(format)) {
            return "gif";
        } else if ("png".equalsIgnoreCase(format)) {
            return "png";
        } else if ("bmp".equalsIgnoreCase(format)) {
            return "bmp";
        } else {
            throw new IllegalArgumentException("format: " + format + " must be jpeg, gif, png, bmp");
        }
    }
    
    private String getContentType(String format) {
        if ("jpeg".equalsIgnoreCase(format)) {
            return "image/jpeg";
        } else if ("gif".equalsIgnoreCase(format)) {
            return "image/gif";
        } else if ("png".equalsIgnoreCase(format)) {
            return "image/x-png";
        } else if ("bmp".equalsIgnoreCase(format)) {
            return "image/bmp";
        } else {
            throw new IllegalArgumentException("format: " + format + " must be jpeg, gif, png, bmp");
        }
    }
    
    /**
     * Only the first reader ImageIO offers is used, and only image index 0 is measured, so a
     * multi-frame image is recorded with its first frame's size.
     */
    private ImageInf getImageInf(InputStream inputStream) throws IOException, IllegalImageException {
        ImageInputStream iis = ImageIO.createImageInputStream(inputStream);
        // 关闭iis(及其缓存文件)与reader; 关闭iis不会关闭inputStream
        try {
            Iterator<ImageReader> imageReaderIterator = ImageIO.getImageReaders(iis);
            // No reader means ImageIO recognizes no format in the bytes. That is the only place
            // this method raises IllegalImageException.
            if (imageReaderIterator.hasNext()) {
                ImageInf imageInf = new ImageInf();
                // Taken before reading, so it is the byte count still left in the stream: the whole
                // file for the in-memory streams that upload passes here.
                imageInf.setSize(inputStream.available());
                ImageReader imageReader = imageReaderIterator.next();
                imageReader.setInput(iis);
                // This format name later becomes the stored fileType and selects both the file
                // suffix and the content type.
                imageInf.setFormat(imageReader.getFormatName());
                imageInf.setWidth(imageReader.getWidth(0));
                imageInf.setHeight(imageReader.getHeight(0));
                imageReader.dispose();
            
                // The stream is reset to its mark, which is the start for the in-memory streams that
                // upload passes here.
                inputStream.reset(); // 重置输入流,以便其它地方能完整获取流中数据
                return imageInf;
            } else {
                // Throwing here still runs the finally block, so iis is closed on this path as
                // well.
                throw new IllegalImageException("the file is illegal image");
            }
        } finally {
            iis.close();
        }
    }
    
    /**
     * Carries the format name, pixel width and height, and byte size from getImageInf to upload
     * and the two insert helpers.
     */
    class ImageInf {
        private String format;
        private int    width;
        private int    height;
        private int    size;
        
        public String getFormat() {
            return format;
        }
        
        public void setFormat(String format) {
            this.format = format;
        }
        
        public int getWidth() {
            return width;
        }
        
        public void setWidth(int width) {
            this.width = width;
        }
        
        public int getHeight() {
            return height;
        }
        
        public void setHeight(int height) {
            this.height = height;
        }
        
        public int getSize() {
            return size;
        }
        
        public void setSize(int size) {
            this.size = size;
        }
        
    }
}
