/*
 * Mapper that looks up a person's base information record by user code.
 */
package com.melbebex.framework.login.dao;

import com.melbebex.framework.login.entity.FWPersonBaseInfoEntity;

import org.springframework.stereotype.Component;

@Component("fwPersonBaseInfoDao")
public interface IFWPersonBaseInfoDao {

	public FWPersonBaseInfoEntity getByUserCode(String userCode);
}
