/*
 * Builds the permission view of a user from the login account, platform user and person base info
 * records, and returns permission codes by user code or request path through DAOs.
 * getPermissionUser walks from account to platform user to person. It returns null when either of
 * the first two records is missing, while the person record is optional. A map of data-share
 * strategies is filled once, after Spring has injected the bean and given it the application
 * context.
 */
package com.melbebex.framework.permission.service.impl;

import com.melbebex.framework.login.dao.IFWLoginAccountDao;
import com.melbebex.framework.login.dao.IFWPersonBaseInfoDao;
import com.melbebex.framework.login.dao.IFWPlatformUserInfoDao;
import com.melbebex.framework.login.dao.IFWUserPermissionDao;
import com.melbebex.framework.login.entity.FWLoginAccountEntity;
import com.melbebex.framework.login.entity.FWPersonBaseInfoEntity;
import com.melbebex.framework.login.entity.FWPlatformUserInfoEntity;
import com.melbebex.framework.permission.bo.FWPermissionUserBo;
import com.melbebex.framework.permission.constant.PermissionConstant;
import com.melbebex.framework.permission.dao.IFwPathPermissionDao;
import com.melbebex.framework.permission.service.ILoginUserVersionService;
import com.melbebex.framework.permission.service.IPermissionService;
import com.melbebex.framework.permission.strategy.IDataShareStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("fwPermissionService")
public class PermissionService implements IPermissionService, InitializingBean, ApplicationContextAware {

    @Resource(name = "fwLoginUserVersionService")
    private ILoginUserVersionService loginUserVersionService;

    /**
     * Filled only in afterPropertiesSet, with a single entry keyed SELFANDUNDER.
     */
    private Map<PermissionConstant.DataShareType, IDataShareStrategy> dataShareStrategyMap;

    private ApplicationContext applicationContext;

    @Resource(name = "fwLoginAccountDao")
    private IFWLoginAccountDao fwLoginAccountDao;

    @Resource(name = "fwPlatformUserInfoDao")
    private IFWPlatformUserInfoDao fwPlatformUserInfoDao;

    @Resource(name = "fwPersonBaseInfoDao")
    private IFWPersonBaseInfoDao fwPersonBaseInfoDao;

    @Resource(name = "fwUserPermissionDao")
    private IFWUserPermissionDao fwUserPermissionDao;

    @Resource(name = "fwPathPermissionDao")
    private IFwPathPermissionDao fwPathPermissionDao;


    @Override
    public List<String> getPermissionCodeListByPath(String path) {
        return fwPathPermissionDao.getPermissionCodeList(path);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Long> getRelatedUserIdList(Long userId, String bizType) {
        return null;
    }

    private PermissionConstant.DataShareType getDataShareType(Long userId, String bizType) {
        // Ignores both arguments and gives SELFANDUNDER, the only key the strategy map holds.
        return PermissionConstant.DataShareType.SELFANDUNDER;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls setApplicationContext before afterPropertiesSet, so applicationContext is
        // set by now. getBean throws if no bean named fwSelfDepartAndUnderDataShareStrategy
        // exists, which makes startup fail.
        dataShareStrategyMap = new HashMap<>();

        IDataShareStrategy selfAndUnderDataShareStrategy = (IDataShareStrategy)applicationContext.getBean("fwSelfDepartAndUnderDataShareStrategy");
        dataShareStrategyMap.put(PermissionConstant.DataShareType.SELFANDUNDER, selfAndUnderDataShareStrategy);

    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public FWPermissionUserBo getPermissionUser(String loginAccount, String userIdentityCode) {
        // Either key is enough; when both are blank no query is made and null is returned, just as
        // for an unknown account.
        if (StringUtils.isBlank(loginAccount) && StringUtils.isBlank(userIdentityCode)) {
            return null;
        }

        // The realm passes either a username or open id as loginAccount with a null identity code,
        // or an identity code with a null loginAccount; the DAO receives both.
        FWLoginAccountEntity fwLoginAccount = fwLoginAccountDao.getByAccount(loginAccount, userIdentityCode);
        if (fwLoginAccount == null) {
            return null;
        }
        // From here the identity code comes from the account record, so later lookups use it even
        // when the caller passed only a login account.
        userIdentityCode = fwLoginAccount.getUserIdentityCode();

        FWPlatformUserInfoEntity fwPlatformUserInfo = fwPlatformUserInfoDao.getByUserIdentityCode(userIdentityCode);
        if (fwPlatformUserInfo == null) {
            return null;
        }
        String userCode = fwPlatformUserInfo.getUserCode();

        FWPersonBaseInfoEntity fwPersonBaseInfo = fwPersonBaseInfoDao.getByUserCode(userCode);

        FWPermissionUserBo fwPermissionUserBo = new FWPermissionUserBo();

        fwPermissionUserBo.setUserIdentityCode(userIdentityCode);
        // userCode starts as the platform user's code and is replaced by the person record's code
        // when a person record exists.
        fwPermissionUserBo.setUserCode(userCode);

        // Without a person record, name, org and the person deleted and disabled flags stay unset.
        if (fwPersonBaseInfo != null) {
            fwPermissionUserBo.setUserCode(fwPersonBaseInfo.getCode());
            fwPermissionUserBo.setFullName(fwPersonBaseInfo.getFullName());
            fwPermissionUserBo.setOrgCode(fwPersonBaseInfo.getOwnerOrgCode());
            fwPermissionUserBo.setOrgFullName(fwPersonBaseInfo.getOwnerOrgName());
            fwPermissionUserBo.setUserDeleted(fwPersonBaseInfo.getDeleted());
            fwPermissionUserBo.setUserDisabled(fwPersonBaseInfo.getDisabled());
        }

        fwPermissionUserBo.setAccountType(fwLoginAccount.getAccountType());
        fwPermissionUserBo.setLoginAccount(fwLoginAccount.getLoginAccount());
        // The stored password goes to the realm, which compares it with the password the client
        // sent.
        fwPermissionUserBo.setPassword(fwLoginAccount.getPassword());

        // Both records are non-null here, so these four flags always come from real rows, unlike
        // the person flags above.
        fwPermissionUserBo.setUserIdentityDeleted(fwPlatformUserInfo.getDeleted());
        fwPermissionUserBo.setUserIdentityDisabled(fwPlatformUserInfo.getDisabled());
        fwPermissionUserBo.setLoginAccountDeleted(fwLoginAccount.getDeleted());
        fwPermissionUserBo.setLoginAccountDisabled(fwLoginAccount.getDisabled());

        return fwPermissionUserBo;
    }

    @Override
    public List<String> getPermissionCodeList(String userCode) {
        return fwUserPermissionDao.getPermissionCodeList(userCode);
    }


}
