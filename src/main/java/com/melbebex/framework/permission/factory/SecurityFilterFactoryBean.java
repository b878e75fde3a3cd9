/*
 * Supplies Shiro's filter chain from the [urls] section of an INI file, mapping each path pattern
 * to its filter definition in file order. The constructor fills the map from the default
 * classpath:shiro.ini if that file exists. afterPropertiesSet then rebuilds it from iniPath, so
 * setIniPath must be called before Spring initializes the bean. getFilterChainDefinitionMap
 * returns this map rather than the superclass's.
 */
package com.melbebex.framework.permission.factory;

import com.melbebex.framework.permission.service.IPermissionService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.shiro.config.Ini;
import org.apache.shiro.io.ResourceUtils;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class SecurityFilterFactoryBean extends ShiroFilterFactoryBean implements InitializingBean {

	private static final transient Logger log = LoggerFactory.getLogger(SecurityFilterFactoryBean.class);

	@Resource(name = "fwPermissionService")
	private IPermissionService permissionService;

	private String iniPath = "classpath:shiro.ini";

	/**
	 * LinkedHashMap keeps the INI order, which matters because Shiro tries chain definitions in
	 * order and the first matching path wins.
	 */
	private Map<String, String> permissionsIniMap = new LinkedHashMap<String, String>();

	public SecurityFilterFactoryBean() {
		Ini ini = new Ini();
		// Runs in the constructor, so this always reads the default path; a later setIniPath only
		// takes effect in afterPropertiesSet. A missing default file or "urls" section leaves the
		// map empty until then.
		if (ResourceUtils.resourceExists(iniPath)) {
			ini.loadFromPath(iniPath);
		}
		Set<String> paths = ini.getSection("urls") == null ? Collections.<String>emptySet() : ini.getSection("urls").keySet();
		for (String path : paths) {
			permissionsIniMap.put(path, ini.getSectionProperty("urls", path));
		}
	}

	@Override
	public Map<String, String> getFilterChainDefinitionMap() {
		// Returns the live map, so definitions passed through the superclass setters are not what
		// this getter reports.
		return permissionsIniMap;
	}

	private String dealPermission(String perm) {
		if ("anon".equals(perm)) {
			return perm;
		}

		if ("authc".equals(perm)) {
			return perm;
		}

		return "perms[\"" + perm + "\"]";
	}

	public void afterPropertiesSet() throws Exception {
		// A new map replaces the old one, so entries the constructor loaded from the default path
		// are dropped even when iniPath differs.
		this.permissionsIniMap = new LinkedHashMap<String, String>();
		Ini ini = new Ini();
		// There is no existence check here, unlike in the constructor. A missing file, or one
		// without a [urls] section, makes this method throw and fails bean initialization.
		ini.loadFromPath(iniPath);
		Set<String> paths = ini.getSection("urls").keySet();
		for (String path : paths) {
			permissionsIniMap.put(path, ini.getSectionProperty("urls", path));
		}
	}

	/**
	 * Only takes effect through afterPropertiesSet; the constructor has already read the default
	 * path.
	 */
	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}
}
