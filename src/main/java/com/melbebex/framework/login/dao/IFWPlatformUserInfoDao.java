/*
 * Mapper that returns the platform user info record for a given user identity code.
 */
package com.melbebex.framework.login.dao;

import com.melbebex.framework.login.entity.FWPlatformUserInfoEntity;

import org.springframework.stereotype.Component;

@Component("fwPlatformUserInfoDao")
public interface IFWPlatformUserInfoDao {
	
	public FWPlatformUserInfoEntity getByUserIdentityCode(String userIdentityCode);

}
