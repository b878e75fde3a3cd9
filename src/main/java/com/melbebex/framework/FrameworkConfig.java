package com.melbebex.framework;

import com.melbebex.framework.support.FrameworkFilter;
import com.melbebex.framework.support.context.impl.ThreadLocalContext;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.DispatcherType;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

@Configuration
@ImportResource({"classpath*:/framework/applicationContext-integration.xml", "classpath*:/framework/applicationContext-integration-mvc.xml"})
public class FrameworkConfig {

	@Resource(name = "fwThreadLocalContext")
	private ThreadLocalContext fwThreadLocalContext;

	@Bean
	public FilterRegistrationBean frameworkFilter() {
		FrameworkFilter frameworkFilter = new FrameworkFilter();
		frameworkFilter.setThreadLocalContext(fwThreadLocalContext);
		FilterRegistrationBean filterRegistration = new FilterRegistrationBean();
		filterRegistration.setFilter(frameworkFilter);
		List<String> urlsPatterns = new ArrayList<String>();
		urlsPatterns.add("/*");
		filterRegistration.setUrlPatterns(urlsPatterns);
		filterRegistration.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.ERROR);
		filterRegistration.setOrder(1);
		return filterRegistration;
	}
	
}
