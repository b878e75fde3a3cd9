/*
 * Passes version reads and writes straight to the DAO bean named fwLoginUserVersionRedisDao and
 * makes new versions from the current clock. Versions are milliseconds since the epoch, so they
 * grow over time, but two calls within the same millisecond return equal values.
 */
package com.melbebex.framework.permission.service.impl;

import com.melbebex.framework.permission.dao.ILoginUserVersionDao;
import com.melbebex.framework.permission.service.ILoginUserVersionService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component("fwLoginUserVersionService")
public class LoginUserVersionService implements ILoginUserVersionService {

    @Resource(name = "fwLoginUserVersionRedisDao")
    private ILoginUserVersionDao loginUserVersionDao;

    @Override
    public void setLoginUserVersion(String userId, long version) {
        loginUserVersionDao.setLoginUserVersion(userId, version);
    }

    @Override
    public long getLoginUserVersion(String userId) {
        return loginUserVersionDao.getLoginUserVersion(userId);
    }

    @Override
    public long generateVersion() {
        return new Date().getTime();
    }


}
