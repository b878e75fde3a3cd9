/*
 * Creates each module's resource tables once the bean's dependencies are injected.
 * afterPropertiesSet asks the module provider for module codes and, for each code, passes it
 * through StringHelper.underscoreName and has the DAO create a static resource table and a
 * thumbnail resource table.
 */
package com.melbebex.framework.resource;

import com.melbebex.framework.resource.dao.ResourceInitDao;
import com.melbebex.framework.resource.registrar.IFrameworkResourceModuleProvider;
import com.melbebex.framework.util.StringHelper;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;

public class InitResourceBean implements InitializingBean {

    @Resource(name = "fwResourceInitDao")
    private ResourceInitDao resourceInitDao;

    @Resource
    private IFrameworkResourceModuleProvider frameworkResourceModuleProvider;

    @Override
    public void afterPropertiesSet() throws Exception {
        List<String> moduleList = frameworkResourceModuleProvider.getModuleList();
        for (String s : moduleList) {
            resourceInitDao.createStaticResourceTable(StringHelper.underscoreName(s));
            resourceInitDao.createThumbnailResourceTable(StringHelper.underscoreName(s));
        }
    }
}
