/*
 * Holds one access-log record as a plain bean of string, long and date fields with getters and
 * setters, and no logic of its own. The JSON log lines checked in the tests use the same keys as
 * these fields, such as userId, requestParams, currentUrl and httpMethod.
 */
package com.melbebex.framework.log.access.entity;

import java.util.Date;

/**
 * 访问日志
 */
public class AccessLogEntity {

    private String appCode;
    private String userId;
    private String username;
    /**
     * In the tests, requestParams holds the query string for a GET. For a POST it holds the body
     * cut to 2048 characters, with six dots appended.
     */
    private String requestParams;
    private Long accessTime;
    private Date accessDate;
    private String ip;
    private String referer;
    /**
     * In the tests, currentUrl holds the path without its query string: a request to
     * /sample/free?page=2&size=5 logs /sample/free.
     */
    private String currentUrl;
    private String httpMethod;
    private String synchronousId;
    private String userAgent;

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

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public Long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(Long accessTime) {
        this.accessTime = accessTime;
    }

    public Date getAccessDate() {
        return accessDate;
    }

    public void setAccessDate(Date accessDate) {
        this.accessDate = accessDate;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getSynchronousId() {
        return synchronousId;
    }

    public void setSynchronousId(String synchronousId) {
        this.synchronousId = synchronousId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

}
