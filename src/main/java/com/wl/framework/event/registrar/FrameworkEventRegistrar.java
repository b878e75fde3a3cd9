/*
 * At configuration import time, collects every attribute value of each EnableFrameworkEvent
 * annotation on the importing class as a module code, and registers a
 * FrameworkEventModuleProviderImpl bean named frameworkEventModuleProvider holding that list,
 * which ProducerTask then reads at startup.
 */
package com.wl.framework.event.registrar;

import com.wl.framework.event.annotation.EnableFrameworkEvent;
import com.wl.framework.event.registrar.impl.FrameworkEventModuleProviderImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.MultiValueMap;

public class FrameworkEventRegistrar implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        List<String> moduleList = new ArrayList<String>();

        MultiValueMap<String,Object> multiValueMap = importingClassMetadata.getAllAnnotationAttributes(EnableFrameworkEvent.class.getName());
        for (Map.Entry<String, List<Object>> entry : multiValueMap.entrySet()) {
            for (Object attribute : entry.getValue()) {
                // Each attribute value is cast to String, so the annotation attributes must be
                // single strings; any other type fails here with a ClassCastException.
                String moduleCode = (String) attribute;
                moduleList.add(moduleCode);
            }
        }

        BeanDefinition beanDefinition = new GenericBeanDefinition();
        beanDefinition.setBeanClassName(FrameworkEventModuleProviderImpl.class.getName());
        // The list is injected through setModuleList when the bean is created.
        beanDefinition.getPropertyValues().add("moduleList",moduleList);

        registry.registerBeanDefinition("frameworkEventModuleProvider",beanDefinition);
    }

}
