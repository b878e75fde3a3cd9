/*
 * Contract for reading, writing, listing and removing attributes of the current session, and for
 * getting its id and logged-in user.
 */
package com.melbebex.framework.session.context;

import com.melbebex.framework.session.domain.LoginUser;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * session上下文
 * 
 * 
 */
public interface SessionContext {
	
	Serializable getSessionId();

	void setAttribute(Object key, Object value);

	Object getAttribute(Object key);
	
	Collection<Object> getAttributeKeys();
	
	Map<Object, Object> getAttributes();

	void removeAttribute(Object key);
	
	LoginUser getLoginUser();

}
