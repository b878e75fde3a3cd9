package com.melbebex.framework.resource.dao;

/**
 * ResourcePermissionDao接口类<br>
 * 
 * 
 */
public interface IResourcePermissionDao {

	/**
	 * 赋予用户权限，在指定秒数内可以访问指定次数。
	 * 
	 * @param userId
	 * @param resourceCode
	 * @param times
	 * @param seconds
	 */
	public void setVisitableNum(String userId, String resourceCode, int times, int seconds);

	/**
	 * 获得访问资源剩余次数
	 * 
	 * @param userId
	 * @param resourceCode
	 * @return
	 */
	public int getVisitableNum(String userId, String resourceCode);

	/**
	 * 自减
	 * 
	 * @param userId
	 * @param resourceCode
	 * @return 自减后的次数
	 */
	public long decrVisitableNum(String userId, String resourceCode);

}
