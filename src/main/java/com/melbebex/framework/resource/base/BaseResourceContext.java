/*
 * Base for resource controllers that injects a params getter and the session context and builds
 * the CommParamsVo passed to resource services. getCommParamsVo fills in the module code, client
 * IP and synchronous id. When a user is logged in, it also stamps that user as creator, updater
 * and owner.
 */
package com.melbebex.framework.resource.base;

import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.domain.LoginUser;
import com.melbebex.framework.support.IFrameworkParamsGetter;
import com.wl.framework.vo.CommParamsVo;

import java.util.Date;

import javax.annotation.Resource;

public class BaseResourceContext {

    @Resource(name = "fwWebFrameworkParamsGetter")
    protected IFrameworkParamsGetter frameworkParamsGetter;

    @Resource(name = "fwSessionContext")
    protected SessionContext sessionContext;

    protected CommParamsVo getCommParamsVo(String module) {
        // One timestamp is taken up front so the create and update times set below are identical.
        Date date = new Date();
        String ip = frameworkParamsGetter.getCurrentUserIp();
        String synchronousId = frameworkParamsGetter.getSynchronousId(false);
        CommParamsVo commParamsVo = new CommParamsVo();
        // 设置应用编码
        commParamsVo.setModuleCode(module);
        commParamsVo.setIp(ip);
        commParamsVo.setSynchronousId(synchronousId);

        LoginUser loginUser = sessionContext.getLoginUser();
        // Without a logged-in user, only the module, IP and synchronous id are set, and the
        // creator, updater and owner fields stay unset.
        if (loginUser != null) {
            String currUserCode = loginUser.getUserCode();
            String currOrgCode = loginUser.getOrgCode();
            // 设置创建人、更新人及所属信息
            commParamsVo.setCreatorUserCode(currUserCode);
            commParamsVo.setCreatorUsername(loginUser.getUserFullName());
            commParamsVo.setCreateTime(date);
            commParamsVo.setUpdateUserCode(currUserCode);
            commParamsVo.setUpdateUsername(loginUser.getUserFullName());
            commParamsVo.setUpdateTime(date);
            commParamsVo.setOwnerUserCode(currUserCode);
            commParamsVo.setOwnerOrgCode(currOrgCode);
            commParamsVo.setOwnerOrgName(loginUser.getOrgFullName());
        }
        return commParamsVo;
    }
}
