/*
 * Stores, reads and creates per-user login version numbers as longs.
 */
package com.melbebex.framework.permission.service;

public interface ILoginUserVersionService {

    void setLoginUserVersion(String userId, long version);

    long getLoginUserVersion(String userId);

    long generateVersion();
}
