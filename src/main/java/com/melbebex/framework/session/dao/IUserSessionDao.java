/*
 * Contract for recording session ids per user code and clearing them.
 */
package com.melbebex.framework.session.dao;

import java.io.Serializable;

public interface IUserSessionDao {
	
	void addSessionId(String userCode, Serializable sessionId);
	
	void clearSession(String userCode);
	
}
