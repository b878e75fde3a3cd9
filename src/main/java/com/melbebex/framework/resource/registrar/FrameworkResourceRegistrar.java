/*
 * At configuration import, registers one bean named frameworkResourceModuleProvider of type
 * FrameworkResourceModuleProviderImpl, whose moduleList property holds every attribute value found
 * on EnableFrameworkResource annotations of the importing class.
 */
package com.melbebex.framework.resource.registrar;

import com.melbebex.framework.resource.annotation.EnableFrameworkResource;
import com.melbebex.framework.resource.registrar.impl.FrameworkResourceModuleProviderImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.MultiValueMap;

public class FrameworkResourceRegistrar implements ImportBeanDefinitionRegistrar {

	@Override
	public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
		List<String> moduleList = new ArrayList<String>();
		MultiValueMap<String, Object> multiValueMap = importingClassMetadata.getAllAnnotationAttributes(EnableFrameworkResource.class.getName());
		// Values from all attributes are flattened into one list in iteration order; each must be
		// a String, or the cast throws ClassCastException.
		for (Map.Entry<String, List<Object>> entry : multiValueMap.entrySet()) {
			for (Object attribute : entry.getValue()) {
				String moduleCode = (String) attribute;
				moduleList.add(moduleCode);
			}
		}
		BeanDefinition beanDefinition = new GenericBeanDefinition();
		beanDefinition.setBeanClassName(FrameworkResourceModuleProviderImpl.class.getName());
		// The list is set as a property value, so Spring hands it to the bean's moduleList
		// property when it creates the bean.
		beanDefinition.getPropertyValues().add("moduleList", moduleList);
		registry.registerBeanDefinition("frameworkResourceModuleProvider", beanDefinition);
	}

}
