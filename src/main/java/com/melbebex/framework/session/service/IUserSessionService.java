package com.melbebex.framework.session.service;

public interface IUserSessionService {

    /**
     * 清除某个用户所有的session
     *
     * @param userId 用户ID
     */
    public void clearSession(String userId);
}
