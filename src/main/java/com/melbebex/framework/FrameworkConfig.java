/*
 * Wires the framework into Spring MVC. It imports two XML contexts from the classpath and takes
 * three named beans from them. The list-conversion argument resolver is plugged into controller
 * argument resolution, and a servlet filter is registered that gets the thread-local context and
 * the parameter getter. The three fields are filled by name, so beans with exactly those names
 * must exist once the XML is loaded.
 */
package com.melbebex.framework;

import com.melbebex.framework.support.FrameworkFilter;
import com.melbebex.framework.support.IFrameworkParamsGetter;
import com.melbebex.framework.support.context.impl.ThreadLocalContext;
import com.wl.framework.converter.RequestDataConvertListArgumentResolver;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.DispatcherType;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
@ImportResource({"classpath*:/framework/applicationContext-integration.xml", "classpath*:/framework/applicationContext-integration-mvc.xml"})
public class FrameworkConfig extends WebMvcConfigurerAdapter {

	@Resource(name = "fwThreadLocalContext")
	private ThreadLocalContext fwThreadLocalContext;

	@Resource(name = "fwWebFrameworkParamsGetter")
	private IFrameworkParamsGetter fwWebFrameworkParamsGetter;

	@Resource(name = "fwRequestDataConvertListArgumentResolver")
	private RequestDataConvertListArgumentResolver requestDataConvertListArgumentResolver;

	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		// A resolver added here is tried only for parameters that Spring MVC's built-in resolvers
		// do not already claim.
		argumentResolvers.add(requestDataConvertListArgumentResolver);
	}

	@Bean
	public FilterRegistrationBean frameworkFilter() {
		FrameworkFilter frameworkFilter = new FrameworkFilter();
		// The filter is built by hand rather than as a bean, so its collaborators are set here
		// from the injected fields.
		frameworkFilter.setThreadLocalContext(fwThreadLocalContext);
		frameworkFilter.setFrameworkParamsGetter(fwWebFrameworkParamsGetter);
		FilterRegistrationBean filterRegistration = new FilterRegistrationBean();
		filterRegistration.setFilter(frameworkFilter);
		List<String> urlsPatterns = new ArrayList<String>();
		urlsPatterns.add("/*");
		filterRegistration.setUrlPatterns(urlsPatterns);
		// Runs for direct requests and error dispatches but not for forwards or includes; order 1
		// places it ahead of registrations with higher order values, such as the log filter at 99.
		filterRegistration.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.ERROR);
		filterRegistration.setOrder(1);
		return filterRegistration;
	}
	
}
