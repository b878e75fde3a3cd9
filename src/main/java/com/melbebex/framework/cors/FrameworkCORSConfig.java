/*
 * Registers a CORS filter for all URLs whose rules are rebuilt on each request from one setting.
 * Allowed origins come from framework.cors.allowed.origins, which defaults to *. Methods and
 * headers are fixed lists, and credentials are allowed only when the origin list does not contain
 * *.
 */
package com.melbebex.framework.cors;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.CorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;

/**
 * 解决跨域
 */
@Configuration
public class FrameworkCORSConfig {

	@Value("${framework.cors.allowed.origins:*}")
	private String allowedOriginsSetting;
	
	@Bean
    public FilterRegistrationBean corsFilter() {  
        FilterRegistrationBean registration = new FilterRegistrationBean();  
        CorsConfigurationSource configSource = new CorsConfigurationSource() {  
            @Override  
            public CorsConfiguration getCorsConfiguration(HttpServletRequest request) {  
  
                CorsConfiguration corsConfiguration = new CorsConfiguration();  
                //添加允许访问的白名单(1、通配符*；2、列表, 逗号分隔的 framework.cors.allowed.origins)  
                List<String> allowedOrigins = Arrays.asList(StringUtils.tokenizeToStringArray(allowedOriginsSetting, ","));  
                corsConfiguration.setAllowedOrigins(allowedOrigins);  
                //添加允许访问的请求方法  
                List<String> allowedMethods = Arrays.asList("GET", "POST", "HEAD", "PUT", "DELETE");  
                corsConfiguration.setAllowedMethods(allowedMethods);  
                // Preflight requests asking for any other header, such as Authorization, are
                // rejected.
                List<String> allowedHeaders = Arrays.asList("Accept","Origin", "X-Requested-With","Content-Type", "Last-Modified");
                corsConfiguration.setAllowedHeaders(allowedHeaders);  
                // 只有列出的来源可带cookie, 通配符*不带
                corsConfiguration.setAllowCredentials(!allowedOrigins.contains("*"));
                return corsConfiguration;  
            }  
        };  
  
        CorsFilter corsFilter = new CorsFilter(configSource);  
        registration.setFilter(corsFilter);  
        registration.addUrlPatterns("/*");  
        registration.setName("corsFilter");  
        return registration;  
    }  
}
