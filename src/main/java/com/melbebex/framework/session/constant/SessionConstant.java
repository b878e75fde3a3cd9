package com.melbebex.framework.session.constant;

/**
 * session常量
 * 
 */
public interface SessionConstant {

	/**
	 * session登入会话用户key
	 */
	public static final String SESSION_LOGIN_USER_KEY = "loginUser";

	/**
	 * session登入会话用户版本key
	 */
	public static final String SESSION_LOGIN_USER_VERSION_KEY = "loginUserVersion";

}
