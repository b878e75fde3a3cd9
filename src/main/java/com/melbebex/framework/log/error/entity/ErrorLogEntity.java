/*
 * Mutable bean holding one error-log record: who acted (app code, user id, username), when and
 * from which IP, plus the entity, request parameters and error text, all as Strings except the
 * Date. It has no logic, since every accessor just reads or writes its field, and every field
 * starts as null.
 */
package com.melbebex.framework.log.error.entity;

import java.util.Date;

/**
 * 异常日志
 */
public class ErrorLogEntity {

    private String appCode;
    private String userId;
    private String username;
    /**
     * The getter and setter hand over the same Date reference, so changing that Date afterwards
     * also changes this record.
     */
    private Date operateTime;
    private String ip;
    private String entity;
    private String params;
    private String errorContent;
    /**
     * The same property name also appears on both resource file entities.
     */
    private String synchronousId;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
    }

    public String getSynchronousId() {
        return synchronousId;
    }

    public void setSynchronousId(String synchronousId) {
        this.synchronousId = synchronousId;
    }

}
