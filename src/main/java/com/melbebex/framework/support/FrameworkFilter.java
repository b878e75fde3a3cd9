/*
 * Servlet filter that lets the rest of the chain run and then, whatever the outcome, clears the
 * current thread's ThreadLocalContext and calls cleanSynchronousId. Both collaborators arrive
 * through setters and must be set before the first request, since doFilter uses them without a
 * null check.
 */
package com.melbebex.framework.support;

import com.melbebex.framework.support.context.impl.ThreadLocalContext;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 框架过滤器: 每次请求结束后清空当前线程的ThreadLocalContext(如缓存的session)和同步ID
 */
public class FrameworkFilter implements Filter {

    private ThreadLocalContext threadLocalContext;

    private IFrameworkParamsGetter frameworkParamsGetter;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            chain.doFilter(request, response);
        } finally {
            threadLocalContext.clearAll();
            frameworkParamsGetter.cleanSynchronousId();
        }
    }

    @Override
    public void destroy() {
    }

    public void setThreadLocalContext(ThreadLocalContext threadLocalContext) {
        this.threadLocalContext = threadLocalContext;
    }

    public void setFrameworkParamsGetter(IFrameworkParamsGetter frameworkParamsGetter) {
        this.frameworkParamsGetter = frameworkParamsGetter;
    }
}
