/*
 * Adds access logging to the web layer when the framework configuration class is present. An
 * interceptor records each handled request through the access log service, and a filter is
 * registered for all URLs. The interceptor is created here, not as a bean, and gets its two
 * collaborators from fields injected by name, so beans with those names must exist in the context.
 */
package com.melbebex.framework.log;

import com.melbebex.framework.FrameworkConfig;
import com.melbebex.framework.log.access.interceptor.AccessLogHandlerInterceptor;
import com.melbebex.framework.log.access.service.IAccessLogService;
import com.melbebex.framework.log.support.FrameworkLogFilter;
import com.melbebex.framework.log.support.ILogParamsGetter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.DispatcherType;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
@ConditionalOnClass(FrameworkConfig.class)
@ComponentScan("com.melbebex.framework.log")
public class FrameworkLogConfig extends WebMvcConfigurerAdapter{
	@Resource(name="fwLogParamsGetter")
	private ILogParamsGetter logParamsGetter;
	@Resource(name="fwAccessLogService")
	private IAccessLogService accessLogService;
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // One interceptor instance serves every request, which is why it keeps per-request state
        // in a ThreadLocal rather than in plain fields.
        AccessLogHandlerInterceptor accessLogHandlerInterceptor = new AccessLogHandlerInterceptor();
        accessLogHandlerInterceptor.setLogParamsGetter(logParamsGetter);
        accessLogHandlerInterceptor.setAccessLogService(accessLogService);
        registry.addInterceptor(accessLogHandlerInterceptor).addPathPatterns("/**");
        super.addInterceptors(registry);
    }

    @Bean
    public FilterRegistrationBean frameworkLogFilter() {
        FrameworkLogFilter frameworkFilter = new FrameworkLogFilter();
        FilterRegistrationBean filterRegistration = new FilterRegistrationBean();
        filterRegistration.setFilter(frameworkFilter);
        List<String> urlsPatterns = new ArrayList<>();
        urlsPatterns.add("/*");
        filterRegistration.setUrlPatterns(urlsPatterns);
        filterRegistration.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.ERROR);
        // Order 99 puts this filter after the framework filter at order 1, so that filter is
        // entered first.
        filterRegistration.setOrder(99);
        return filterRegistration;
    }

}
