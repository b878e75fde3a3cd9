/*
 * Checks that SecurityFilterFactoryBean, given only a file: path to an ini, reads the [urls]
 * section of that file into its filter chain map.
 */
package com.melbebex.framework.permission.factory;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class SecurityFilterFactoryBeanTest {

    @Test
    public void readsTheIniPathSetWithoutADefaultIni() throws Exception {
        File ini = File.createTempFile("urls", ".ini");
        ini.deleteOnExit();
        Files.write(ini.toPath(), Arrays.asList("[urls]", "/login/** = anon", "/** = authc"), StandardCharsets.UTF_8);
        // no classpath:shiro.ini here
        SecurityFilterFactoryBean factoryBean = new SecurityFilterFactoryBean();
        factoryBean.setIniPath("file:" + ini.getPath());
        factoryBean.afterPropertiesSet();
        assertEquals("{/login/**=anon, /**=authc}", factoryBean.getFilterChainDefinitionMap().toString());
    }
}
