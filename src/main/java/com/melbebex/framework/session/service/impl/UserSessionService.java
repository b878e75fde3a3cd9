/*
 * Service bean that clears all sessions of a user by passing the user id straight to the
 * Redis-backed session DAO, which is injected by bean name.
 */
package com.melbebex.framework.session.service.impl;

import com.melbebex.framework.session.dao.IUserSessionDao;
import com.melbebex.framework.session.service.IUserSessionService;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component("fwUserSessionService")
public class UserSessionService implements IUserSessionService {

    @Resource(name = "fwUserSessionRedisDao")
    private IUserSessionDao userSessionDao;

    @Override
    public void clearSession(String userId) {
        userSessionDao.clearSession(userId);
    }
}
