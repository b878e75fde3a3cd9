/*
 * Maps a URL path pattern, bound as MyBatis parameter "path", to the permission codes it requires.
 */
package com.melbebex.framework.permission.dao;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component("fwPathPermissionDao")
public interface IFwPathPermissionDao {

	public List<String> getPermissionCodeList(@Param("path") String path);

}
