/*
 * Spring factory bean that creates a FrameworkFilter and hands it the ThreadLocalContext set
 * through setThreadLocalContext. Because isSingleton returns true, Spring caches the one filter it
 * builds, so the context has to be set before getObject is first called.
 */
package com.melbebex.framework.support;

import com.melbebex.framework.support.context.impl.ThreadLocalContext;

import org.springframework.beans.factory.FactoryBean;

public class FrameworkFilterFactoryBean implements FactoryBean<FrameworkFilter> {

    private ThreadLocalContext threadLocalContext;

    @Override
    public FrameworkFilter getObject() throws Exception {

        FrameworkFilter frameworkFilter = new FrameworkFilter();
        frameworkFilter.setThreadLocalContext(threadLocalContext);
        return frameworkFilter;
    }

    @Override
    public Class<?> getObjectType() {
        return FrameworkFilter.class;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    public void setThreadLocalContext(ThreadLocalContext threadLocalContext) {
        this.threadLocalContext = threadLocalContext;
    }
}
