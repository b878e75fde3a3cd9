/*
 * Spring import registrar run for classes carrying EnableFrameworkRegistryClient. It gathers the
 * annotation's attribute values into a list and registers a FrameworkRegistryClientProviderImpl
 * bean definition named frameworkRegistryClientProvider, whose clientList property is that list.
 */
package com.melbebex.framework.registry.registrar;

import com.melbebex.framework.registry.annoation.EnableFrameworkRegistryClient;
import com.melbebex.framework.registry.registrar.impl.FrameworkRegistryClientProviderImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.MultiValueMap;

public class FrameworkRegistryClientRegistrar implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        List<String> moduleList = new ArrayList<>();

        MultiValueMap<String, Object> multiValueMap = importingClassMetadata
                .getAllAnnotationAttributes(EnableFrameworkRegistryClient.class.getName());
        // Every attribute value of every matching annotation is collected. Since value() is the
        // only attribute and is a String, one annotation gives a one-element list, and any
        // non-String attribute added later would fail the cast below.
        for (Map.Entry<String, List<Object>> entry : multiValueMap.entrySet()) {
            for (Object attribute : entry.getValue()) {
                final String moduleCode = (String) attribute;
                moduleList.add(moduleCode);
            }
        }

        BeanDefinition beanDefinition = new GenericBeanDefinition();
        beanDefinition.setBeanClassName(FrameworkRegistryClientProviderImpl.class.getName());
        // This is set as a bean property value, so the implementation needs a clientList setter
        // for Spring to inject the list.
        beanDefinition.getPropertyValues().add("clientList", moduleList);

        registry.registerBeanDefinition("frameworkRegistryClientProvider", beanDefinition);
    }
}
