/*
 * Bean for one person row holding code, full name, the owning organisation's code and name, and
 * deleted/disabled flags, with plain accessors only.
 */
package com.melbebex.framework.login.entity;

/**
 * 人员基本信息(表 fw_person_base_info)
 */
public class FWPersonBaseInfoEntity {

    /**
     * This entity has no userIdentityCode field; FWPlatformUserInfoEntity is the login entity that
     * holds both a userIdentityCode and a userCode.
     */
    private String code;
    private String fullName;
    private String ownerOrgCode;
    private String ownerOrgName;
    /**
     * Boxed Boolean flags, so null is possible and unboxing it throws.
     */
    private Boolean deleted;
    private Boolean disabled;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

}
