/*
 * Reads and writes attributes of the current Shiro subject's session, resolving the subject
 * through SecurityUtils on every call. Reads go through getAttribute, which logs failures and
 * returns null; getAttributes and getLoginUser build on it. afterPropertiesSet binds the injected
 * security manager to the initializing thread's ThreadContext when none is bound there.
 */
package com.melbebex.framework.session.context.impl;

import com.melbebex.framework.session.constant.SessionConstant;
import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.domain.LoginUser;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * session上下文
 * 
 * 
 */
@Component("fwSessionContext")
public class SessionContextImpl implements SessionContext, InitializingBean {

	private static Logger LOGGER = LoggerFactory.getLogger(SessionContextImpl.class);

	@Resource(name = "fwSecurityManager")
	private org.apache.shiro.mgt.SecurityManager securityManager;

	@Override
	public Serializable getSessionId() {
		// Subject.getSession() creates a session if the subject has none, so calling this can
		// start a session.
		return SecurityUtils.getSubject().getSession().getId();
	}

	@Override
	public void setAttribute(Object key, Object value) {
		Subject subject = SecurityUtils.getSubject();
		subject.getSession().setAttribute(key, value);
	}

	@Override
	public Object getAttribute(Object key) {
		try {
			Subject subject = SecurityUtils.getSubject();
			return subject.getSession().getAttribute(key);
		} catch (Exception e) {
			// Any failure is logged and returns null, the same result as a missing key.
			LOGGER.warn("session content get attribute error", e);
		}
		return null;
	}
	
	@Override
	public Collection<Object> getAttributeKeys() {
		Subject subject = SecurityUtils.getSubject();
		return subject.getSession().getAttributeKeys();
	}
	
	@Override
	public Map<Object, Object> getAttributes() {
		// A fresh map copy; a key whose read fails maps to null instead of stopping the loop.
		Map<Object, Object> attributes = new HashMap<Object, Object>();
		Collection<Object> keys = getAttributeKeys();
		for (Object key : keys) {
			Object attributeValue = getAttribute(key);
			attributes.put(key, attributeValue);
		}
		return attributes;
	}

	@Override
	public void removeAttribute(Object key) {
		Subject subject = SecurityUtils.getSubject();
		subject.getSession().removeAttribute(key);
		// touch() updates the session's last access time, restarting its idle timeout after the
		// removal.
		subject.getSession().touch();
	}
	
	@Override
	public LoginUser getLoginUser() {
		// Null when no user is stored or the read failed; a value of another type under this key
		// throws ClassCastException, since the cast is outside getAttribute's catch.
		return (LoginUser) getAttribute(SessionConstant.SESSION_LOGIN_USER_KEY);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// ThreadContext is per thread, so this binds the manager only for the thread running bean
		// initialization, and only when that thread has none.
		if (ThreadContext.getSecurityManager() == null) {
			ThreadContext.bind(securityManager);
		}
	}

}
