/*
 * Strategy contract: from a user id and organization id, return a list of user ids.
 */
package com.melbebex.framework.permission.strategy;

import java.util.List;

public interface IDataShareStrategy {

    List<Long> getRelatedUserIdList(Long currentUserId, Long currentOrgId);
}
