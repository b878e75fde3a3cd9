/*
 * Feign client that sits in front of the load-balancing client and may send each call to another
 * service. For every request it takes the service id from the URL host and asks the registry
 * service for a replacement id. When one is returned, it rebuilds the request with that host
 * before handing it to the parent class; otherwise the request goes through unchanged. The
 * registry service and the environment are field-injected, and the application context arrives
 * through ApplicationContextAware.
 */
package com.wl.framework.client;

import com.melbebex.framework.module.IModule;
import com.melbebex.framework.registry.IFrameworkRegistryService;

import feign.Client;
import feign.Request;
import feign.Response;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.feign.ribbon.CachingSpringLoadBalancerFactory;
import org.springframework.cloud.netflix.feign.ribbon.LoadBalancerFeignClient;
import org.springframework.cloud.netflix.ribbon.SpringClientFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;

public class FrameworkFeignClient extends LoadBalancerFeignClient implements ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(FrameworkFeignClient.class);

    private ApplicationContext applicationContext;

    @Autowired
    private Environment environment;

    @Autowired
    private IFrameworkRegistryService frameworkRegistryService;

    public FrameworkFeignClient(Client delegate, CachingSpringLoadBalancerFactory lbClientFactory,
                                SpringClientFactory clientFactory) {
        super(delegate, lbClientFactory, clientFactory);
    }

    @Override
    public Response execute(Request request, Request.Options options) throws IOException {

        String url = request.url();

        //获取服务ID
        String serviceId = getServiceId(url);

        // A null or empty result means the request is not redirected.
        String realServiceId = frameworkRegistryService.getRealServiceId(serviceId);

        //存在真实服务ID时,改写请求的host
        if (StringUtils.isNotEmpty(realServiceId)) {

            logger.info("invoke {} service from {}, url {}", serviceId, realServiceId, url);

            // The rebuilt request keeps the method, headers, body and charset; only the host part
            // of the URL changes.
            request = toRealRequest(request, realServiceId);
        }
        return super.execute(request, options);
    }

    private Request toRealRequest(Request request, String realServiceId) {

        String realUrl = replaceHost(request.url(), realServiceId);

        return Request.create(request.method(), realUrl, request.headers(), request.body(),
            request.charset());
    }

    private Request toLocalRequest(Request request) {

        String localHostName = environment.getProperty("eureka.instance.hostname");

        String realUrl = replaceHost(request.url(), localHostName);

        return Request.create(request.method(), realUrl, request.headers(), request.body(),
            request.charset());
    }

    private String replaceHost(String url, String host) {

        int start = url.indexOf("/");
        int end = url.indexOf("/", start + 2);
        return String.format("%s%s%s", url.substring(0, start + 2), host, url.substring(end));
    }

    private String getServiceId(String url) {

        if (StringUtils.isNotEmpty(url)) {

            int start = url.indexOf("/");

            if (start > 0) {

                int end = url.indexOf("/", start + 2);

                if (end > 0) {

                    return url.substring(start + 2, end);
                }
            }
        }

        return null;
    }

    private boolean isLocalService(String serviceId) {

        if (StringUtils.isNotEmpty(serviceId)) {

            String target = serviceId.replaceAll("-", "");

            Map<String, IModule> modules = applicationContext.getBeansOfType(IModule.class);
            for (Map.Entry<String, IModule> entry : modules.entrySet()) {

                String moduleCode = entry.getValue().getModuleCode();
                if (moduleCode.equalsIgnoreCase(target)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setApplicationContext(ApplicationContext applicationContext)
        throws BeansException {
        this.applicationContext = applicationContext;
    }
}
