/*
 * Looks up a login user and their permission codes by user code or request path, and related user
 * ids for a business type.
 */
package com.melbebex.framework.permission.service;

import com.melbebex.framework.permission.bo.FWPermissionUserBo;

import java.util.List;

public interface IPermissionService {

    FWPermissionUserBo getPermissionUser(String loginAccount, String userIdentityCode);

    List<String> getPermissionCodeList(String userCode);

    List<Long> getRelatedUserIdList(Long userId, String bizType);

    List<String> getPermissionCodeListByPath(String path);
}
