/*
 * Bean for one row of a per-module thumbnail table. It holds a resourceCode, where the thumbnail
 * is stored, and its width, height and original-size flag. It also has the same creator, updater,
 * IP, location, owner, status and synchronousId fields as StaticResourceFileEntity. Every accessor
 * only reads or writes its field, and every field starts as null.
 */
package com.melbebex.framework.resource.po;

import java.util.Date;

/**
 * 缩略图资源文件(表 fw_thumbnail_resource_file_<module>)
 */
public class ThumbnailResourceFileEntity {

    /**
     * Shares this property name with StaticResourceFileEntity; nothing in this class checks that a
     * matching static file exists.
     */
    private String resourceCode;
    /**
     * Unlike StaticResourceFileEntity there is no fileName, fileSize, fileType or originalName, so
     * this row carries only the stored path.
     */
    private String storePath;
    /**
     * Boxed Integers, so unset dimensions are null rather than 0.
     */
    private Integer width;
    private Integer height;
    /**
     * Named originalSize here and in ThumbnailImage, so bean copying by name between the two
     * matches, whereas ImageBo's isOriginalSize does not.
     */
    private Boolean originalSize;
    private String creatorUserCode;
    private String creatorUsername;
    /**
     * The Date getters and setters share the caller's reference, so a later change to that Date
     * changes this row too.
     */
    private Date createTime;
    private String updateUserCode;
    private String updateUsername;
    private Date updateTime;
    private String ip;
    private String moduleCode;
    /**
     * Boxed status flags; unboxing a null throws, so compare with Boolean.TRUE.equals.
     */
    private Boolean disabled;
    private Boolean deleted;
    /**
     * Boxed Doubles that stay null unless set, so a row may carry no position.
     */
    private Double operatorLongitude;
    private Double operatorLatitude;
    /**
     * Owner fields are independent of the creator and updater fields, so they can name different
     * users.
     */
    private String ownerUserCode;
    private String ownerOrgCode;
    private String ownerOrgName;
    /**
     * Same property name as on ErrorLogEntity.
     */
    private String synchronousId;

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Boolean getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(Boolean originalSize) {
        this.originalSize = originalSize;
    }

    public String getCreatorUserCode() {
        return creatorUserCode;
    }

    public void setCreatorUserCode(String creatorUserCode) {
        this.creatorUserCode = creatorUserCode;
    }

    public String getCreatorUsername() {
        return creatorUsername;
    }

    public void setCreatorUsername(String creatorUsername) {
        this.creatorUsername = creatorUsername;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUserCode() {
        return updateUserCode;
    }

    public void setUpdateUserCode(String updateUserCode) {
        this.updateUserCode = updateUserCode;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Double getOperatorLongitude() {
        return operatorLongitude;
    }

    public void setOperatorLongitude(Double operatorLongitude) {
        this.operatorLongitude = operatorLongitude;
    }

    public Double getOperatorLatitude() {
        return operatorLatitude;
    }

    public void setOperatorLatitude(Double operatorLatitude) {
        this.operatorLatitude = operatorLatitude;
    }

    public String getOwnerUserCode() {
        return ownerUserCode;
    }

    public void setOwnerUserCode(String ownerUserCode) {
        this.ownerUserCode = ownerUserCode;
    }

    public String getOwnerOrgCode() {
        return ownerOrgCode;
    }

    public void setOwnerOrgCode(String ownerOrgCode) {
        this.ownerOrgCode = ownerOrgCode;
    }

    public String getOwnerOrgName() {
        return ownerOrgName;
    }

    public void setOwnerOrgName(String ownerOrgName) {
        this.ownerOrgName = ownerOrgName;
    }

    public String getSynchronousId() {
        return synchronousId;
    }

    public void setSynchronousId(String synchronousId) {
        this.synchronousId = synchronousId;
    }

}
