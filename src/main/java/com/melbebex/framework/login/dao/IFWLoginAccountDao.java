/*
 * Mapper that loads one login account by account name and user identity code; the @Param names are
 * what the mapped statement binds to.
 */
package com.melbebex.framework.login.dao;

import com.melbebex.framework.login.entity.FWLoginAccountEntity;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component("fwLoginAccountDao")
public interface IFWLoginAccountDao {

	public FWLoginAccountEntity getByAccount(@Param("loginAccount") String loginAccount
			, @Param("userIdentityCode") String userIdentityCode);
}
