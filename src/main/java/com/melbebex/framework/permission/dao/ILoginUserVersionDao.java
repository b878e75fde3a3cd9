/*
 * Reads and writes a numeric login version per user id.
 */
package com.melbebex.framework.permission.dao;

public interface ILoginUserVersionDao {

	public long getLoginUserVersion(String userId);

	public void setLoginUserVersion(String userId, long version);
}
