/*
 * Data-share strategy exposed as a Spring component under the explicit bean name
 * fwSelfDepartAndUnderDataShareStrategy, so it can be injected by that name.
 */
package com.melbebex.framework.permission.strategy.impl;

import com.melbebex.framework.permission.strategy.IDataShareStrategy;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("fwSelfDepartAndUnderDataShareStrategy")
public class SelfDepartAndUnderDataShareStrategy implements IDataShareStrategy {

    @Override
    public List<Long> getRelatedUserIdList(Long currentUserId, Long currentOrgId) {
        return null;
    }
}
