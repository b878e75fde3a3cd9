/*
 * Mutable bean of values that travel with a request: module code, ip and a synchronous id, plus
 * creator, updater and owner identities and the operator's position. It does no defaulting or
 * validation, so every field stays null until a caller sets it. Consistency between related fields
 * is left entirely to callers.
 */
package com.wl.framework.vo;

import java.util.Date;

/**
 * 公共参数
 */
public class CommParamsVo {

    private String moduleCode;
    private String ip;
    private String synchronousId;
    /**
     * Creator code and creator name are separate fields with no link between them, so a caller
     * that changes one must set the other too.
     */
    private String creatorUserCode;
    private String creatorUsername;
    /**
     * Both Date getters return the stored object itself, so calling setTime on the result also
     * changes this bean.
     */
    private Date createTime;
    private String updateUserCode;
    private String updateUsername;
    private Date updateTime;
    private String ownerUserCode;
    /**
     * ownerOrgCode and ownerOrgName likewise stand apart from each other and from ownerUserCode.
     */
    private String ownerOrgCode;
    private String ownerOrgName;
    /**
     * These are boxed so that null can mean no position. The setters accept any value, including
     * ones outside longitude -180 to 180 or latitude -90 to 90.
     */
    private Double operatorLongitude;
    private Double operatorLatitude;

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSynchronousId() {
        return synchronousId;
    }

    public void setSynchronousId(String synchronousId) {
        this.synchronousId = synchronousId;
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

}
