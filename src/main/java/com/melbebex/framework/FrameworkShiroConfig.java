/*
 * Builds the security filter and registers it as a servlet filter over all URLs. The login,
 * success and unauthorized URLs come from properties with no default, so startup fails if any is
 * missing. Two custom filters take the names authc and perms and get their fields injected through
 * the bean factory. They are then handed to the factory bean, whose getObject produces the single
 * filter that is registered.
 */
package com.melbebex.framework;

import com.melbebex.framework.permission.factory.SecurityFilterFactoryBean;
import com.melbebex.framework.permission.filter.CustomFormAuthenticationFilter;
import com.melbebex.framework.permission.filter.CustomPermissionsAuthorizationFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;

import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FrameworkShiroConfig {

	@Value("${framework.login.url}")
	private String loginUrl;
	@Value("${framework.success.url}")
	private String successUrl;
	@Value("${framework.unauthorized.url}")
	private String unauthorizedUrl;

	@Bean
	public FilterRegistrationBean shiroFilter(DefaultWebSecurityManager fwSecurityManager, AutowireCapableBeanFactory beanFactory) throws Exception {
		SecurityFilterFactoryBean filterFactoryBean = new SecurityFilterFactoryBean();
		filterFactoryBean.setSecurityManager(fwSecurityManager);
        filterFactoryBean.setLoginUrl(loginUrl);
        filterFactoryBean.setSuccessUrl(successUrl);
        filterFactoryBean.setUnauthorizedUrl(unauthorizedUrl);
		Map<String, Filter> filters = new HashMap<>();
		filters.put("authc", new CustomFormAuthenticationFilter());
		filters.put("perms", new CustomPermissionsAuthorizationFilter());
		// 注入过滤器的@Resource字段, 过滤器本身不注册为bean(否则会成为独立的servlet过滤器)
		for (Filter filter : filters.values()) {
			// autowireBean fills the annotated fields of an instance Spring did not create,
			// without registering it; it runs before getObject so the built filter holds filters
			// that already have their dependencies.
			beanFactory.autowireBean(filter);
		}
		filterFactoryBean.setFilters(filters);

		FilterRegistrationBean filterRegistration = new FilterRegistrationBean();
		filterRegistration.setFilter((Filter)filterFactoryBean.getObject());
		List<String> urlsPatterns = new ArrayList<>();
		urlsPatterns.add("/*");
		filterRegistration.setUrlPatterns(urlsPatterns);
		// FORWARD is included here, unlike the framework filter, so forwarded requests also pass
		// through the security checks.
		filterRegistration.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.ERROR, DispatcherType.FORWARD);
		return filterRegistration;
	}
	
}
