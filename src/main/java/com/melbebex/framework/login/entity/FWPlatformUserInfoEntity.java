/*
 * Bean for one platform user-identity row, holding the identity code, a user code and
 * deleted/disabled flags; accessors only read or write fields.
 */
package com.melbebex.framework.login.entity;

/**
 * 平台用户身份(表 fw_platform_user_info)
 */
public class FWPlatformUserInfoEntity {

    /**
     * Same name and String type as the field on FWLoginAccountEntity and LoginUser.
     */
    private String userIdentityCode;
    private String userCode;
    private Boolean deleted;
    private Boolean disabled;

    public String getUserIdentityCode() {
        return userIdentityCode;
    }

    public void setUserIdentityCode(String userIdentityCode) {
        this.userIdentityCode = userIdentityCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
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
