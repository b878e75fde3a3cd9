/*
 * Mapper that lists the permission code strings held by a user, bound as userCode.
 */
package com.melbebex.framework.login.dao;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component("fwUserPermissionDao")
public interface IFWUserPermissionDao {
	
	public List<String> getPermissionCodeList(@Param("userCode") String userCode);
}
